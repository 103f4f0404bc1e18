/*
 * Callback interface handed the Document when one is attached.
 */
package commons.text;

public interface DocumentCallback {
  void onDocumentAttached(Document document);
}
