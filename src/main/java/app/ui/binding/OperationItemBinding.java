/*
 * Base binding for one operation row: a button, a status text and a path text, plus an
 * AbstractOperation that a subclass binds. The 1 passed to the superclass reserves one observable
 * slot for that operation.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.dratenex.files.operations.AbstractOperation;

public abstract class OperationItemBinding extends ViewDataBinding {
    public final AppCompatButton button;
    public AbstractOperation mOperation;
    public final TextView pathText;
    public final TextView status_text;

    public OperationItemBinding(DataBindingComponent _bindingComponent, View _root, AppCompatButton button, TextView status_text, TextView pathText) {
        super(_bindingComponent, _root, 1);
        this.button = button;
        this.status_text = status_text;
        this.pathText = pathText;
    }
}
