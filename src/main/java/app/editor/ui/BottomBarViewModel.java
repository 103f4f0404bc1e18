/*
 * Holds the bottom bar items for the UI. The constructor fills items from the user's bottom bar
 * script, or from the bundled default asset when that script is empty or fails to load or parse. c
 * writes items back as a script that returns a table of tables. Each loaded item gets a new random
 * id.
 */
package app.editor.ui;

import android.text.TextUtils;

import androidx.lifecycle.ViewModel;

import com.dratenex.base.BaseApp;
import com.dratenex.protect.NativeUtil;

import app.files.AppUtils;
import app.files.ObservableList;
import app.shortcut.Shortcut;

import commons.text.CharSequenceUtils;

import java.util.ArrayList;

/**
 * viewmodel for the bottom bar items.
 * <p>
 * loads the configured bar, falling back to the default script.
 */
public class BottomBarViewModel extends ViewModel {

    public final ObservableList items;

    static {
        NativeUtil.classesInit0(129);
    }

    public BottomBarViewModel() {
        items = new ObservableList();

        items.clear();
        try {
            ArrayList shortcuts;
            try {
                String code = CharSequenceUtils.getBottomBarScript();
                if (TextUtils.isEmpty(code)) {
                    code = AppUtils.readAssetText(BaseApp.instance, "nmm/default_bottombar.lua");
                }
                shortcuts = CharSequenceUtils.parseShortcuts(code);
            } catch (Exception e) {
                shortcuts = CharSequenceUtils.parseShortcuts(AppUtils.readAssetText(BaseApp.instance, "nmm/default_bottombar.lua"));
            }
            for (Shortcut i : (ArrayList<Shortcut>) shortcuts) {
                items.add(new BottomBarItem(i));
            }
        } catch (Exception ignored) {
        }
    }

    /** Writes the items as the user's bottom bar script (files/nmm/bottombar.lua), one table each. */
    public final void c() {
        // Two items give "return {\n{...},\n{...},\n}\n"; Lua accepts the comma after the last
        // table.
        StringBuilder sb = new StringBuilder("return {\n");
        for (Object item : items) {
            sb.append(((BottomBarItem) item).toLua()).append(",\n");
        }
        sb.append("}\n");
        java.io.File file = new java.io.File(BaseApp.instance.getFilesDir(), "nmm/bottombar.lua");
        // mkdirs creates the nmm directory on the first save; a write failure is swallowed, so
        // callers get no signal of it.
        file.getParentFile().mkdirs();
        try {
            java.nio.file.Files.write(file.toPath(), sb.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        } catch (java.io.IOException ignored) {
        }
    }
}
