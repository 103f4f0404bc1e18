package app.anim;

/**
 * Stands in for circular-progress-button's com.dd.OnAnimationEndListener (package-private in the
 * library): told when a morphing animation ends.
 */
public interface AnimationEndListener {
    void onAnimationEnd();
}
