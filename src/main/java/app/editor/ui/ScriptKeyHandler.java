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
    public boolean a(LuaState L, NmmApi nmm, int retval, KeyEvent event) {
        // A key pressed with the modifiers of a command's shortcut runs the command's script, the
        // API as its argument; the key's release is taken too, so nothing else sees the key.
        int modifiers = event.getMetaState() & (KeyEvent.META_SHIFT_ON | KeyEvent.META_ALT_ON | KeyEvent.META_CTRL_ON | KeyEvent.META_META_ON);
        for (Object script : c()) {
            KeyMapping mapping = (KeyMapping) script;
            if (mapping.keyCode == event.getKeyCode() && mapping.modifiers == modifiers) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    L.loadBuffer(mapping.spec.action, mapping.spec.label);
                    L.pushJavaObject(nmm);
                    L.call(1, retval);
                }
                return true;
            }
        }
        return false;
    }

    public native ScriptHandle b(Class script);

    /** The shortcut keys of the bottom bar's commands (a command with a key character), read once. */
    public ArrayList c() {
        if (scripts == null) {
            scripts = new ArrayList();
            for (Object item : new BottomBarViewModel().items) {
                app.shortcut.Shortcut shortcut = ((BottomBarItem) item).g();
                if (shortcut.type == app.shortcut.ItemType.COMMAND && shortcut.charCode != 0) {
                    scripts.add(new KeyMapping(shortcut));
                }
            }
        }
        return scripts;
    }
}
