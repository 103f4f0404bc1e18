/*
 * Abstract binding base for a checksum row holding a check box, a spinner and a click-to-copy text
 * view, plus a mutable checksum view model that the constructor leaves unset.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSpinner;

import com.dratenex.common.view.ClickCopyTextView;
import com.dratenex.hexedit.viewmodel.ChecksumViewModel;

public abstract class CheckBoxSpinnerBinding extends ViewDataBinding {
    public final AppCompatCheckBox mCheckBox;
    public final ClickCopyTextView mCopyText;
    public ChecksumViewModel mViewModel;
    public final AppCompatSpinner mSpinner;

    public CheckBoxSpinnerBinding(DataBindingComponent cmp, View view, AppCompatCheckBox checkBox, AppCompatSpinner spinner, ClickCopyTextView copyText) {
        // Four observable slots are reserved for the change tracking of the concrete binding.
        super(cmp, view, 4);
        mCheckBox = checkBox;
        mSpinner = spinner;
        mCopyText = copyText;
    }
}
