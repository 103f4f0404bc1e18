package com.dratenex.nmm;

import com.dratenex.protect.NativeUtil;

import app.dialog4.ConfirmListener;
import app.filechooser.ChooserResultListener;
import app.files.TextEncoding;
import app.ui.Refreshable;
import app.vfs.FilePath;
import commons.text.TextListener;
import androidx.activity.result.ActivityResultCallback;
import scroll.Dismissible;
import symbol.SymbolEntry;

/**
 * One callback object for many editor events; kind picks the behaviour in the native methods.
 */
public final class TextEditorCallbacks implements ChooserResultListener, ActivityResultCallback, TextListener, SymbolSelectListener, Dismissible, Refreshable, ConfirmListener {
  public final int kind;
  public final TextEditorActivity activity;

  static {
    NativeUtil.classesInit0(234);
  }

  /**
   * activity is held strongly, so this callback keeps it alive while registered.
   */
  public TextEditorCallbacks(TextEditorActivity activity, int kind) {
    this.kind = kind;
    this.activity = activity;
  }

  @Override
  public native void onConfirm(boolean confirmed);

  @Override
  public native void c();

  @Override
  public native void refresh();

  @Override
  public native void onPathConfirmed(FilePath path, TextEncoding encoding);

  @Override
  public native void onSymbolSelected(SymbolEntry entry);

  @Override
  public native void onActivityResult(Object value);

  @Override
  public native void dismiss();
}
