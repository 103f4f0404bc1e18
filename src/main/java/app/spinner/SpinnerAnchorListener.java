/*
 * Routes a dropdown row click back to its spinner. Only kind 0 exists, and for it owner must be
 * the SpinnerPopupWindow whose list was clicked, because the case casts owner to that type.
 */
package app.spinner;

import android.view.View;
import android.widget.AdapterView;
import android.widget.SpinnerAdapter;

/**
 * Item click listener chosen by kind. Kind 0 serves a spinner's dropdown: the clicked row becomes
 * the spinner's selection, the spinner's own click listener hears of it, and the dropdown closes.
 */
public final class SpinnerAnchorListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final Object owner;

    public SpinnerAnchorListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (this.kind) {
            case 0: {
                SpinnerPopupWindow popup = (SpinnerPopupWindow) this.owner;
                // The selection is set before performItemClick, so the spinner's listener already
                // sees the new position as selected.
                popup.spinner.setSelection(position);
                // performItemClick runs only when a listener is set; the item id comes from the
                // popup's adapter for the same position.
                if (popup.spinner.getOnItemClickListener() != null) {
                    popup.spinner.performItemClick(view, position, ((SpinnerAdapter) popup.adapter).getItemId(position));
                }
                popup.dismiss();
                return;
            }
            default:
                // Any other kind throws rather than silently dropping the click.
                throw new UnsupportedOperationException("SpinnerAnchorListener kind " + kind);
        }
    }
}
