/*
 * Wraps a completion callback so that repeated completion calls run it only once.
 */
package g1;

/**
 * A running fragment animation: completeSpecialEffect marks its effect complete, once, by running
 * onComplete.
 */
public final class AnimationInfo {
    public final SpecialEffectsOperation operation;
    public final Runnable onComplete;
    public boolean completed;

    public AnimationInfo(SpecialEffectsOperation operation, Runnable onComplete) {
        this.operation = operation;
        this.onComplete = onComplete;
    }

    public void completeSpecialEffect() {
        // A second call returns here, before onComplete. The flag is set before the callback runs,
        // so a callback that calls back in also stops here.
        if (completed) {
            return;
        }
        completed = true;
        onComplete.run();
    }
}
