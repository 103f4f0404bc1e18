/*
 * Holds the views of a session-choice form: a check box, a list, a search field, four radio
 * buttons and a RadioGroup, plus a mutable SavedState. SessionModeListener turns the group's
 * checked button into a mode on a SavedState.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import app.session.SavedState;

import com.google.android.material.radiobutton.MaterialRadioButton;
import com.dratenex.common.widget.DrawableClickTextInputEditText;


public abstract class SessionChoiceBinding extends ViewDataBinding {
    public final AppCompatCheckBox checkBox;
    public final RecyclerView recyclerView;
    public final DrawableClickTextInputEditText searchInput;
    public final MaterialRadioButton newSessionRadio;
    public final MaterialRadioButton currentSessionRadio;
    public final MaterialRadioButton subprocessWindowRadio;
    public final MaterialRadioButton subprocessInplaceRadio;
    public final RadioGroup radioGroup;
    /**
     * Null until assigned; the constructor does not set it.
     */
    public SavedState viewModel;

    /**
     * Arguments are stored in parameter order; the four radio buttons share a type, so a swapped
     * argument would compile and bind the wrong button.
     */
    public SessionChoiceBinding(DataBindingComponent dataBindingComponent, View view, AppCompatCheckBox checkBox, RecyclerView recyclerView, DrawableClickTextInputEditText searchInput, MaterialRadioButton newSessionRadio, MaterialRadioButton currentSessionRadio, MaterialRadioButton subprocessWindowRadio, MaterialRadioButton subprocessInplaceRadio, RadioGroup radioGroup) {
        // One observable slot is reserved.
        super(dataBindingComponent, view, 1);
        this.checkBox = checkBox;
        this.recyclerView = recyclerView;
        this.searchInput = searchInput;
        this.newSessionRadio = newSessionRadio;
        this.currentSessionRadio = currentSessionRadio;
        this.subprocessWindowRadio = subprocessWindowRadio;
        this.subprocessInplaceRadio = subprocessInplaceRadio;
        this.radioGroup = radioGroup;
    }
}
