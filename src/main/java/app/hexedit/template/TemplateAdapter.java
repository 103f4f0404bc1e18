/*
 * RecyclerView adapter showing a titled header row followed by one row per template view model.
 * setItems attaches a single WeakObserver to the observable list so list changes reach the
 * adapter, and detaches it from the previous list when the list is replaced. onCreateViewHolder
 * picks the holder by view type. onBindViewHolder feeds each view model to its data binding and
 * sets click and long-click listeners that receive the adapter and the view model.
 */
package app.hexedit.template;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.ui.LongClickListener;

import app.ui.binding.VersionInfoBinding;

import com.dratenex.aterm.ActionClickListener;
import com.dratenex.hexedit.viewmodel.TemplateItemViewModel;
import com.dratenex.nmm.WeakObserver;

import in.mfile.R;

import java.util.List;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import androidx.recyclerview.widget.RecyclerView.Adapter;

import app.adapter.CodeTextWatcher;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;

public final class TemplateAdapter extends Adapter {

    public List items;
    public final boolean showHeader = true;

    public final String headerTitle;

    public final CodeTextWatcher actions;

    public TemplateAdapter(ObservableArrayList items, String title, CodeTextWatcher actions) {
        setItems(items);
        headerTitle = title;
        this.actions = actions;
    }

    public WeakObserver observer;

    @Override
    public int getItemCount() {
        // A null or empty list shows nothing at all, not even the header.
        if (items == null || items.isEmpty()) {
            return 0;
        }
        // With the header, three items give a count of 4: position 0 is the header and positions 1
        // to 3 are items.
        return showHeader ? items.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The header uses type 0 and items use their layout id, which onCreateViewHolder tests
        // against 0.
        return position == 0 ? 0 : R.layout.template_file_item;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder)holder).titleView.setText(headerTitle);
            return;
        }
        final var itemHolder = (ItemHolder)holder;
        // Positions are shifted by one for the header, so position 2 reads items[1].
        final var viewModel = (TemplateItemViewModel)items.get(position - 1);

        // register the view model with the binding and schedule a rebind
        final var binding = itemHolder.binding;
        binding.updateRegistration(0, viewModel);
        binding.viewModel = viewModel;
        // The dirty bit is set under the binding's monitor before requestRebind, so the scheduled
        // rebind treats the new view model as changed.
        synchronized (binding) {
            binding.dirtyFlags |= 1L;
        }
        binding.notifyPropertyChanged(88);
        binding.requestRebind();
        // New listeners are set on every bind, so a recycled row never keeps the previous item's
        // view model.
        itemHolder.binding.root
                .setOnClickListener(new ActionClickListener(6, this, viewModel));
        itemHolder.binding.root
                .setOnLongClickListener(new LongClickListener(this, viewModel, 3));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final var layoutInflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            return new HeaderHolder(layoutInflater.inflate(R.layout.template_file_header_item, parent, false));
        }
        final var binding = (VersionInfoBinding) DataBindingUtil
                .inflate(R.layout.template_file_item, layoutInflater, parent);
        return new ItemHolder(binding);
    }

    public void setItems(List items) {
        // Passing the list already held does nothing, not even a refresh.
        if (this.items == items) {
            return;
        }

        // The observer is removed from the old list first, so that list can no longer trigger
        // refreshes once the adapter has dropped it.
        if (this.items instanceof ObservableList s) {
            s.removeOnListChangedCallback(observer);
        }

        this.items = items;

        if (items != null) {
            // One WeakObserver is created lazily and reused for every later list.
            if (observer == null) {
                observer = new WeakObserver(this);
            }
            // Any list that is not null must be an ObservableList, or this cast throws.
            final var observable = (ObservableList) this.items;
            observable.addOnListChangedCallback(observer);
        }
        // Refreshes the whole list after any change, including when items becomes null.
        notifyDataSetChanged();
    }
}
