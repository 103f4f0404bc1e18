// Stands in for androidx.databinding's runtime (databinding-runtime, not served): DataBinderMapper.
// getDataBinder has the signatures R8 left (no component).
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Makes the binding of a layout from its inflated view. A mapper answers null for layouts that
 * are not its own.
 */
public abstract class DataBinderMapper {

    public abstract ViewDataBinding getDataBinder(View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(View[] view, int layoutId);

    /** The mappers of the libraries this one's layouts depend on. */
    public List<DataBinderMapper> collectDependencies() {
        // default implementation for backwards compatibility.
        return Collections.emptyList();
    }
}
