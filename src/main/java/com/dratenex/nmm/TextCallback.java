package com.dratenex.nmm;

import com.dratenex.protect.NativeUtil;

import app.dialog4.StringCallback;
import app.filechooser.ChooserResultListener;
import app.files.TextEncoding;
import app.vfs.FilePath;

/**
 * Chooser and text callback with two untyped values and a flag read by native code.
 */
public final class TextCallback implements ChooserResultListener, StringCallback {

  public final Object first;
  public final Object second;
  public final boolean flag;

  static {
    NativeUtil.classesInit0(220);
  }

  public TextCallback(Object first, Object second, boolean flag) {
    this.first = first;
    this.second = second;
    this.flag = flag;
  }

  @Override
  public native void onPathConfirmed(FilePath path, TextEncoding encoding);

  @Override
  public native void onResult(String text);
}
