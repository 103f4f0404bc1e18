package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.operation.FileInfoOperation;

/**
 * Base binding for the file info panel, holding its action and content layouts plus the bound
 * operation.
 */
public abstract class PanelBinding extends x0.y_2 {
    public final RelativeLayout mActionLayout;
    public final LinearLayout mContentLayout;
    public FileInfoOperation mViewModel;

    public PanelBinding(x0.f_2 component, View view, RelativeLayout actionLayout, LinearLayout contentLayout) {
        super(component, view, 1);
        mActionLayout = actionLayout;
        mContentLayout = contentLayout;
    }
}
