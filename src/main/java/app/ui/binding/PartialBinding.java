package app.ui.binding;

import android.view.View;

import app.bindingbase.DataBindingBase;
import app.editor.ui.DocumentTab;

/**
 * Base type whose subclass binds a DocumentTab.
 */
public abstract class PartialBinding extends DataBindingBase
{
    public DocumentTab binding;
    
    public PartialBinding(final View view, final int localFieldCount) {
        super(view, localFieldCount);
    }
}
