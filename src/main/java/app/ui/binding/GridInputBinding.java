/*
 * Abstract binding that holds a text input and a GridLayout for grid entry, plus a GridData
 * variable. It passes 1 to the superclass as its count of observable local fields.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;

import androidx.gridlayout.widget.GridLayout;

import com.dratenex.common.widget.DrawableClickTextInputEditText;

import app.editor.ui.GridData;

public abstract class GridInputBinding extends ViewDataBinding
{


    public final DrawableClickTextInputEditText inputView;

    public final GridLayout gridView;
    public GridData data;

    public GridInputBinding(DataBindingComponent dataBindingComponent, View view, DrawableClickTextInputEditText input, GridLayout gridLayout) {
        super(dataBindingComponent, view, 1);
        inputView = input;
        gridView = gridLayout;
    }
}
