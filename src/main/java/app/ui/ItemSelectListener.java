/*
 * Both owner and values are untyped, so the kind decides the casts. Kind 1 needs an
 * ArchiveOptionsDialog owner with a String array, and kind 2 needs a TextView owner with a List.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import java.util.List;

/**
 * Takes the item picked in a dropdown list and closes the list. Kind 1 shows the picked encoding
 * in the archive options dialog's status field; kind 2 writes the value for the picked position
 * into the text view the list belongs to.
 */
public final class ItemSelectListener implements AdapterView.OnItemClickListener {
    public final Object owner;
    public final Object values;
    public final ListPopupWindow popup;
    public final int kind;

    public ItemSelectListener(Object owner, Object values, ListPopupWindow popup, int kind) {
        this.owner = owner;
        this.values = values;
        this.popup = popup;
        this.kind = kind;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (this.kind) {
            case 1:
                ((app.dialogs.ArchiveOptionsDialog) this.owner).binding.mStatusView.setText(((String[]) this.values)[position]);
                break;
            case 2:
                ((TextView) this.owner).setText((CharSequence) ((List) this.values).get(position));
                break;
        }
        // For any other kind this only closes the list; the list is dismissed whatever the kind.
        this.popup.dismiss();
    }
}
