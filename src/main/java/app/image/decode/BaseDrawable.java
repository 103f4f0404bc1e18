/*
 * Abstract Drawable base that declares no members; subclasses must implement Drawable's abstract
 * drawing methods.
 */
package app.image.decode;

import android.graphics.drawable.Drawable;

public abstract class BaseDrawable extends Drawable {}
