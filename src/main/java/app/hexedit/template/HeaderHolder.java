/*
 * Row holder for the adapter's header, keeping the text_view lookup so binding only sets the title
 * text.
 */
package app.hexedit.template;

import android.view.View;
import android.widget.TextView;

import in.mfile.R;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class HeaderHolder extends ViewHolder {

    public final TextView titleView;

    public HeaderHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.text_view);
    }
}
