/*
 * Plain holder with public, mutable fields whose meaning is set by each caller. The one-argument
 * constructor ignores its argument and leaves f and g at 0 and h null. The three-argument
 * constructor stores its values as given.
 */
package com.google.android.material.datepicker;

/**
 * An app class the shrinker placed in this package (Material has no such class): two ints and
 * an object, in several roles. An image's width, height and EXIF date (FileInfoOperation); a diff
 * block's start in each text and its fragments (DiffHighlightView); a Huffman tree node's weight,
 * count and tail node, taken from a pool (codec.deflate.DeflaterState); h is also a morphing
 * button's GradientDrawable (ButtonMorphAnimator).
 */
public final class TwoIntsAndObject {
    public int f;
    public int g;
    public Object h;

    /**
     * An empty pool node; kind 0 is the only kind.
     */
    public TwoIntsAndObject(int kind) {
    }

    public TwoIntsAndObject(int f, int g, Object h) {
        this.f = f;
        this.g = g;
        this.h = h;
    }
}
