/*
 * Turns a context and an input into an Intent, and a returned Intent with its result code into a
 * value, all in native methods; the int mode is kept in a public field and the superclass gets 9.
 */
package com.dratenex.nmm;

import android.content.Intent;

import com.dratenex.protect.NativeUtil;

import app.actions.KindedCallback;

public final class DocumentPickerContract extends com.bumptech.glide.d_2 {
  public final int mode;

  static {
    NativeUtil.classesInit0(5);
  }

  public DocumentPickerContract(int mode) {
    super(9);
    this.mode = mode;
  }

  @Override
  public native KindedCallback H(androidx.appcompat.app.AppCompatActivity context, Object input);

  @Override
  public final native Object P(Intent intent, int resultCode);

  @Override
  public final native Intent o(androidx.appcompat.app.AppCompatActivity context, Object input);
}
