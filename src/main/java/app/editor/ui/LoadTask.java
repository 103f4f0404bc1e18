/*
 * Reads a tab's file on the I/O executor into a new document for DocumentTab, in one of two modes.
 * Both estimate the size, decide fitsLimit, create a loader from the view, optionally parse
 * editorconfig settings, stream the file in and install the resulting document or an empty
 * fallback. Mode 0 decodes with the tab's current encoding; any other mode takes the charset from
 * editorconfig or detects it from the stream. Whatever happens, the finally block clears busy and
 * posts the tab to the callback.
 */
package app.editor.ui;

import androidx.lifecycle.MutableLiveData;

import com.dratenex.nmm.EditorSettings;

import editorconfig.FilePathResource;

import editorconfig.EditorConfigParser;

import app.files.AppUtils;
import app.files.TextEncoding;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.LinkedHashMap;

import commons.text.Document;
import commons.text.DocumentHandle;
import commons.text.ScintillaView;

import app.vfs.FilePath;

public final class LoadTask implements Runnable {

    @Override
    public final void run() {
         switch (this.mode) {
            case 0:
                try {
                    // The estimate adds 1000 to the file size, e.g. a 4096-byte file gives 5096,
                    // which must stay below maxStyleSize for fitsLimit to be true; the loader kind
                    // is 0 within the limit and 1 beyond it.
                    long estimatedFileSize = buffer.file.getSize() + 1000L;
                    EditorSettings settings = EditorSettings.load();
                    buffer.fitsLimit = estimatedFileSize < settings.maxStyleSize;
                    DocumentHandle handle = view.createLoader(buffer.fitsLimit ? 0 : 1, estimatedFileSize);
                    // With editorconfig disabled, buffer.config keeps whatever it held before; a
                    // parse failure stores null.
                    if (settings.useEditorConfig) {
                        FilePath file = buffer.file;
                        LinkedHashMap config = null;
                        if (file != null) {
                            EditorConfigParser parser = new EditorConfigParser();
                            FilePathResource source = new FilePathResource(file);
                            try {
                                config = parser.parse(source);
                            } catch (Exception ignored) {
                            }
                        }
                        buffer.config = config;
                    }
                    if (handle != null) {
                        try (BufferedInputStream in = new BufferedInputStream(buffer.file.openInputStream())) {
                            // A tab with no encoding yet is read as UTF-8.
                            TextEncoding encoding = buffer.encoding;
                            buffer.readStream(buffer.file, in, handle, encoding == null ? TextEncoding.UTF8 : encoding);
                        } catch (Exception exception) {
                            buffer.loadError = exception;
                        }
                        buffer.setEncoding(buffer.encoding);
                        Document doc = handle.takeDocument();
                        // documentOf(1000L) supplies an empty document when the loader produced
                        // none, even after a read error.
                        buffer.setDocument(doc == null ? view.documentOf(1000L) : doc);
                    } else {
                        buffer.loadError = new IOException("load file failed");
                    }
                } finally {
                    // Runs after errors too, so the waiting observer always gets a value;
                    // postValue delivers it on the main thread.
                    buffer.setBusy(false);
                    callback.postValue(buffer);
                }
                return;
            default:
                try {
                    long estimatedFileSize = buffer.file.getSize() + 1000L;
                    EditorSettings settings = EditorSettings.load();
                    buffer.fitsLimit = estimatedFileSize < settings.maxStyleSize;
                    DocumentHandle loader = view.createLoader(buffer.fitsLimit ? 0 : 1, estimatedFileSize);
                    TextEncoding charset = TextEncoding.UTF8;
                    TextEncoding configCharset = null;
                    if (settings.useEditorConfig) {
                        FilePath file = buffer.file;
                        LinkedHashMap config;
                        if (file != null) {
                            EditorConfigParser parser = new EditorConfigParser();
                            FilePathResource source = new FilePathResource(file);
                            try {
                                config = parser.parse(source);
                            } catch (Exception ignored) {
                                config = null;
                            }
                        } else {
                            config = null;
                        }
                        buffer.config = config;
                    }
                    if (loader != null) {
                        try (BufferedInputStream originStream = new BufferedInputStream(buffer.file.openInputStream())) {
                            // An editorconfig charset wins: its name is upper-cased and looked up,
                            // and an unknown name gives UTF-8; only with no charset key is the
                            // encoding detected from the stream.
                            if (buffer.config != null) {
                                final String sysCharset = (String) buffer.config.get("charset");
                                if (sysCharset != null) {
                                    configCharset = (TextEncoding) TextEncoding.ENCODINGS.get(sysCharset.toUpperCase());
                                    if (configCharset == null) {
                                        configCharset = TextEncoding.UTF8;
                                    }
                                }
                            }
                            charset = configCharset;
                            if (charset == null) {
                                // Detection reads from the same buffered stream that readStream
                                // then decodes.
                                charset = AppUtils.detectCharset(originStream);
                            }
                            buffer.readStream(buffer.file, originStream, loader, charset);
                        } catch (Exception exception) {
                            buffer.loadError = exception;
                        }
                        // If opening the file failed before a charset was chosen, the initial
                        // UTF-8 is what gets stored.
                        buffer.setEncoding(charset);
                        Document doc = loader.takeDocument();
                        buffer.setDocument(doc == null ? view.documentOf(1000L) : doc);
                    } else {
                        buffer.loadError = new IOException("load file failed");
                    }
                } finally {
                    buffer.setBusy(false);
                    callback.postValue(buffer);
                }
                return;
        }
    }


    /**
     * 0 selects a read with the tab's encoding; any other value selects the charset-resolving
     * read.
     */
    public final int mode;
    public final DocumentTab buffer;
    public final ScintillaView view;
    /**
     * Receives the tab once the load ends, whether it succeeded or not.
     */
    public final MutableLiveData callback;

    public LoadTask(DocumentTab buffer, ScintillaView view, MutableLiveData callback, int mode) {
        this.mode = mode;
        this.buffer = buffer;
        this.view = view;
        this.callback = callback;
    }

}
