package app.hexedit.template;

import android.view.View;
import android.widget.TextView;

import in.mfile.R;

import r1.e1_2;

/**
 * Holder for the single header row.
 */
public final class HeaderHolder extends e1_2 {

    public final TextView titleView;

    public HeaderHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.text_view);
    }
}
