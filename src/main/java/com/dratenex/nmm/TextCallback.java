package com.dratenex.nmm;

import com.dratenex.protect.NativeUtil;

import app.dialog4.StringCallback;
import app.filechooser.ChooserResultListener;
import app.files.TextEncoding;
import app.vfs.FilePath;

/**
 * Chooser and text callback with two untyped values and a flag (for the colour picker: the
 * script gave its colour as a "#..." string).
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
  public void onResult(String text) {
    // The colour picker's result goes to the Lua function left on the thread: a "#..." string
    // when the script gave one, otherwise the colour as an integer.
    com.dratenex.openapi.NmmApi api = (com.dratenex.openapi.NmmApi) first;
    mao.commons.jlua.LuaState lua = (mao.commons.jlua.LuaState) second;
    if (lua.isFunction()) {
      try {
        if (flag) {
          lua.pushString(text);
        } else {
          lua.pushInteger(android.graphics.Color.parseColor(text));
        }
        lua.call(1, 0);
      } catch (Exception e) {
        app.files.AppUtils.showExceptionDialog(api.getContext(), e);
      } finally {
        lua.close();
      }
    }
  }
}
