/*
 * Immutable entry built one of two ways: the kind constructor leaves stateSet and animator null,
 * and the pair constructor leaves kind at 0, so each holder reads only the fields its own
 * constructor sets.
 */
package strategy;

import android.animation.ValueAnimator;

/**
 * Entry object shared by several holders: with a kind (19 the file-page DAO's, 24 the converter
 * cache's) or as a state-set/animator pair of an animated state list.
 */
public final class MultiEntry {
    public final int kind;
    public final int[] stateSet;
    public final ValueAnimator animator;

    public MultiEntry(int kind) {
        this.kind = kind;
        this.stateSet = null;
        this.animator = null;
    }

    public MultiEntry(int[] stateSet, ValueAnimator animator) {
        this.kind = 0;
        this.stateSet = stateSet;
        this.animator = animator;
    }
}
