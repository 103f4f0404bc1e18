/*
 * Hands a stored native document pointer out as a Document: takeDocument zeroes the field under
 * the object's lock, converts the value with NativeUtils, and returns null when closed is nonzero
 * or the converted value is zero.
 */
package commons.text;

/**
 * A placeholder that temporarily keeps a document.
 */
public final class DocumentHandle {

  /**
   * Pointer to Scintilla Document
   */
  public volatile long nativeDocPtr;
  public int closed = 0;


  public final Document takeDocument() {
    synchronized (this) {
      long doc;
      synchronized (this) {
        if (closed != 0) {
          doc = 0;
        } else {
          doc = nativeDocPtr;
          nativeDocPtr = 0;
          doc = NativeUtils.toDocument0(doc);
        }
      }

      if (doc != 0) {
        return new Document(doc);
      }
      return null;
    }
  }
}
