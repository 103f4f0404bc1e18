/*
 * Copies state from two controls of a ViewOptionsBinding back into its CompressionSettings, the
 * inverse direction of data binding; mMode picks which control is read. Each path writes only when
 * the view and the settings disagree and then calls notifyChange, so the rebind that follows finds
 * them equal and does not loop.
 */
package app.ui.binding;

import androidx.databinding.InverseBindingListener;
import app.archive.CompressionSettings;

public final class CheckedChangeListener implements InverseBindingListener {
    public final int mMode;
    public final ViewOptionsBinding mOwner;

    public CheckedChangeListener(ViewOptionsBinding owner, int mode) {
        this.mMode = mode;
        this.mOwner = owner;
    }

    @Override
    public final void onChange() {
        switch (mMode) {
            // Mode 0 mirrors the hidden-files checkbox into sorted; unchecking also copies source
            // into target, method into level and multiVolume into encrypted before listeners are
            // told.
            case 0: {
                ViewOptionsBinding owner = this.mOwner;
                boolean hiddenFilesCheckIsChecked = owner.hiddenFilesCheck.isChecked();
                CompressionSettings viewState = owner.viewState;
                // Without settings attached there is nothing to write back, so the edit is
                // dropped.
                if (viewState != null) {
                    boolean viewStateShowHiddenFilesHiddenFilesCheckIsChecked = viewState.sorted;
                    boolean callbackinvokedtrue = (viewStateShowHiddenFilesHiddenFilesCheckIsChecked != hiddenFilesCheckIsChecked);
                    if (callbackinvokedtrue) {
                        CompressionSettings viewState1 = viewState;
                        viewState.sorted = hiddenFilesCheckIsChecked;
                        if (!hiddenFilesCheckIsChecked) {
                            viewState1.target = viewState1.source;
                            viewState1.level = viewState1.method;
                            viewState1.encrypted = viewState1.multiVolume;
                        }
                        viewState1.notifyChange();
                    }
                }
                break;
            }
            // Any other mode only reacts to the button becoming checked: with level 3 and the
            // button checked, level becomes 7 and listeners are notified; with the button
            // unchecked nothing is written.
            default: {
                ViewOptionsBinding owner = this.mOwner;
                boolean sortByTypeButtonK = owner.sortByTypeButton.checked;
                CompressionSettings viewState = owner.viewState;
                if (viewState != null) {
                    int viewStateSortByEXTENSION7 = viewState.level;
                    boolean callbackinvokedtrue = viewStateSortByEXTENSION7 != 7 && sortByTypeButtonK;
                    if (callbackinvokedtrue) {
                        CompressionSettings viewState1 = viewState;
                        viewState.level = 7;
                        viewState1.notifyChange();
                    }
                }
                break;
            }
        }
    }
}
