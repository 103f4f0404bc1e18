package app.torrenix;

import android.view.ViewGroup;

import com.dratenex.nmm.WeakObserver;
import com.dratenex.protect.NativeUtil;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import androidx.recyclerview.widget.RecyclerView.Adapter;

import androidx.databinding.ObservableArrayList;

/**
 * List adapter whose methods are implemented natively; the class must be initialised through
 * NativeUtil before those methods are called.
 */
public final class TemplateAdapter extends Adapter {
    public ObservableArrayList entries;

    public final int viewType;

    static {
        // Registers the native methods of this class.
        NativeUtil.classesInit0(76);
    }

    public WeakObserver listener;

    @Override
    public native long getItemId(int param);

    @Override
    public final native int getItemCount();

    @Override
    public final native ViewHolder onCreateViewHolder(ViewGroup param, int param2);

    @Override
    public final native void onBindViewHolder(ViewHolder param, int param2);

    public TemplateAdapter(int viewType) {
        this.viewType = viewType;
    }
}
