package app.ui.binding;

import android.view.View;

import androidx.gridlayout.widget.GridLayout;

import com.dratenex.common.widget.DrawableClickTextInputEditText;

import app.editor.ui.GridData;

public abstract class GridInputBinding extends x0.y_2
{


    public final DrawableClickTextInputEditText inputView;

    public final GridLayout gridView;
    public GridData data;

    public GridInputBinding(x0.f_2 dataBindingComponent, View view, DrawableClickTextInputEditText input, GridLayout gridLayout) {
        // One observable slot is reserved for this binding.
        super(dataBindingComponent, view, 1);
        inputView = input;
        gridView = gridLayout;
    }
}
