/*
 * One long-click listener class serves several item kinds, chosen by mMode. Mode 0 selects a range
 * in an installed-app entry, 1 opens a project tree menu, 2 toggles a tree item, and any other
 * mode forwards to an ItemLongClickListener. mOwner holds the object that the chosen branch casts
 * and calls.
 */
package app.ui.binding;

import androidx.databinding.BaseObservable;
import androidx.databinding.ViewDataBinding;
import android.view.MenuInflater;
import android.view.View;
import android.widget.PopupMenu;

import app.apkinfo.TreeItem;
import app.filelist.InstalledAppEntry;
import app.listeners.ItemLongClickListener;
import app.projects.ProjectMenuListener;
import app.projects.ProjectNode;
import in.mfile.R;

public final class LongClickHandler implements View.OnLongClickListener {
    public final int mMode;
    public BaseObservable mOwner;

    public LongClickHandler(ItemLongClickListener itemLongClickListener, int mode) {
        // Mode 3 is fixed here, so an owner given through this constructor is always served by the
        // default branch.
        mMode = 3;
        mOwner = (ViewDataBinding) itemLongClickListener;
    }

    public LongClickHandler(int mode) {
        // mOwner is left null and must be set to an object of the type the mode expects before the
        // first long click, or the call on it throws.
        mMode = mode;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (mMode) {
            case 0:
                ((InstalledAppEntry) mOwner).selectRange();
                return true;
            case 1:
                ProjectNode projectNode = (ProjectNode) mOwner;
                projectNode.getClass();
                PopupMenu popupMenu = new PopupMenu(view.getContext(), view);
                new MenuInflater(view.getContext()).inflate(R.menu.text_editor_tree_menu, popupMenu.getMenu());
                // The remove-folder entry is offered only for nodes without a parent.
                if (projectNode.parent != null) {
                    popupMenu.getMenu().removeItem(R.id.remove_project_folder);
                }
                popupMenu.setOnMenuItemClickListener(new ProjectMenuListener(projectNode, view));
                popupMenu.show();
                return true;
            case 2:
                TreeItem treeItem = (TreeItem) mOwner;
                treeItem.setExpanded(!treeItem.expanded);
                // The event counts as consumed only when the node has children; for a leaf, false
                // reports it as not consumed.
                if (treeItem.node.children != null) {
                    return true;
                } else {
                    return false;
                }
            default:
                return ((ItemLongClickListener) mOwner).onItemLongClick(view);
        }
    }
}
