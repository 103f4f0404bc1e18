package app.picker;

import android.view.ViewGroup;

import com.dratenex.nmm.WeakObserver;
import com.dratenex.protect.NativeUtil;

import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import androidx.databinding.ObservableArrayList;

/**
 * Adapter over the picker items; the observer is held weakly so the adapter does not keep its
 * listener alive.
 */
public final class PickerAdapter extends Adapter {

    public WeakObserver callback;
    public ObservableArrayList items;

    static {
        NativeUtil.classesInit0(197);
    }

    /**
     * Item count, supplied natively.
     */
    @Override
    public final native int getItemCount();

    @Override
    public final native ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i2);

    @Override
    public final native void onBindViewHolder(ViewHolder baseViewHolder, int i2);
}
