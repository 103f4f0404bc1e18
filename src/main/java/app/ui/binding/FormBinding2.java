/*
 * Abstract base that holds the views of a form bound to an ArchiveOptions: a button, a checkbox,
 * three text inputs, four spinners, two input layouts and a status text. It has no binding logic
 * of its own. A subclass locates the views and passes them to the constructor, which only stores
 * them.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.google.android.material.textfield.TextInputLayout;
import com.dratenex.common.widget.DrawableClickTextInputEditText;

import app.archive.ArchiveOptions;

public abstract class FormBinding2 extends ViewDataBinding {
    // variables
    public ArchiveOptions mViewModel;
    /**
     * Every view field is final and assigned once in the constructor, so subclasses can read these
     * views but cannot replace them.
     */
    public final Button btnAdd;
    public final CheckBox checkBox;
    public final DrawableClickTextInputEditText firstInput;
    public final DrawableClickTextInputEditText secondInput;
    public final DrawableClickTextInputEditText thirdInput;
    public final AppCompatSpinner firstSpinner;
    public final AppCompatSpinner secondSpinner;
    public final AppCompatSpinner thirdSpinner;
    public final AppCompatSpinner fourthSpinner;
    public final TextInputLayout firstTil;
    public final TextInputLayout secondTil;
    public final TextView status;

    public FormBinding2(DataBindingComponent bindingComponent, View root
            , Button btnAdd
            , CheckBox checkBox
            , DrawableClickTextInputEditText firstInput
            , DrawableClickTextInputEditText secondInput
            , DrawableClickTextInputEditText thirdInput
            , AppCompatSpinner firstSpinner
            , AppCompatSpinner secondSpinner
            , AppCompatSpinner thirdSpinner
            , AppCompatSpinner fourthSpinner
            , TextInputLayout firstTil
            , TextInputLayout secondTil
            , TextView status
    ) {
        // The 1 reserves one observable slot in this binding, which a subclass can register its
        // model in.
        super(bindingComponent, root, 1);
        this.btnAdd = btnAdd;
        this.checkBox = checkBox;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.thirdInput = thirdInput;
        this.firstSpinner = firstSpinner;
        this.secondSpinner = secondSpinner;
        this.thirdSpinner = thirdSpinner;
        this.fourthSpinner = fourthSpinner;
        this.firstTil = firstTil;
        this.secondTil = secondTil;
        this.status = status;
    }
}
