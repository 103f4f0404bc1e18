package com.dratenex.nmm;

import androidx.lifecycle.Observer;

import com.dratenex.protect.NativeUtil;

import app.editor.ui.DocumentTab;
import app.files.AppUtils;

/**
 * The position value tags which result the activity should handle; for example, TextEditorApi
 * passes 8 for a loaded file.
 */
public final class ResultObserver implements Observer {
    public final int position;
    public final TextEditorActivity activity;

    static {
        NativeUtil.classesInit0(8);
    }

    public ResultObserver(TextEditorActivity activity, int position) {
        this.position = position;
        this.activity = activity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (position) {
            case 8: {
                // A loaded tab: shown in the editor through the binding, even after a load error.
                DocumentTab tab = (DocumentTab) obj;
                if (tab.loadError != null) {
                    AppUtils.showErrorDialog(activity, tab.loadError.getMessage());
                }
                activity.bufferManager.text.set(tab);
                tab.notifyChange();
                // With "open files read-only" set, an opened file starts locked (a new untitled one not).
                if (TextEditorPrefs.getPreferences().getBoolean("readonly_open", false)
                        && !app.editor.ui.EditorViewModel.tempDir.equals(tab.file.parent)) {
                    activity.setLocked(true);
                }
                return;
            }
            case 9: {
                // A saved tab: the document's save point clears the modified mark in the title.
                DocumentTab tab = (DocumentTab) obj;
                if (tab.loadError != null) {
                    AppUtils.showErrorDialog(activity, tab.loadError.getMessage());
                    return;
                }
                tab.getDocument().setSavePoint();
                tab.notifyPropertyChanged(106);
                return;
            }
            case 11: {
                // A tab saved on its way out: closed once the file is written.
                DocumentTab tab = (DocumentTab) obj;
                if (tab.loadError != null) {
                    AppUtils.showErrorDialog(activity, tab.loadError.getMessage());
                    return;
                }
                tab.getDocument().setSavePoint();
                activity.bufferManager.closeTab(tab);
                return;
            }
            case 10: {
                // The typed query: with mark all on, every match in the document carries the find
                // marker (indicator 8, the first one free for the app); otherwise the marks go.
                app.editor.ui.FindReplaceState state = activity.bufferManager.findReplace;
                app.editor.ui.SearchOptions options = (app.editor.ui.SearchOptions) state.options;
                commons.text.ScintillaView editor = activity.binding.editor;
                String query = options.markAll && obj != null ? (String) obj : "";
                commons.text.NativeUtils.markAll0(editor.getScintilla(), query, options.flags, 0, Integer.MAX_VALUE, 8, editor.indicatorFindMarkerFore);
                editor.invalidate();
                return;
            }
            default:
                throw new UnsupportedOperationException("ResultObserver kind " + position);
        }
    }
}
