/*
 * Describes one entry to be written to an archive, held as a NativeOutItem in the Handles registry
 * and reached through a long handle kept in the instance. An item is either copied field by field
 * from an entry of an open archive reader or created blank with its update flags raised. Static
 * methods ending in 0 look the item up by handle and read or write one field each, and the public
 * setters forward to them. getRawPointer passes the handle to its caller and zeroes it here, while
 * free0 drops the registry entry.
 */
package mao.commons.j7zip;

import mao.commons.j7zip.cb.Pointer;

public class OutItem implements Pointer {

  /**
   * Registry key for the NativeOutItem; it is 0 once getRawPointer has handed it over.
   */
  public long handle;

  public OutItem(InArchive archive, int index) {
    // archive.nativeHandle must map to a Reader in Handles; the entry at index is copied into a
    // newly registered item.
    handle = itemFromInItem0(archive.nativeHandle, index);
  }

  public OutItem() {
    // Registers the item first, because each following call looks it up by the returned handle.
    handle = createItem0();
    // Unlike the copy constructor, which stores the archive index and assigns neither update flag,
    // this path sets index to -1 and raises both flags.
    setIndex0(handle, -1);
    setNewProps0(handle, true);
    setNewData0(handle, true);
  }

  private static int getAttrib0(long handle) {
    return item(handle).attrib;
  }

  private static long getCTime0(long handle) {
    return item(handle).cTime;
  }

  private static long getATime0(long handle) {
    return item(handle).aTime;
  }

  private static void setAnti0(long handle, boolean anti) {
    item(handle).anti = anti;
  }

  private static boolean isAnti0(long handle) {
    return item(handle).anti;
  }

  private static int getPosixAttrib0(long handle) {
    return item(handle).posixAttrib;
  }

  private static void setPosixAttrib0(long handle, int posixAttrib) {
    item(handle).posixAttrib = posixAttrib;
  }

  private static long getMTime0(long handle) {
    return item(handle).mTime;
  }

  private static void setDir0(long handle, boolean isDir) {
    item(handle).directory = isDir;
  }

  private static boolean isDir0(long handle) {
    return item(handle).directory;
  }

  private static long getDataSize0(long handle) {
    return item(handle).size;
  }

  private static int getIndex0(long handle) {
    return item(handle).index;
  }

  private static void setComment0(long handle, String s) {
    item(handle).comment = s;
  }

  private static String getComment0(long handle) {
    return item(handle).comment;
  }

  private static long createItem0() {
    return Handles.put(new NativeOutItem());
  }

  private static long itemFromInItem0(long handle, int index) {
    try {
      // A failed lookup raises J7zipException, which is rethrown through Streams.sneakyThrow, so
      // the method declares no throws clause.
      Item in = ((Reader) Handles.get(handle)).item(index);
      NativeOutItem item = new NativeOutItem();
      // Keeps the source position and copies every shown field, with the source posixMode becoming
      // posixAttrib; newProps and newData are not assigned here.
      item.index = index;
      item.path = in.path;
      item.directory = in.dir;
      item.size = in.size;
      item.mTime = in.mTime;
      item.cTime = in.cTime;
      item.aTime = in.aTime;
      item.attrib = in.attrib;
      item.posixAttrib = in.posixMode;
      item.symLink = in.symLink;
      item.user = in.user;
      item.group = in.group;
      item.comment = in.comment;
      // The copy gets its own handle, separate from the reader's entry.
      return Handles.put(item);
    } catch (J7zipException e) {
      throw Streams.sneakyThrow(e);
    }
  }

  private static String getPath0(long handle) {
    return item(handle).path;
  }

  private static String getSymLink0(long handle) {
    return item(handle).symLink;
  }

  private static String getUser0(long handle) {
    return item(handle).user;
  }

  private static String getGroup0(long handle) {
    return item(handle).group;
  }

  private static void setAttrib0(long handle, int droidAttrib) {
    item(handle).attrib = droidAttrib;
  }

  private static void setCTime0(long handle, long time) {
    item(handle).cTime = time;
  }

  private static void setATime0(long handle, long time) {
    item(handle).aTime = time;
  }

  private static void setMTime0(long handle, long time) {
    item(handle).mTime = time;
  }

  private static void setPath0(long handle, String s) {
    item(handle).path = s;
  }

  private static void setUser0(long handle, String s) {
    item(handle).user = s;
  }

  private static void setGroup0(long handle, String s) {
    item(handle).group = s;
  }

  private static void setDataSize0(long handle, long size) {
    item(handle).size = size;
  }

  private static void setSymLink0(long handle, String s) {
    item(handle).symLink = s;
  }

  private static void setIndex0(long handle, int index) {
    item(handle).index = index;
  }

  private static void setNewProps0(long handle, boolean update) {
    item(handle).newProps = update;
  }

  private static void setNewData0(long handle, boolean update) {
    item(handle).newData = update;
  }

  private static boolean isNewProps0(long handle) {
    return item(handle).newProps;
  }

  private static boolean isNewData0(long handle) {
    return item(handle).newData;
  }

  private static void free0(long handle) {
    // After removal the handle no longer refers to this item in Handles.
    Handles.remove(handle);
  }

  // The item behind a handle: the engine's item object
  private static NativeOutItem item(long handle) {
    try {
      // The cast fails with ClassCastException if the handle refers to another kind of object,
      // such as a Reader.
      return (NativeOutItem) Handles.get(handle);
    } catch (J7zipException e) {
      throw Streams.sneakyThrow(e);
    }
  }

  /**
   * Public setters pass the current handle, which is 0 after getRawPointer.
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

  /**
   * Only raises the flag; no public method here clears it.
   */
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
    // Locked so that of two concurrent callers only one receives the handle and the other gets 0;
    // the setters do not take this lock.
    synchronized (this) {
      long rv = handle;
      handle = 0;
      return rv;
    }
  }
}
