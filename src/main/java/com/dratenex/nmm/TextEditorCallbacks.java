package com.dratenex.nmm;

import com.dratenex.protect.NativeUtil;

import app.dialog4.ConfirmListener;
import app.filechooser.ChooserResultListener;
import app.files.TextEncoding;
import app.ui.Refreshable;
import app.vfs.FilePath;
import commons.text.TextListener;
import androidx.activity.result.ActivityResultCallback;
import scroll.Dismissible;
import symbol.SymbolEntry;
import app.editor.ui.BottomBarItem;
import app.files.AppUtils;
import app.shortcut.ItemType;
import mao.commons.jlua.LuaState;

/**
 * One callback object for many editor events; kind picks the behaviour in the native methods.
 */
public final class TextEditorCallbacks implements ChooserResultListener, ActivityResultCallback, TextListener, SymbolSelectListener, Dismissible, Refreshable, ConfirmListener {
  public final int kind;
  public final TextEditorActivity activity;

  static {
    NativeUtil.classesInit0(234);
  }

  /**
   * activity is held strongly, so this callback keeps it alive while registered.
   */
  public TextEditorCallbacks(TextEditorActivity activity, int kind) {
    this.kind = kind;
    this.activity = activity;
  }

  @Override
  public native void onConfirm(boolean confirmed);

  @Override
  public native void c();

  @Override
  public void refresh() {
    switch (kind) {
      case 5:
        // The search options popup goes once a choice in it is made.
        if (activity.popupWindow != null) {
          activity.popupWindow.dismiss();
        }
        return;
      case 6:
        // A past search was picked (or the last one deleted): the list goes.
        if (activity.findReplaceHelper != null) {
          activity.findReplaceHelper.dismissPopup();
        }
        return;
      default:
        throw new UnsupportedOperationException("TextEditorCallbacks kind " + kind);
    }
  }

  @Override
  public native void onPathConfirmed(FilePath path, TextEncoding encoding);

  @Override
  public void onSymbolSelected(SymbolEntry entry) {
    switch (kind) {
      case 3: {
        // A bottom-bar button: text is inserted at the caret, a key is typed, a command runs.
        BottomBarItem item = entry.item;
        TextEditorApi api = activity.api;
        if (item.itemType == ItemType.TEXT) {
          api.insertString(item.action);
        } else if (item.itemType == ItemType.KEY) {
          if (item.charCode != 0) {
            api.insertString(new String(Character.toChars(item.charCode)));
          } else {
            api.sendKey(item.keyCode);
          }
        } else if (item.itemType == ItemType.COMMAND) {
          LuaState l = activity.luaState;
          try {
            l.loadBuffer(item.action, item.label);
            l.call(0, 0);
          } catch (Exception e) {
            AppUtils.showErrorDialog(activity, e.getMessage());
          }
        }
        return;
      }
      default:
        throw new UnsupportedOperationException("TextEditorCallbacks kind " + kind);
    }
  }

  @Override
  public native void onActivityResult(Object value);

  @Override
  public void dismiss() {
    switch (kind) {
      case 4: {
        // The query field's icons: the arrow at its end lists the past searches, the search icon
        // at its start the search options.
        com.dratenex.common.widget.DrawableClickTextInputEditText field = activity.binding.replaceInput;
        if (field.rightDrawable != null && field.touchX > field.getWidth() / 2) {
          activity.showSearchHistory(0);
        } else {
          activity.showFindDialog();
        }
        return;
      }
      case 7:
        // The arrow at the replacement field's end: the past replacements.
        activity.showSearchHistory(1);
        return;
      default:
        throw new UnsupportedOperationException("TextEditorCallbacks kind " + kind);
    }
  }
}
