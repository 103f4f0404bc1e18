/*
 * A Drawable.ConstantState that, by kind, hands out one shared drawable (0), a fresh
 * AnimatedVector around a new copy of a wrapped ConstantState (1), or a WrappedDrawable over this
 * state (other kinds). The framework's newDrawable overloads taking resources or a theme default
 * to the simpler overload. Kinds without their own case there still end at these same results.
 */
package drawable.animation;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class DrawableStateWrapper extends Drawable.ConstantState {

    public final Object state;
    public final int kind;

    public DrawableStateWrapper(int kind, Object state) {
        this.kind = kind;
        this.state = state;
    }

    public DrawableStateWrapper(ATermClickListener state) {
        this(0, state);
    }

    @Override
    public boolean canApplyTheme() {
        switch (kind) {
            case 1:
                // Theme support and changing configurations come from the wrapped state only for
                // kind 1.
                return ((Drawable.ConstantState) state).canApplyTheme();
            default:
                return super.canApplyTheme();
        }
    }

    @Override
    public final int getChangingConfigurations() {
        switch (kind) {
            case 0:
                return 0;
            case 1:
                return ((Drawable.ConstantState) state).getChangingConfigurations();
            default:
                return 0;
        }
    }

    @Override
    public final Drawable newDrawable() {
        switch (kind) {
            case 0:
                // Returns the stored instance itself, so every caller shares one drawable and its
                // state.
                return ((ATermClickListener) state);
            case 1:
                vector.AnimatedVector animatedVector = new vector.AnimatedVector((Drawable) null, 0);
                Drawable drawable = ((Drawable.ConstantState) this.state).newDrawable();
                animatedVector.drawable = drawable;
                // The inner drawable's callback is the wrapper's, so invalidations of the inner
                // drawable are routed through the AnimatedVector.
                drawable.setCallback(animatedVector.callback);
                return animatedVector;
            default:
                return new drawables.WrappedDrawable(this);
        }
    }

    @Override
    public Drawable newDrawable(Resources resources) {
        switch (kind) {
            case 1:
                vector.AnimatedVector animatedVector = new vector.AnimatedVector((Drawable) null, 0);
                Drawable drawable = ((Drawable.ConstantState) this.state).newDrawable(resources);
                animatedVector.drawable = drawable;
                drawable.setCallback(animatedVector.callback);
                return animatedVector;
            case 2:
                return new drawables.WrappedDrawable(this);
            default:
                // Kind 0 reaches newDrawable() through the base class and so returns the shared
                // instance.
                return super.newDrawable(resources);
        }
    }


    @Override
    public Drawable newDrawable(Resources resources, Resources.Theme theme) {
        switch (kind) {
            case 1:
                vector.AnimatedVector animatedVector = new vector.AnimatedVector((Drawable) null, 0);
                Drawable drawable = ((Drawable.ConstantState) this.state).newDrawable(resources, theme);
                animatedVector.drawable = drawable;
                drawable.setCallback(animatedVector.callback);
                return animatedVector;
            default:
                return super.newDrawable(resources, theme);
        }
    }
}
