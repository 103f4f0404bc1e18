/*
 * Click handler bound to a TextEditorActivity, with an int kind stored beside it; the click itself
 * and the class's static setup are native.
 */
package com.dratenex.nmm;

import android.view.View;

import com.dratenex.protect.NativeUtil;

public final class EditorClickListener implements View.OnClickListener {

  public final int kind;
  public final TextEditorActivity activity;

  static {
    NativeUtil.classesInit0(229);
  }

  public EditorClickListener(TextEditorActivity activity, int kind) {
    this.kind = kind;
    this.activity = activity;
  }

  @Override
  public final native void onClick(View view);
}
