package com.dratenex.nmm;

import com.dratenex.protect.NativeUtil;

import commons.text.ScintillaView;
import app.editor.ui.DocumentTab;

/**
 * Reports caret moves in a Scintilla view to its activity.
 */
public final class CaretListener implements commons.text.CaretListener {
  public final TextEditorActivity activity;

  static {
    NativeUtil.classesInit0(222);
  }

  public CaretListener(TextEditorActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onCaretChanged(ScintillaView view, int caret) {
    // Typing, deleting, undo and redo all move the caret: the modified mark is brought up to date.
    DocumentTab tab = (DocumentTab) activity.bufferManager.text.get();
    if (tab != null && tab.getDocument() != null) {
      activity.setModified(tab, tab.hasContent());
    }
  }
}
