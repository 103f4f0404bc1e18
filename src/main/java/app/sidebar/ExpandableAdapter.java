/*
 * Base RecyclerView adapter for a collapsible sidebar section: row 0 is a header and, when the
 * section is expanded, the rows after it show the list items. Subclasses supply the header title,
 * the child layout and binding, and the number used as the header's view type. The constructor
 * attaches the list and hooks a change callback onto it when it is an ObservableList.
 */
package app.sidebar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import com.dratenex.nmm.WeakObserver;

import in.mfile.R;

import java.util.List;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import androidx.recyclerview.widget.RecyclerView.Adapter;

import androidx.databinding.ObservableList;

import app.ui.ActionClickListener;

public abstract class ExpandableAdapter extends Adapter {
    /**
     * When false, only the header row is counted and every item is hidden.
     */
    public boolean expanded;
    public List items;
    public WeakObserver observer;

    @Override
    public final int getItemCount() {
        List list = this.items;
        // A null or empty list yields no rows at all, not even a header. Example: three items give
        // 1 row collapsed and 4 rows expanded.
        if (list == null || list.isEmpty()) {
            return 0;
        }
        if (!this.expanded) {
            return 1;
        }
        return this.items.size() + 1;
    }

    @Override
    public final int getItemViewType(int position) {
        // The header takes getChildViewType()'s value and every child row takes 0, so that value
        // must be nonzero or children would also be built as headers.
        if (position == 0) {
            return getChildViewType();
        }
        return 0;
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            View itemView = headerHolder.itemView;
            int titleRes = getTitleRes();
            headerHolder.titleView.setText(titleRes);
            // The checked state mirrors expanded, and the click listener is set only on checkable
            // headers.
            if (itemView instanceof Checkable) {
                boolean isExpanded = this.expanded;
                Checkable checkable = (Checkable) itemView;
                checkable.setChecked(isExpanded);
                
                itemView.setOnClickListener(new ActionClickListener(18, this));
            }
        } else {
            // Shifts past the header, so adapter position 1 binds list index 0.
            bindChildViewHolder(holder, position - 1);
        }
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        
        int childType = getChildViewType();
        if (viewType == childType) {
            View view = inflater.inflate(R.layout.expandable_group_item, parent, false);
            return new HeaderViewHolder(view);
        }
        
        return createChildViewHolder(inflater, parent);
    }

    public ExpandableAdapter(List<?> items) {
        // items starts out null here, so a null list skips registration and leaves zero rows.
        if (this.items != items) {
            Object current = this.items;
            if (current instanceof ObservableList) {
                WeakObserver observer = this.observer;
                ((ObservableList) current).removeOnListChangedCallback(observer);
            }
            this.items = items;
            if (items instanceof ObservableList) {
                // One observer is created lazily and reused across lists.
                if (this.observer == null) {
                    this.observer = new WeakObserver(this);
                }
                ((ObservableList) this.items).addOnListChangedCallback(this.observer);
            }
            notifyDataSetChanged();
        }
    }

    public abstract void bindChildViewHolder(ViewHolder holder, int position);

    public abstract ViewHolder createChildViewHolder(LayoutInflater inflater, ViewGroup parent);

    public abstract int getChildViewType();

    public abstract int getTitleRes();
}
