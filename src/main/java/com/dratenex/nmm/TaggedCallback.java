package com.dratenex.nmm;

import app.dialog4.StringCallback;
import app.editor.ui.BottomBarItem;
import app.settings.SelectionCallback;
import com.dratenex.protect.NativeUtil;

/**
 * A single class that covers several callbacks, and kind selects which behaviour the native code
 * applies to owner.
 */
public final class TaggedCallback implements StringCallback, SelectionCallback {
    public final int kind;
    public final Object owner;

    static {
        NativeUtil.classesInit0(238);
    }

    public TaggedCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onResult(String name) {
        switch (kind) {
            case 0: {
                // Go to line: the typed number counts lines from 1; text that is no number is ignored.
                TextEditorActivity activity = (TextEditorActivity) owner;
                try {
                    activity.setLineNumber(activity.binding.editor, Math.max(0, Integer.parseInt(name.trim()) - 1));
                } catch (NumberFormatException e) {
                    // not a line number
                }
                return;
            }
            default:
                throw new UnsupportedOperationException("TaggedCallback kind " + kind);
        }
    }

    @Override
    public void onSelected(BottomBarItem cloneItem) {
        switch (kind) {
            case 2: {
                // The edited copy replaces its item in the bar's list; a new one is added at the end.
                app.files.ObservableList items = ((app.editor.ui.BottomBarViewModel) owner).items;
                int index = items.indexOf(cloneItem);
                if (index >= 0) {
                    items.set(index, cloneItem);
                } else {
                    items.add(cloneItem);
                }
                return;
            }
            default:
                throw new UnsupportedOperationException("TaggedCallback kind " + kind);
        }
    }
}
