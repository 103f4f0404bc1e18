/*
 * Animation update listener with two modes chosen by kind: kind 0 fades out a DrawerLayout's
 * scrim, and any other kind sets a SwitchItem view's alpha to the animated value.
 */
package app.ui2;

import android.animation.ValueAnimator;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.animation.AnimationUtils;
import androidx.core.graphics.ColorUtils;
import widgets.BaseItem;
import widgets.SwitchItem;

public final class DrawerScrimListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object owner;

    public DrawerScrimListener(int i, Object obj) {
        this.kind = i;
        this.owner = obj;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.kind) {
            case 0:
                DrawerLayout drawerLayout = (DrawerLayout) this.owner;
                float animatedFraction = valueAnimator.getAnimatedFraction();
                int i = ScrimColors.alpha;
                // Alpha runs from ScrimColors.alpha at fraction 0 down to 0 at fraction 1, and is
                // half that at fraction 0.5. The RGB part stays that of the constant.
                drawerLayout.setScrimColor(ColorUtils.setAlphaComponent(-1728053248, AnimationUtils.lerp(i, 0, animatedFraction)));
                return;
            default:
                BaseItem item = (SwitchItem) this.owner;
                // Needs an animator that produces Float values; any other value type throws
                // ClassCastException.
                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                item.view.setAlpha(floatValue);
                return;
        }
    }
}
