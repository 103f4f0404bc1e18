/*
 * Binds the navigation drawer layout, which owns an included app bar binding but binds no data to
 * its own views. Pending state, invalidation and execution are all passed on to the nested appBar
 * binding. As a result, the drawer reports pending work while either its own flags or the app
 * bar's flags are set.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import in.mfile.R;


public final class DrawerBinding extends NavDrawerBinding {
    /**
     * Describes one include in the view at root index 0: the app_bar_files layout, placed in
     * binding slot 3.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(6);
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public long mDirtyFlags;

    public DrawerBinding(View root) {
        this(root, mapBindings(root, 6, sIncludes, sViewsWithIds));
    }

    private DrawerBinding(View root, Object[] bindings) {
        super(null, root, ((MainLayoutBinding3) bindings[3]), ((DrawerLayout) bindings[0]), ((RecyclerView) bindings[5]), ((View) bindings[2]), ((NavigationView) bindings[4]));
        this.mDirtyFlags = -1L;
        // the included app bar reports its changes to this binding
        if (this.appBar != null) {
            this.appBar.containingBinding = this;
        }
        this.drawer.setTag(null);
        ((RelativeLayout)bindings[1]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    static {
        sIncludes.setIncludes(0,                new String[] {"app_bar_files"},                new int[] {3},                new int[] {R.layout.app_bar_files});
        sViewsWithIds.put(R.id.nav_header, 2);
        sViewsWithIds.put(R.id.nav_view, 4);
        sViewsWithIds.put(R.id.expand_menu, 5);
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if(this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Nested bindings keep their own dirty flags, so the drawer counts as pending whenever the
        // app bar still has work.
        if(appBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 2;
        }
        // Invalidating the app bar as well means a full rebind of the drawer also reaches the
        // nested views.
        appBar.invalidateAll();
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        switch(localFieldId) {
        case 0:
            return this.onChangeAppBar(((MainLayoutBinding3)object), fieldId);
        }

        return false;
    }

    /**
     * A whole-object notification from the app bar (field id 0) sets bit 0x1; other ids are
     * ignored.
     */
    private boolean onChangeAppBar(MainLayoutBinding3 object, int fieldId) {
        if(fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 0x1;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            // The drawer only clears its own flags because its views carry nothing to bind; the
            // real work is executing the app bar's pending bindings.
            this.mDirtyFlags = 0;
        }
        appBar.executePendingBindings();
    }
}
