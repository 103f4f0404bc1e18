package g1;

/**
 * A running fragment animation: d marks its effect complete, once, by running onComplete.
 */
public final class f_2 {
    public final t0_2 operation;
    public final Runnable onComplete;
    public boolean completed;

    public f_2(t0_2 operation, Runnable onComplete) {
        this.operation = operation;
        this.onComplete = onComplete;
    }

    public void d() {
        if (completed) {
            return;
        }
        completed = true;
        onComplete.run();
    }
}
