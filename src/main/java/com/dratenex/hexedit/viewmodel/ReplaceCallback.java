/*
 * Receives the end of a search or replace on a SpannedBuffer, clears the view model's searchBusy
 * flag and reports the outcome.
 */
package com.dratenex.hexedit.viewmodel;

import com.dratenex.base.BaseApp;

import in.mfile.R;

import app.commons.hex.SeekCallback;
import app.commons.hex.Selections;
import app.commons.hex.SpannedBuffer;

import app.files.AppUtils;

public final class ReplaceCallback implements SeekCallback {
    public final HexEditViewModel viewModel;

    public ReplaceCallback(HexEditViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void seek(long index, long step, SpannedBuffer sender) {
        this.viewModel.searchBusy.set(false);
        // A non-negative index is a match and is selected with step as the other bound; negative
        // codes only go to reportResult for a toast.
        if (index >= 0) {
            Selections.setSelection(sender, index, step);
        }
        HexEditViewModel.reportResult(index);
    }

    public void onReplaceDone(SpannedBuffer sender, int replacements, long firstStart, long lastStart) {
        this.viewModel.searchBusy.set(false);
        if (replacements > 0) {
            if (firstStart >= 0 && lastStart >= 0) {
                Selections.setSelection(sender, firstStart, lastStart);
            }
            BaseApp.showToast(AppUtils.getFormattedString(R.string.replacement_count, replacements));
            return;
        }
        // With no replacements, firstStart goes to reportResult, so -1 shows the not found toast.
        HexEditViewModel.reportResult(firstStart);
    }
}
