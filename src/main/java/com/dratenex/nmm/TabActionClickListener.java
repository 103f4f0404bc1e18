/*
 * Click listener for one DocumentTab in a MultiTypeListAdapter, with an action number; the click
 * is handled natively, although the fields match those of TabMenuClickListener.
 */
package com.dratenex.nmm;

import android.view.View;

import com.dratenex.aterm.MultiTypeListAdapter;
import com.dratenex.protect.NativeUtil;

import app.editor.ui.DocumentTab;

public final class TabActionClickListener implements View.OnClickListener {

  public final int action;
  public final MultiTypeListAdapter host;
  public final DocumentTab tab;

  static {
    NativeUtil.classesInit0(71);
  }

  public TabActionClickListener(MultiTypeListAdapter host, DocumentTab tab, int action){
    this.action = action;
    this.host = host;
    this.tab = tab;
 }

  @Override
  public final native void onClick(View view);
}
