/*
 * Holds the state of one open text file in the editor: its path, loaded document, encoding,
 * editorconfig settings, view position and fold state, and reports changes through data binding.
 * Loading and saving run LoadTask and SaveTask on the shared I/O executor; each sets busy, clears
 * loadError and returns a MutableLiveData that the task posts this tab to when done. Text enters a
 * document by streaming characters, re-encoded as UTF-8, into a DocumentHandle from the view, and
 * the handle's document then replaces any earlier one, which is released. applyConfig later pushes
 * the stored language, indent rules, zoom, scroll, folds and selection back onto a ScintillaView.
 */
package app.editor.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.LanguageConfig;
import com.dratenex.base.BaseApp;
import com.dratenex.nmm.EditorSettings;
import com.dratenex.nmm.TextEditorPrefs;
import com.dratenex.openapi.NmmStyle;

import app.files.AppExecutors;
import app.files.AppUtils;
import app.files.TextEncoding;

import in.mfile.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.BitSet;
import java.util.Map;
import java.util.Set;

import zendelor.Scintilla;

import commons.text.Document;
import commons.text.DocumentHandle;
import commons.text.LoaderOutputStream;
import commons.text.ScintillaView;
import commons.text.SelectionUtils;

import androidx.databinding.BaseObservable;

import streams.EditorLayout;

import binding.BindingErrorMessages;

import app.vfs.FilePath;

public final class DocumentTab extends BaseObservable {
    /**
     * One executor set shared by all tabs; loads and saves go to its ioExecutor, which is why the
     * fields those tasks write are volatile.
     */
    public static final AppExecutors executors = BaseApp.instance.dbExecutor;
    public final EditorViewModel holder;
    /**
     * Last failure from a load, save or stream copy; cleared before each operation and left null
     * on success, so callers check it once the LiveData fires.
     */
    public volatile Exception loadError;
    /**
     * Editorconfig key/value pairs for this file, or null; read by applyIndentSettings and by
     * LoadTask for a charset.
     */
    public volatile Map config;
    /**
     * Becomes false when the estimated size reaches EditorSettings.maxStyleSize, and then
     * applyConfig and applyLanguage fall back to the "text" mode.
     */
    public volatile boolean fitsLimit = true;
    public FilePath file;
    public TextEncoding encoding;
    public BitSet foldSet;
    /**
     * Set after a read or save from the file's last-modified value, or from the length passed to
     * loadStream.
     */
    public volatile long fileSize;
    /**
     * Changed only through setDocument so the previous document is released; null until a load
     * finishes.
     */
    public volatile Document document;
    public boolean busy;
    public int cursorPos = 0;
    public int zoom;
    public int selStart = 0;
    public int selEnd = 0;
    public int scrollX = 0;
    public int scrollY = 0;
    public String language;
    public String syntax;
    public String lastLanguage = null;

    public DocumentTab(EditorViewModel holder, FilePath file) {
        this.holder = holder;
        this.file = file;
    }

    /**
     * Pumps all characters through a 32768-char buffer until read returns -1; it neither flushes
     * nor closes, so callers wrap both ends in try-with-resources, and closing the UTF-8 writer is
     * what pushes the last bytes into a loader.
     */
    public static void copy(Reader from, Writer to) throws IOException {
      final char[] chars = new char[32768];
      for (int n; (n = from.read(chars, 0, 32768)) != -1; ) {
        to.write(chars, 0, n);
      }
    }

    public void setLanguage(String value) {
      // Null or an unchanged value is ignored, so bound views are notified only on a real change;
      // setSyntax and setBusy follow the same rule.
      if (value == null || value.equals(language)) {
        return;
      }
      language = value;
      notifyPropertyChanged(93);
    }

    public void setSyntax(String value) {
      if (value == null || value.equals(syntax)) {
        return;
      }
      syntax = value;
      notifyPropertyChanged(119);
    }

    public void setBusy(boolean value) {
      if (busy == value) {
        return;
      }
      busy = value;
      notifyPropertyChanged(132);
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }

      if (o == null || getClass() != o.getClass()) {
        return false;
      }
      DocumentTab item = (DocumentTab) o;
      // Tabs match when this tab's file is the same as, or lies under, the other tab's file;
      // hashCode uses the file's hash.
      return file.isSameOrDescendantOf(item.file);
    }

    /**
     * Starts a charset-resolving load (LoadTask mode 1) only when no document exists yet;
     * otherwise the returned LiveData never receives a value.
     */
    public MutableLiveData firstLoadAsync(ScintillaView view) {
      MutableLiveData callback = new MutableLiveData();
      if (document == null) {
        setBusy(true);
        loadError = null;
        executors.ioExecutor.execute(new LoadTask(this, view, callback, 1));
      }
      return callback;
    }

    @Override
    public int hashCode() {
      return file.hash;
    }

    public String getCharCount() {
      // The three counters return an empty string before a document is loaded, so bound fields
      // show nothing rather than zero.
      return document == null ? "" : String.valueOf(document.countCharacters());
    }

    public String getLineCount() {
      return document == null ? "" : String.valueOf(document.getLineCount());
    }

    public String getEncodingName() {
      final TextEncoding encoding = this.encoding;
      if (encoding == null) {
        return TextEncoding.UTF8.charset.name();
      }
      return encoding.charsetName;
    }

    public synchronized Document getDocument() {
      return document;
    }

    public String getByteSize() {
      return document == null ? "" : String.valueOf(document.getLength());
    }

    public String getDisplayName() {
      if (hasContent()) {
        // Adds a "*" marker after the name while the document has unsaved changes.
        return BindingErrorMessages.concat(new StringBuilder(), file.name, "*");
      }
      return file.name;
    }

    public boolean hasContent() {
      return document != null && document.isModified();
    }

    public void applyConfig(ScintillaView editor, String defaultLanguage, final String mode) {
      try {
        // A tab over the styling size limit is always configured as "text", whatever mode was
        // asked for; the language returned becomes the tab's language.
        String language = LanguageConfig.apply(editor, defaultLanguage, fitsLimit ? mode : "text");
        Log.d("DocumentBuffer", "loadConfigWithLanguage: " + mode + "  " + language);
        setLanguage(language);
        // The tab width of the editor settings (2036, Scintilla's set-tab-width, as the settings
        // listener sends it), which a file's .editorconfig tab_width overrides.
        Scintilla.setMarginTypeLeft(TextEditorPrefs.getIntPreference(4, "tabsize"), editor.getScintilla());
        applyIndentSettings(editor);

        editor.setZoom(zoom);
        int scrollX = this.scrollX, scrollY = this.scrollY;
        // When wrapping is on, the horizontal scroll is reset to 0 before the position is
        // restored.
        if (editor.getWrapMode() != 0) {
          scrollX = 0;
        }
        editor.scrollTo(scrollX, scrollY);

        EditorSettings settings = EditorSettings.load();

        // The warning appears only when toasts are enabled, the wrap.style preference is nonzero
        // and the document is longer than maxWrapSize.
        if (settings.showToast) {
          if (TextEditorPrefs.getIntPreference(0, "wrap.style") != 0
              && document != null
              && document.getLength() > EditorSettings.load().maxWrapSize) {
            AppUtils.showErrorDialog(
                AppUtils.findActivity(editor),
                BaseApp.instance.getString(R.string.file_size_larger_than_max_wrap_size));
          }
        }
        BitSet foldSet = this.foldSet;
        if (foldSet != null) {
          long ptr = editor.getScintilla();
          // Visits each set bit once: i++ steps past the bit just handled before nextSetBit finds
          // the next, and the loop ends when it returns -1.
          for (int i = foldSet.nextSetBit(0); i >= 0; i++, i = foldSet.nextSetBit(i)) {
            Scintilla.setCaretPolicy(i, ptr);
          }
        }
        var editable = editor.getEditableText();
        SelectionUtils.setSelection(editable, selStart, selEnd);
        editor.setTag(file);
      } catch (Exception exception) {
        AppUtils.showErrorDialog(AppUtils.findActivity(editor), exception.getMessage());
      }
      // Runs even after a failure, pushing the holder's current text value into eventData.
      EditorViewModel undo = holder;
      undo.eventData.setValue(undo.text.get());
    }

    public void readStream(
        FilePath file, BufferedInputStream in, DocumentHandle handle, TextEncoding charset) {
      // Decodes the file with the given charset and writes it to the loader as UTF-8, the form
      // SaveTask later reads back.
      try (Writer dest = new OutputStreamWriter(new LoaderOutputStream(handle), StandardCharsets.UTF_8);
          EditorLayout input = new EditorLayout(in);
          Reader src = new InputStreamReader(input, charset.charset)) {
        copy(src, dest);
        // Reached only after a full copy; on any error loadError is set and fileSize keeps its old
        // value.
        fileSize = file.getLastModified();
      } catch (Exception exception) {
        loadError = exception;
      }
    }

    /**
     * Builds a document from in-memory text on the calling thread and returns a LiveData already
     * set to this tab; when a document exists it does nothing and the LiveData stays unset. A null
     * text gives an empty document with a size estimate of 1000.
     */
    public MutableLiveData setText(String text, ScintillaView view) {
      MutableLiveData liveData = new MutableLiveData();
      if (document == null) {
        loadError = null;
        long estimatedFileSize = text == null ? 1000L : text.length();
        DocumentHandle loader = view.createLoader(0, estimatedFileSize);
        if (loader != null) {
          try (Writer dest = new OutputStreamWriter(new LoaderOutputStream(loader), StandardCharsets.UTF_8);
              Reader src = new StringReader(text == null ? "" : text)) {
            copy(src, dest);
          } catch (Exception e) {
            loadError = e;
          }
          Document doc = loader.takeDocument();
          // If the loader yields no document, an empty one from documentOf(1000L) is used so the
          // tab always ends up with a document.
          setDocument(doc == null ? view.documentOf(1000L) : doc);
        } else {
          loadError = new IOException("load file failed");
        }
        TextEncoding charset = (TextEncoding) TextEncoding.ENCODINGS.get("UTF-8");
        setEncoding(charset == null ? TextEncoding.UTF8 : charset);
        liveData.setValue(this);
      }
      return liveData;
    }

    public void applyIndentSettings(ScintillaView editor) {
      // Skips everything, including the auto-indent switches, when there are no editorconfig
      // settings or no document.
      if (config == null || config.isEmpty() || document == null) {
        return;
      }
      editor.setAutoIndent(true);
      editor.setBackspaceUnIndents(true);
      Document doc = document;
      Set<Map.Entry<String, String>> entrySet = config.entrySet();
      for (Map.Entry<String, String> entry : entrySet) {
        String key = entry.getKey();
        // Only indent_style "tab" turns tabs on; any other value, such as "space", turns them off.
        if ("indent_style".equals(key)) {
          doc.setUseTabs(("tab").equals(entry.getValue()));
        } else if ("indent_size".equals(key)) {
          final String value = entry.getValue();
          if (TextUtils.isEmpty(value)) {
            continue;
          }
          // A value that is not a number falls back to 4, e.g. indent_size = tab gives 4; an empty
          // value leaves the document's setting alone.
          int size = 4;
          try {
            size = Integer.parseInt(entry.getValue());
          } catch (Exception ignored) {
          }
          doc.setIndent(size);
        } else if ("tab_width".equals(key)) {
          final String value = entry.getValue();
          if (TextUtils.isEmpty(value)) {
            continue;
          }
          int size = 4;
          try {
            size = Integer.parseInt(entry.getValue());
          } catch (Exception ignored) {
          }
          doc.setTabWidth(size);
        } else if ("end_of_line".equals(key)) {
          final String value = entry.getValue();
          // cr maps to 1 and crlf to 0; lf and any unknown value map to 2.
          if ("cr".equals(value)) {
            doc.setEOLMode(1);
          } else if ("crlf".equals(value)) {
            doc.setEOLMode(0);
          } else {
            doc.setEOLMode(2);
          }
        }
      }
    }

    public MutableLiveData loadAsync(ScintillaView view) {
      MutableLiveData callback = new MutableLiveData();
      // Unlike firstLoadAsync this reloads even when a document exists, reading with the current
      // encoding (LoadTask mode 0).
      setBusy(true);
      loadError = null;
      executors.ioExecutor.execute(new LoadTask(this, view, callback, 0));
      return callback;
    }

    public void applyLanguage(ScintillaView view) {
      applyConfig(
          view,
          "",
          fitsLimit ? TextUtils.isEmpty(language) ? NmmStyle.getLangForName(file.name) : language : "text");
    }

    public void loadStream(
        ScintillaView view,
        String encoding,
        InputStream in,
        byte[] undoHistory,
        long mediumFileLength,
        String mode,
        Map options) {

      if (document == null) {
        loadError = null;
        long estimatedFileSize;
        if (in != null) {
          try {
            // The estimate is the available bytes plus 1000, e.g. 5000 gives 6000, compared
            // against maxStyleSize; a failing or absent stream gives 1000.
            estimatedFileSize = in.available() + 1000L;
          } catch (IOException e) {
            estimatedFileSize = 1000L;
          }
        } else {
          estimatedFileSize = 1000L;
        }
        EditorSettings settings = EditorSettings.load();
        fitsLimit = estimatedFileSize < settings.maxStyleSize;
        this.config = options;
        DocumentHandle loader =
            view.createLoader(
                fitsLimit ? 0 : 1, estimatedFileSize);
        if (loader != null) {
          if (in != null) {
            try (Writer dest = new OutputStreamWriter(new LoaderOutputStream(loader), StandardCharsets.UTF_8);
                Reader src = new InputStreamReader(in, StandardCharsets.UTF_8)) {
              copy(src, dest);
              this.fileSize = mediumFileLength;
            } catch (Exception exception) {
              loadError = exception;
            }
          }
          Document doc = loader.takeDocument();
          // Saved undo history is restored only onto a document the loader produced, not onto the
          // empty fallback.
          if (doc != null && undoHistory != null) {
            doc.setUndoHistory(undoHistory);
          }
          setDocument(doc == null ? view.documentOf(1000L) : doc);
        } else {
          loadError = new IOException("load file failed");
        }
        TextEncoding charset = (TextEncoding) TextEncoding.ENCODINGS.get(encoding);
        // Unknown encoding names fall back to UTF-8; the lookup uses the name exactly as given.
        setEncoding(charset == null ? TextEncoding.UTF8 : charset);
        setLanguage(mode);
      }
    }

    public MutableLiveData saveAsync() {
      MutableLiveData callback = new MutableLiveData();
      // Nothing to save before a load; the LiveData then never receives a value and busy is
      // untouched.
      if (document == null) {
        return callback;
      }
      setBusy(true);
      loadError = null;
      executors.ioExecutor.execute(new SaveTask(this, callback, 0));
      return callback;
    }

    public void updateFoldMarkers(ScintillaView editor) {
      // Fold state is recorded only while the fold margin is shown; otherwise the previous foldSet
      // is kept for applyConfig.
      if (editor.getMarginFoldWidth() != 0) {
        long ptr = editor.getScintilla();
        // The value from getCodePage bounds the scan; each index whose isMarkerVisible check is
        // false is set in the new BitSet.
        final int lineCount = Scintilla.getCodePage(ptr);
        BitSet foldSet = new BitSet(lineCount);
        for (int i = 0; i < lineCount; i++) {
          if (!Scintilla.isMarkerVisible(i, ptr)) {
            foldSet.set(i);
          }
        }
        this.foldSet = foldSet;
      }
    }

    public void setEncoding(final TextEncoding value) {
      // Compared by reference, so only a different TextEncoding instance triggers a notification.
      if (encoding == value) {
        return;
      }
      encoding = value;
      notifyPropertyChanged(14);
    }

    public synchronized void setDocument(Document document) {
      // The old document is released before the new one is stored; synchronized like getDocument.
      if (this.document != null) {
        this.document.release();
      }
      this.document = document;
    }
  
    /** Word count text for the info panel; null until ActionRunnable kind 13 has counted. */
    public volatile String wordCount;
}
