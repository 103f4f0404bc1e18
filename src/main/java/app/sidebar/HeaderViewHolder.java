/*
 * Holds a section header row and looks up its title TextView by id once, when the holder is
 * created.
 */
package app.sidebar;

import android.view.View;
import android.widget.TextView;

import in.mfile.R;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class HeaderViewHolder extends ViewHolder {
    public final TextView titleView;

    public HeaderViewHolder(View itemView) {
        super(itemView);
        this.titleView = (TextView) itemView.findViewById(R.id.text_view);
    }
}
