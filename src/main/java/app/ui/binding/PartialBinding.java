/*
 * Abstract binding base that adds only a mutable DocumentTab field and passes the view and
 * observed-field count straight to ViewDataBinding.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import android.view.View;

import app.editor.ui.DocumentTab;

public abstract class PartialBinding extends ViewDataBinding
{
    public DocumentTab binding;
    
    public PartialBinding(final View view, final int localFieldCount) {
        super(view, localFieldCount);
    }
}
