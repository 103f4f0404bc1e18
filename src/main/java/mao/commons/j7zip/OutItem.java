package mao.commons.j7zip;

import mao.commons.j7zip.cb.Pointer;

public class OutItem implements Pointer {

  /**
   * Native handle; 0 once ownership has moved out through getRawPointer.
   */
  public long handle;

  /**
   * Copies the item at index of an existing archive into a new native item.
   */
  public OutItem(InArchive archive, int index) {
    handle = itemFromInItem0(archive.handle, index);
  }

  /**
   * A fresh item has index -1 and both the new-properties and new-data flags set, so it carries
   * its own props and data.
   */
  public OutItem() {
    handle = createItem0();
    setIndex0(handle, -1);
    setNewProps0(handle, true);
    setNewData0(handle, true);
  }

  private static native int getAttrib0(long handle);

  private static native long getCTime0(long handle);

  private static native long getATime0(long handle);

  private static native void setAnti0(long handle, boolean anti);

  private static native boolean isAnti0(long handle);

  private static native int getPosixAttrib0(long handle);

  private static native void setPosixAttrib0(long handle, int posixAttrib);

  private static native long getMTime0(long handle);

  private static native void setDir0(long handle, boolean isDir);

  private static native boolean isDir0(long handle);

  private static native long getDataSize0(long handle);

  private static native int getIndex0(long handle);

  private static native void setComment0(long handle, String s);

  private static native String getComment0(long handle);

  private static native long createItem0();

  private static native long itemFromInItem0(long handle, int index);

  private static native String getPath0(long handle);

  private static native String getSymLink0(long handle);

  private static native String getUser0(long handle);

  private static native String getGroup0(long handle);

  private static native void setAttrib0(long handle, int droidAttrib);

  private static native void setCTime0(long handle, long time);

  private static native void setATime0(long handle, long time);

  private static native void setMTime0(long handle, long time);

  private static native void setPath0(long handle, String s);

  private static native void setUser0(long handle, String s);

  private static native void setGroup0(long handle, String s);

  private static native void setDataSize0(long handle, long size);

  private static native void setSymLink0(long handle, String s);

  private static native void setIndex0(long handle, int index);

  private static native void setNewProps0(long handle, boolean update);

  private static native void setNewData0(long handle, boolean update);

  private static native boolean isNewProps0(long handle);

  private static native boolean isNewData0(long handle);

  private static native void free0(long handle);

  /**
   * Each setter writes through the current handle; after getRawPointer that handle is 0.
   */
  public final void setMTime(long mtime) {
    setMTime0(handle, mtime);
  }

  public final void setPath(String s) {
    setPath0(handle, s);
  }

  public final void setSymLink(String s) {
    setSymLink0(handle, s);
  }

  public final void setDataSize(long size) {
    setDataSize0(handle, size);
  }

  public final void setDir(boolean dir) {
    setDir0(handle, dir);
  }

  public final void setNewProps() {
    setNewProps0(handle, true);
  }

  public final void setNewData() {
    setNewData0(handle, true);
  }

  public final void setPosixAttrib(int mode) {
    setPosixAttrib0(handle, mode);
  }

  // Hands the native pointer over to the caller and clears it here
  @Override
  public final long getRawPointer() {
    // Synchronized so two callers can never both receive the same non-zero handle; the second gets
    // 0.
    synchronized (this) {
      long rv = handle;
      handle = 0;
      return rv;
    }
  }
}
