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
            default:
                throw new UnsupportedOperationException("ResultObserver kind " + position);
        }
    }
}
