/*
 * Feeds a RecyclerView one bottom-sheet row per AppInfo in an observable list. showIn builds the
 * adapter, gives it the list and registers a WeakObserver on the list. That observer reaches the
 * adapter only through a weak reference. The dialogs later remove it through the callback field in
 * onDestroyView. Each row is inflated through data binding, and every view type gets the same
 * layout.
 */
package app.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import app.ui.binding.AppChooserItemBinding;

import in.mfile.R;

import com.dratenex.nmm.WeakObserver;
import com.dratenex.protect.NativeUtil;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import androidx.databinding.ObservableArrayList;

import java.lang.ref.WeakReference;

public final class PickerAdapter extends Adapter {

    public WeakObserver callback;
    public ObservableArrayList items;

    static {
        NativeUtil.classesInit0(197);
    }

    /**
     * One row per app of items.
     */
    @Override
    public final int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ItemViewHolder((AppChooserItemBinding) DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()), R.layout.bottom_sheet_list_item, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(ViewHolder baseViewHolder, int position) {
        AppChooserItemBinding binding = ((ItemViewHolder) baseViewHolder).config;
        binding.setItem((AppInfo) this.items.get(position));
        // Runs the binding now rather than on the next frame, so a recycled row never shows the
        // previous app while it is being scrolled.
        binding.executePendingBindings();
    }

    /**
     * Lists the apps in list, one row each, following the changes of items.
     */
    public static void showIn(RecyclerView list, Context context, ObservableArrayList items) {
        PickerAdapter adapter = new PickerAdapter();
        adapter.items = items;
        adapter.callback = new WeakObserver();
        adapter.callback.target = new WeakReference(adapter);
        items.addOnListChangedCallback(adapter.callback);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
    }
}
