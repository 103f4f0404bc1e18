/*
 * Holds the start and end offsets of a byte selection as two NumberField values for data binding.
 * Each field gets its label from a string resource when built, and the updates flag gets its
 * change listener once, in the constructor.
 */
package com.dratenex.hexedit.viewmodel;

import androidx.lifecycle.ViewModel;

import app.archive.NativeRefHandle;
import app.files.AppUtils;
import androidx.databinding.ObservableBoolean;

import in.mfile.R;

public final class SelectionViewModel extends ViewModel {
    public final ObservableBoolean updates = new ObservableBoolean(false);
    public final NumberField start = new NumberField();
    public final NumberField end = new NumberField();

    public SelectionViewModel(long start, long end) {
        String hexSelStart = AppUtils.getString2(R.string.hex_select_start);
        // The label is written, and its change announced, only when it differs from the current
        // initialText.
        if (!hexSelStart.equals(this.start.initialText)) {
            this.start.initialText = hexSelStart;
            this.start.notifyPropertyChanged(170);
        }
        String hexSelEnd = AppUtils.getString2(R.string.hex_select_end);
        if (!hexSelEnd.equals(this.end.initialText)) {
            this.end.initialText = hexSelEnd;
            this.end.notifyPropertyChanged(170);
        }
        this.start.setValue(start);
        this.end.setValue(end);

        updates.addOnPropertyChangedCallback(new NativeRefHandle(this, 3));
    }
}
