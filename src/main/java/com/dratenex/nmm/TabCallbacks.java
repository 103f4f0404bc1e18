package com.dratenex.nmm;

import com.dratenex.protect.NativeUtil;

import app.dialog4.BooleanCallback;
import app.dialog4.ConfirmListener;
import app.editor.ui.DocumentTab;
import app.filechooser.ChooserResultListener;
import app.files.EncodingCallback;
import app.files.TextEncoding;
import app.vfs.FilePath;
import commons.text.NativeUtils;

/**
 * Callbacks for one tab of the activity; kind picks the behaviour in native code.
 */
public final class TabCallbacks implements ConfirmListener, EncodingCallback, BooleanCallback, ChooserResultListener {
  public final int kind;
  public final TextEditorActivity activity;
  public final DocumentTab tab;

  static {
    NativeUtil.classesInit0(226);
  }

  /**
   * tab is fixed here, so each tab needs its own instance.
   */
  public TabCallbacks(TextEditorActivity activity, DocumentTab tab, int kind) {
    this.kind = kind;
    this.activity = activity;
    this.tab = tab;
  }

  @Override
  public void onConfirm(boolean confirmed) {
    switch (kind) {
      case 0:
        // The unsaved-changes prompt of a closing tab: save, then close; or close without saving.
        if (confirmed) {
          tab.saveAsync().observe(activity, new ResultObserver(activity, 11));
        } else {
          activity.bufferManager.closeTab(tab);
        }
        return;
      default:
        throw new UnsupportedOperationException("TabCallbacks kind " + kind);
    }
  }

  public void b(int index) {
    switch (kind) {
      case 3:
        // A line ending picked (Scintilla's SC_EOL_CRLF, SC_EOL_CR, SC_EOL_LF): the lines are
        // converted to it, as one undoable change that marks the tab modified.
        activity.binding.editor.beginBatchEdit();
        NativeUtils.convertEOL0(activity.binding.editor.getScintilla(), index, true);
        activity.binding.editor.endBatchEdit();
        activity.setModified(tab, tab.hasContent());
        return;
      default:
        throw new UnsupportedOperationException("TabCallbacks kind " + kind);
    }
  }

  @Override
  public void onEncoding(TextEncoding encoding) {
    switch (kind) {
      case 2:
        // Reopen with encoding: the file is read again in the chosen charset.
        tab.setEncoding(encoding);
        tab.loadAsync(activity.binding.editor).observe(activity, new ResultObserver(activity, 8));
        return;
      default:
        throw new UnsupportedOperationException("TabCallbacks kind " + kind);
    }
  }

  @Override
  public void onPathConfirmed(FilePath path, TextEncoding encoding) {
    switch (kind) {
      case 1:
        // Save as: the chosen file and charset.
        activity.saveWithEncoding(tab, path, encoding, false);
        return;
      default:
        throw new UnsupportedOperationException("TabCallbacks kind " + kind);
    }
  }
}
