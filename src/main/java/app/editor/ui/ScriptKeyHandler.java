package app.editor.ui;

import android.view.KeyEvent;

import app.script.ScriptHandle;

import com.dratenex.openapi.NmmApi;
import com.dratenex.protect.NativeUtil;

import mao.commons.jlua.LuaState;

import java.util.ArrayList;

public final class ScriptKeyHandler {
    public ArrayList scripts;

    static {
        NativeUtil.classesInit0(127);
    }

    /**
     * Scripts are kept in an untyped list. The key event is dispatched together with the Lua state
     * and the API handle.
     */
    public native boolean a(LuaState L, NmmApi nmm, int retval, KeyEvent event);

    public native ScriptHandle b(Class script);

    public native ArrayList c();
}
