/*
 * ArrayAdapter backed by its own copy of the list, shown with the platform's stock spinner item
 * and dropdown layouts.
 */
package adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Spinner adapter over a list whose items can be replaced in place, so the spinner keeps its
 * adapter.
 */
public final class ListSpinnerAdapter extends ArrayAdapter<Object> {

    public ListSpinnerAdapter(Context context, ArrayList items) {
        // The copy keeps clear and addAll in setItems from changing the caller's list.
        super(context, android.R.layout.simple_spinner_item, new ArrayList<Object>(items));
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    public void setItems(ArrayList items) {
        // Without this, clear and addAll would each notify; the spinner now redraws once, after
        // both.
        setNotifyOnChange(false);
        clear();
        addAll(items);
        notifyDataSetChanged();
    }
}
