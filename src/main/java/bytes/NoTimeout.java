package bytes;

/**
 * A timeout that never fires. Its setters return this unchanged, and the check does nothing.
 */
public final class NoTimeout extends Timeout {
  @Override public Timeout deadline(long duration) {
    return this;
  }

  @Override public void throwIfReached() {
  }

  @Override public Timeout timeout(long timeout) {
    return this;
  }
}
