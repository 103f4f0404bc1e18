/*
 * Pairs an int kind with an untyped value and acts as both a file-chooser result listener and a
 * view condition; both the path handler and the f(View) test are native.
 */
package com.dratenex.nmm;

import android.view.View;

import com.dratenex.protect.NativeUtil;

import app.filechooser.ChooserResultListener;
import app.files.TextEncoding;
import app.vfs.FilePath;
import viewutil.ViewCondition;

public final class ViewFilterCallback implements ChooserResultListener, ViewCondition {
  public final Object value;

  public final int kind;

  static {
    NativeUtil.classesInit0(223);
  }

  public ViewFilterCallback(int kind, Object value) {
    this.value = value;
    this.kind = kind;
  }

  @Override
  public native void onPathConfirmed(FilePath path, TextEncoding encoding);

  @Override
  public native boolean f(View view);
}
