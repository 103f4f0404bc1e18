/*
 * Shows the data types of the view model's current HexDocument in a RecyclerView, through a
 * TemplateAdapter bound to that document's observable item list. It observes two slots: slot 1 for
 * the view model's current field and slot 0 for the document that field holds. A change in either
 * slot, or a full refresh, reruns executeBindings, which re-registers both slots and installs a
 * fresh adapter.
 */
package app.ui.binding;

import android.widget.LinearLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableField;
import android.util.SparseIntArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.torrenix.TemplateAdapter;
import com.dratenex.hexedit.viewmodel.HexDocument;
import com.dratenex.hexedit.viewmodel.HexEditViewModel;
import com.dratenex.nmm.WeakObserver;
import in.mfile.R;

public final class SectionListBinding extends RecyclerBinding {
    /**
     * Gives the two text views with ids indexes 2 and 3 of the 4-slot array; the constructor reads
     * only indexes 0 and 1.
     */
    public static final SparseIntArray VIEW_IDS = new SparseIntArray();
    static {
        VIEW_IDS.put(R.id.tv_type_name, 2);
        VIEW_IDS.put(R.id.tv_value, 3);
    }

    /**
     * 0x1 means the document changed, 0x2 that the current field changed, and 0x8 a full refresh;
     * executeBindings reacts to any of them through mask 0xf.
     */
    public long dirtyFlags;

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        HexEditViewModel viewModel = this.viewModel;
        long changed = dirtyFlags & 0xfL;
        HexDocument vmCurrentDocumentValue = null;

        if (changed != 0) {
            ObservableField vmCurrentValue;
            if (viewModel != null) {
                // read viewModel.current
                vmCurrentValue = viewModel.current;
            } else {
                vmCurrentValue = null;
            }
            // Re-registering on every pass moves observation from the previous field and document
            // to the ones read now; a null value unregisters that slot.
            updateRegistration(1, vmCurrentValue);

            if (vmCurrentValue != null) {
                // read viewModel.current.value
                vmCurrentDocumentValue = (HexDocument) vmCurrentValue.get();
            }
            updateRegistration(0, vmCurrentDocumentValue);
        }
        if (changed != 0) {
            RecyclerView recyclerView = this.recyclerView;
            // With no current document, the adapter already on the RecyclerView is left in place,
            // so it keeps showing the last document's list.
            if (vmCurrentDocumentValue != null) {
                ObservableArrayList entries = vmCurrentDocumentValue.dataTypes.items;
                // Stable ids are turned on before setAdapter because RecyclerView rejects that
                // change once the adapter has registered observers.
                TemplateAdapter adapter = new TemplateAdapter(0);
                adapter.setHasStableIds(true);
                // swap the observed list, moving the change callback over to the new one
                ObservableArrayList oldItems = adapter.entries;
                // The callback is registered only for a non-null list, and the WeakObserver is
                // created at most once per adapter and reused for later swaps.
                if (oldItems != entries) {
                    if (oldItems != null) {
                        oldItems.removeOnListChangedCallback(adapter.listener);
                    }
                    adapter.entries = entries;
                    if (entries != null) {
                        if (adapter.listener == null) {
                            adapter.listener = new WeakObserver(adapter);
                        }
                        adapter.entries.addOnListChangedCallback(adapter.listener);
                    }
                    adapter.notifyDataSetChanged();
                }
                recyclerView.setAdapter(adapter);
            }
        }
    }
    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        boolean corrected = false;
            switch(localFieldId) {
        case 0 :
        {
            corrected = onChangeVmCurrentData((HexDocument) object, fieldId);
        }
        break;
        case 1 :
        {
            corrected = onChangeVmCurrent((ObservableField) object, fieldId);
        }
        break;
        }
        return corrected;
    }
    private boolean onChangeVmCurrentData(HexDocument vmCurrentData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmCurrent(ObservableField vmCurrent, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public SectionListBinding(DataBindingComponent ComponentRef, View v, RecyclerView recyclerView) {
        super(ComponentRef, v, recyclerView);
    }

    public SectionListBinding(View root) {
        this(root, ViewDataBinding.mapBindings(root, 4, null, VIEW_IDS));
    }

    private SectionListBinding(View root, Object[] bindings) {
        this(null, root, (RecyclerView) bindings[1]);
        // Sets every bit first; invalidateAll then narrows them to 0x8 and schedules the first
        // bind.
        this.dirtyFlags = -1L;
        ((LinearLayout) bindings[0]).setTag(null);
        this.recyclerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

}
