package app.archive3;

import mao.commons.j7zip.cb.Pointer;

/**
 * This abstract class holds a native pointer and hands it out once,
 * setting it to 0 when it is taken.
 *
 */
public abstract class NativePointerHolder implements Pointer {
  /** The native/raw pointer held by this instance. */
  public volatile long rawPointer;

  /**
   * {@inheritDoc}
   *
   * <p>This implementation returns the held pointer and resets it to 0, so the pointer is handed out only once.</p>
   */
  @Override
  public long getRawPointer() {
    // Reading and clearing under one lock ensures two threads never both receive the same nonzero
    // pointer.
    synchronized (this) {
      final long pointer = rawPointer;
      // After the first call later calls return 0, so callers must treat 0 as already taken.
      rawPointer = 0;
      return pointer;
    }
  }
}
