/*
 * Holds the editor's size limits and two flags. The constructor sets defaults, then overrides them
 * from the editor table left behind by the bundled Lua script nmm/init_settings.lua. load() builds
 * one shared instance lazily with double-checked locking on the volatile field, so through load()
 * the script runs at most once.
 */
package com.dratenex.nmm;

import com.dratenex.base.BaseApp;
import com.dratenex.protect.NativeUtil;

import app.files.AppUtils;
import mao.commons.jlua.LuaAndroid;
import mao.commons.jlua.LuaState;

public final class EditorSettings {
  public static volatile EditorSettings instance;

  public long maxFileSize;
  public long maxStyleSize;
  public long maxSaveToSessionSize;
  public boolean showToast;
  public long maxWrapSize;
  public boolean useEditorConfig;

  static {
    NativeUtil.classesInit0(2);
  }

  public EditorSettings() {
    // Defaults, overridden by nmm/init_settings.lua where it sets a value
    maxFileSize = 80 * 1024 * 1024;
    // 16 MiB, written as 16 * 1024 * 1024 bytes.
    maxStyleSize = 16777216;
    maxSaveToSessionSize = 150 * 1024 * 1024;
    showToast = true;
    maxWrapSize = 6 * 1024 * 1024;
    this.useEditorConfig = true;

    try (var lua = LuaAndroid.newState(BaseApp.instance.getFileCache())) {
      lua.load(AppUtils.readAsset(BaseApp.instance, "nmm/init_settings.lua"), null);
      lua.call(0, 0);
      lua.getGlobal("editor");
      // Each getField pushes a field of the table on top, so this walks into settings and then
      // limits; every scalar read is popped to get back to its table.
      if (lua.isTable(-1)) {
        lua.getField("settings");
        lua.getField("limits");
        lua.getField("maxFileSize");
        long value = lua.toInteger(-1);
        lua.pop(1);
        // Only a positive value replaces the default, so 0 or a negative value keeps 80 MiB.
        if (value > 0) maxFileSize = value;

        lua.getField("maxSaveToSessionSize");
        value = lua.toInteger(-1);
        boolean nil = lua.isNil(-1);
        lua.pop(1);

        // Unlike maxFileSize, nil is checked separately here, so 0 is accepted as a limit.
        if (value >= 0 && !nil) maxSaveToSessionSize = value;

        lua.getField("maxStyleSize");
        value = lua.toInteger(-1);
        nil = lua.isNil(-1);
        lua.pop(1);

        if (value >= 0 && !nil) maxStyleSize = value;

        // Pops limits, which leaves settings on top for useEditorConfig and wrap.
        lua.pop(1);

        lua.getField("useEditorConfig");
        boolean enabled = lua.toBoolean(-1);
        if (!lua.isNil(-1)) {
          useEditorConfig = enabled;
        }
        lua.pop(1);

        // wrap is a subtable: its maxsize and toast are read only when it exists.
        lua.getField("wrap");
        if (!lua.isNil(-1)) {
          lua.getField("maxsize");
          if (!lua.isNil(-1)) maxWrapSize = lua.toInteger(-1);

          lua.pop(1);

          lua.getField("toast");
          if (!lua.isNil(-1)) showToast = lua.toBoolean(-1);

          lua.pop(1);
        }

        // Pops wrap, whether nil or not; the rest of the stack goes when try-with-resources closes
        // the state.
        lua.pop(1);
      }

    } catch (Exception e) {
      // A failure anywhere in loading or reading the script keeps the values set so far and is
      // only printed.
      e.printStackTrace();
    }
  }

  public static native EditorSettings a();

  /** The settings, read from the script on first use and kept in instance. */
  public static EditorSettings load() {
    // Reading the field into a local costs one volatile read on the fast path; the second check
    // under the lock stops two threads from both constructing.
    EditorSettings settings = instance;
    if (settings == null) {
      synchronized (EditorSettings.class) {
        settings = instance;
        if (settings == null) {
          settings = new EditorSettings();
          instance = settings;
        }
      }
    }
    return settings;
  }
}
