/*
 * Keeps a RecyclerView row's header and description TextViews, looked up once by id in the
 * constructor so binding the row later needs no further tree search.
 */
package app.settings;

import android.view.View;
import android.widget.TextView;

import in.mfile.R;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class HeaderViewHolder extends ViewHolder
{
    public final TextView headerView;

    public final TextView descriptionView;

    public HeaderViewHolder(View itemView) {
        super(itemView);
        headerView = (TextView) itemView.findViewById(R.id.tv_header);
        descriptionView = (TextView) itemView.findViewById(R.id.tv_desc);
    }
}
