/*
 * A Runnable bound to a TextEditorActivity; its only state is that activity, and the work it does
 * on run is native.
 */
package com.dratenex.nmm;

import com.dratenex.protect.NativeUtil;

public final class EditorRunnable implements Runnable {
  public final TextEditorActivity activity;

  static {
    NativeUtil.classesInit0(227);
  }

  public EditorRunnable(TextEditorActivity activity) {
    this.activity = activity;
  }

  @Override
  public final native void run();
}
