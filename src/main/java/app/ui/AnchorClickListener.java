/*
 * Click listener whose only effect is to show the given ListPopupWindow. The kind is stored, but
 * onClick does the same thing for every kind.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.widget.ListPopupWindow;

/**
 * Opens a dropdown list below the view it is set on; the dropdown is anchored there already.
 */
public final class AnchorClickListener implements View.OnClickListener {
    public final ListPopupWindow popup;
    public final int kind;

    public AnchorClickListener(ListPopupWindow popup, int kind) {
        this.popup = popup;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        this.popup.show();
    }
}
