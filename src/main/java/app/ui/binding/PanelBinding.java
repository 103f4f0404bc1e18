/*
 * Abstract binding base for a panel layout with an action area and a content area, holding a
 * FileInfoOperation model and observing one local field.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.operation.FileInfoOperation;

public abstract class PanelBinding extends ViewDataBinding {
    public final RelativeLayout mActionLayout;
    public final LinearLayout mContentLayout;
    public FileInfoOperation mViewModel;

    public PanelBinding(DataBindingComponent component, View view, RelativeLayout actionLayout, LinearLayout contentLayout) {
        super(component, view, 1);
        mActionLayout = actionLayout;
        mContentLayout = contentLayout;
    }
}
