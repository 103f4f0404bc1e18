package com.dratenex.nmm;

import com.dratenex.protect.NativeUtil;

import commons.text.ScintillaView;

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
  public final native void onCaretChanged(ScintillaView view, int caret);
}
