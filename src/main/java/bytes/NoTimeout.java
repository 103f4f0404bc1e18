package bytes;

import java.util.concurrent.TimeUnit;

import okio.Timeout;

/**
 * A timeout that never fires. Its setters return this unchanged, and the check does nothing.
 */
public final class NoTimeout extends Timeout {
  @Override public Timeout deadlineNanoTime(long duration) {
    return this;
  }

  @Override public void throwIfReached() {
  }

  @Override public Timeout timeout(long timeout, TimeUnit unit) {
    return this;
  }
}
