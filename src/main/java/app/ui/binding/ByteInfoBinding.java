/*
 * Shows one DataTypeItem of a hex editor: the codec's type name in offsetView and the value
 * decoded from the owner's buffer in valueView. onFieldChange treats local field 0 as the item and
 * turns its property ids into dirty bits 0x1 and 0x2, while invalidateAll sets 0x4.
 * executeBindings clears the bits under the lock and recomputes only the texts whose masks meet
 * them. A failed decode shows the exception message rather than throwing out of the rebind.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.view.View;

import com.dratenex.common.view.DividerLinearLayout;
import com.dratenex.common.widget.SimpleTextView;
import com.dratenex.hexedit.viewmodel.DataTypeItem;
import com.dratenex.hexedit.viewmodel.DataTypeViewModel;

import app.hex.codec.ScalarCodec;

public final class ByteInfoBinding extends ViewDataBinding
{

    public DataTypeItem viewModel;
    public final SimpleTextView offsetView;
    public final SimpleTextView valueView;

    /**
     * Bit 0x1 is set for a whole-item change (id 0), 0x2 for property 183 and 0x4 for a full
     * rebind. It is read and cleared together under the lock.
     */
    public long dirtyFlags;

    public ByteInfoBinding(View view) {

        this(view, mapBindings(view, 3, null, null));
    }

    // The bound views are looked up before the superclass is set up.
    private ByteInfoBinding(View view, Object[] os) {
        super(null, view, 1);
        SimpleTextView offsetTextView = (SimpleTextView) os[1];
        SimpleTextView valueTextView = (SimpleTextView) os[2];
        offsetView = offsetTextView;
        valueView = valueTextView;
        dirtyFlags = -1L;
        ((DividerLinearLayout) os[0]).setTag(null);
        offsetView.setTag(null);
        valueView.setTag(null);
        setRootTag(view);
        invalidateAll();
    }


    @Override
    public final void executeBindings() {
        long flags;
        String typeName = null;
        String value = null;

        synchronized (this) {
            flags = dirtyFlags;
            dirtyFlags = 0L;
        }
        DataTypeItem item = viewModel;
        if ((flags & 0x7L) != 0L) {
            // The mask 0x5 leaves out 0x2, so property 183 alone does not touch the type name.
            // With flags 0x2, 0x2&0x5 is 0 and offsetView keeps its text, but 0x2&0x7 is nonzero,
            // so the value is decoded again.
            if ((flags & 0x5L) != 0L && item != null) {
                typeName = item.format.typeName();
            }
            if (item != null) {
                // Any exception from decoding is caught and its localized message becomes the
                // displayed value, so a bad buffer never aborts the rebind.
                try {
                    ScalarCodec format = item.format;
                    DataTypeViewModel owner = item.owner;
                    // Decoding reads the owner's shared buffer and its bytesRead count, so the
                    // text follows whatever bytes the owner holds at bind time.
                    value = format.decode(owner.buffer, owner.bytesRead);
                } catch (Exception exception) {
                    value = exception.getLocalizedMessage();
                }
            }

        }
        if ((flags & 0x5L) != 0L) {
            TextViewBindingAdapter.setText(offsetView, typeName);
        }

        if ((flags & 0x7L) != 0L) {
            TextViewBindingAdapter.setText(valueView, value);
        }

    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L)
                return true;

        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Assigns the full-rebind bit and drops the property bits, which the 0x7 and 0x5 masks
            // cover anyway.
            dirtyFlags = 4L;
        }
        requestRebind();
    }


    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        if (localFieldId == 0) {
            return onChangeViewModel((DataTypeItem) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(DataTypeItem item, int fieldId) {
        // Ids other than 0 and 183 return false, so those properties never trigger a rebind of
        // this item.
        switch (fieldId) {
            default:
                return false;
            case 0:
                synchronized (this) {
                    dirtyFlags |= 1L;
                    return true;
                }

            case 183:
                synchronized (this) {
                    dirtyFlags |= 2L;
                    return true;
                }
        }
    }


}
