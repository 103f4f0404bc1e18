/*
 * Long-click handler bound to a TextEditorActivity, with native logic; under
 * View.OnLongClickListener, its return value tells whether the long click was consumed.
 */
package com.dratenex.nmm;

import android.view.View;

import com.dratenex.protect.NativeUtil;

public final class LongClickListener implements View.OnLongClickListener {
  public final TextEditorActivity activity;

  static {
    NativeUtil.classesInit0(216);
  }

  public LongClickListener(TextEditorActivity activity) {
    this.activity = activity;
  }

  @Override
  public final native boolean onLongClick(View view);
}
