/*
 * checkTimeout throws a RuntimeException once more than one second has passed since construction.
 */
package app.files.task;

public final class TimeoutGuard {
    public long startTime = System.currentTimeMillis();

    public void checkTimeout() {
        if (System.currentTimeMillis() - startTime > 1000L) {
            throw new RuntimeException("diff timeout 1000");
        }
    }
}
