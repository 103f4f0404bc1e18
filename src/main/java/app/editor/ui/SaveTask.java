/*
 * Writes a tab's document back to its file on a background thread. The document's UTF-8 content is
 * decoded into characters and re-encoded with the tab's encoding through AppUtils.createWriter,
 * then the file is released and its last-modified value stored in fileSize. Errors from either
 * step land in loadError rather than being thrown, and the tab is always posted to the callback.
 */
package app.editor.ui;

import androidx.lifecycle.MutableLiveData;

import app.files.AppUtils;

import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import commons.text.Document;
import commons.text.DocumentInputStream;

public final class SaveTask implements Runnable {

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                try {
                    Document document = buffer.document;
                    Reader reader;
                    // Only creating the stream happens under the document's lock; the copy itself
                    // runs outside it.
                    synchronized (document) {
                        reader = new InputStreamReader(new DocumentInputStream(document), StandardCharsets.UTF_8);
                    }
                    try (Reader r = reader;
                        Writer dest = AppUtils.createWriter(buffer.file.openOutputStream(), buffer.encoding)) {
                        DocumentTab.copy(r, dest);
                    }
                } catch (Exception exception) {
                    buffer.loadError = exception;
                }
                try {
                    buffer.file.release();
                    // Tried even when the write failed, so an error here replaces the earlier one
                    // in loadError.
                    buffer.fileSize = buffer.file.getLastModified();
                } catch (Exception exception) {
                    buffer.loadError = exception;
                }
                buffer.setBusy(false);
                callback.postValue(buffer);
                return;
            default:
                try {
                    Document document = buffer.document;
                    Reader reader;
                    synchronized (document) {
                        reader = new InputStreamReader(new DocumentInputStream(document), StandardCharsets.UTF_8);
                    }
                    try (Reader r = reader;
                        Writer dest = AppUtils.createWriter(buffer.file.openOutputStream(), buffer.encoding)) {
                        DocumentTab.copy(r, dest);
                    }
                } catch (Exception exception) {
                    buffer.loadError = exception;
                }
                try {
                    buffer.file.release();
                    buffer.fileSize = buffer.file.getLastModified();
                } catch (Exception exception) {
                    buffer.loadError = exception;
                }
                // This branch posts without clearing busy; saveAsync uses mode 0, which does clear
                // it.
                callback.postValue(buffer);
                return;
        }
    }
    public final int mode;
    public final DocumentTab buffer;
    public final MutableLiveData callback;

    public SaveTask(DocumentTab buffer, MutableLiveData callback, int mode) {
        this.mode = mode;
        this.buffer = buffer;
        this.callback = callback;
    }

}
