/*
 * Binds one row of a tab list. The title shows the directory alias of the model's current node
 * root, and the subtitle shows the current directory path. The row is checked when its model is
 * the one held in listItem.title, and the menu button appears only when more than one path is
 * selected. onFieldChange maps local ids 0–3 to the title's value, the selectedPath list, the
 * model and the title field, each setting its own dirty bit. Menu clicks go through
 * ItemClickAdapter to onItemClick, which asks listItem to close this row's tab.
 */
package app.ui.binding;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dratenex.base.BaseApp;
import com.dratenex.common.view.CheckableDividerRelativeLayout;

import java.util.ArrayList;

import app.archive.ArchiveMainViewModel;
import app.archive.FileBrowserViewModel;
import app.filelist.FileListModel;
import app.listeners.ItemClickAdapter;
import app.listeners.ItemClickListener;

public final class FileItemBinding extends ViewDataBinding implements ItemClickListener {


    public final ImageButton menuButton;
    public final CheckableDividerRelativeLayout checkableRow;
    public final TextView titleView;
    public final TextView subtitleView;

    /**
     * Created with this binding as its target, so a menu button click comes back into onItemClick.
     */
    public final ItemClickAdapter menuClickListener;
    public FileBrowserViewModel model;
    public ArchiveMainViewModel listItem;
    /**
     * Bit 0x1 marks a change in the title's value, 0x2 the selected path list, 0x4 any model
     * change, 0x8 replacement of the title field, 0x20 model property 172 and 0x40 a full rebind.
     * Bit 0x10 appears in every listItem-dependent mask.
     */
    public long dirtyFlags;

    public FileItemBinding(View view) {

        this(view, mapBindings(view, 4, null, null));
    }

    // The bound views are looked up before the superclass is set up.
    private FileItemBinding(View view, Object[] os)
    {
        // Four observable slots back the local field ids 0–3 handled in onFieldChange.
        super(null, view, 4);

        ImageButton imageButton = (ImageButton) os[3];
        TextView titleText = (TextView) os[1];
        TextView subtitleText = (TextView) os[2];

        menuButton = imageButton;
        titleView = titleText;
        subtitleView = subtitleText;
        dirtyFlags = -1L;

        menuButton.setTag(null);

        checkableRow = (CheckableDividerRelativeLayout) os[0];
        checkableRow.setTag(null);
        titleView.setTag(null);
        subtitleView.setTag(null);

        setRootTag(view);
        // Built after setRootTag and before invalidateAll, so it exists when the first bind
        // attaches it under bit 0x40.
        menuClickListener = new ItemClickAdapter(this, 1);
        invalidateAll();
    }

    @Override
    public final void onItemClick(View view, int position) {
        // If listItem is null the click does nothing, and a null model is passed through to
        // closeTab unchanged.
        ArchiveMainViewModel listItem = this.listItem;
        FileBrowserViewModel model = this.model;
        if (listItem != null)
            listItem.closeTab(model);
    }

    @Override
    public final void executeBindings() {
        int visibility = 0;
        String path = null;
        FileBrowserViewModel holderModel = null;
        boolean checked = false;
        String alias = null;
        long flags;
        synchronized (this) {
            flags = dirtyFlags;
            dirtyFlags = 0L;
        }
        ArchiveMainViewModel listItem = this.listItem;
        FileBrowserViewModel model = this.model;
        // 0x5f covers every bit that can affect the values read from listItem.
        if ((flags & 0x5fL) != 0L) {
            if ((flags & 0x52L) != 0L) {
                ArrayList selectedPath = null;
                if (listItem != null) {
                    selectedPath = listItem.selectedPath;
                }
                // Registering the list as local id 1 makes its mutations reach
                // onChangeListItemSelectedPath, which sets bit 0x2 so visibility is recomputed.
                updateRegistration(1, selectedPath, ViewDataBinding.CREATE_LIST_LISTENER);
                // The menu button is only shown when more than one path is selected.
                boolean multiple = (selectedPath != null ? selectedPath.size() : 0) > 1;
                if ((flags & 0x52L) != 0L) {
                    if (multiple) {
                        flags |= 256L;
                    } else {
                        flags |= 128L;
                    }
                }
                if (multiple) {
                    visibility = 0;
                } else {
                    // 8 is View.GONE and 0 is View.VISIBLE. An empty, null or single-item list
                    // hides the button.
                    visibility = 8;
                }
            }
            if ((flags & 0x5dL) != 0L) {
                ObservableField title = null;
                if (listItem != null) {
                    title = listItem.title;
                }
                // The title field is watched as id 3 and its current value as id 0. Replacing the
                // value or changing it both dirty the checked state: a new title value sets 0x8,
                // 0x8&0x5d is nonzero, the value is re-read and registered again, and checked is
                // recomputed.
                updateRegistration(3, title);

                if (title != null) {
                    holderModel = (FileBrowserViewModel) title.get();
                }
                updateRegistration(0, holderModel);
            }
        }
        if ((flags & 0x7dL) != 0L) {
            if ((flags & 0x44L) != 0L) {
                FileListModel currentNode = null;
                if (model != null) {
                    currentNode = model.currentNode;
                }
                if (currentNode != null) {
                    // A null model or current node leaves alias null, which clears the title text.
                    alias = BaseApp.getDirectoryAlias(currentNode.root);
                }
            }
            // 0x64 includes 0x20, so property 172 recomputes the path alone. 0x20&0x44 is 0, so
            // the alias is left as it is.
            if ((flags & 0x64L) != 0L) {
                FileListModel state = null;

                if (model != null) {
                    state = model.currentState();
                }
                if (state != null) {
                    path = state.getCurrentDirOrDefault().getPath();
                }
            }
            if ((flags & 0x5dL) != 0L) {
                // Compares references, not equals. When both the model and the title's value are
                // null, the row counts as checked.
                checked = model == holderModel;
            }
        }
        if ((flags & 0x40L) != 0L) {
            menuButton.setOnClickListener(menuClickListener);
        }
        if ((flags & 0x52L) != 0L) {
            menuButton.setVisibility(visibility);
        }
        if ((flags & 0x5dL) != 0L) {
            checkableRow.setChecked(checked);
        }
        if ((flags & 0x44L) != 0L) {
            TextViewBindingAdapter.setText(titleView, alias);
        }
        if ((flags & 0x64L) != 0L) {
            TextViewBindingAdapter.setText(subtitleView, path);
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
            // Assigns rather than ORs, replacing pending bits with the full-rebind bit that all
            // masks include.
            dirtyFlags = 64L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        // Each local id is cast to the type registered under it. A wrong pairing here would throw
        // ClassCastException.
        switch (localFieldId) {
            default:
                return false;
            case 0:
                return onChangeListItemTitleValue((FileBrowserViewModel) object, fieldId);
            case 1:
                return onChangeListItemSelectedPath((ObservableList) object, fieldId);
            case 2:
                return onChangeModel((FileBrowserViewModel) object, fieldId);
            case 3:
                return onChangeListItemTitle((ObservableField) object, fieldId);
        }
    }

    private boolean onChangeListItemTitleValue(FileBrowserViewModel filebrowserviewmodel, int fieldId) {
        switch (fieldId) {
            default:
                return false;
            case 0:
                synchronized (this) {
                    dirtyFlags |= 1L;
                    return true;
                }
        }
    }

    private boolean onChangeModel(FileBrowserViewModel filebrowserviewmodel, int fieldId) {
        switch (fieldId) {
            default:
                return false;
            case 0:
                synchronized (this) {
                    dirtyFlags |= 4L;
                    return true;
                }
            case 172:
                synchronized (this) {
                    dirtyFlags |= 0x20L;
                    return true;
                }
        }
    }

    private boolean onChangeListItemSelectedPath(ObservableList selectedPath, int fieldId) {
        switch (fieldId) {
            default:
                return false;
            case 0:
                synchronized (this) {
                    dirtyFlags |= 2L;
                    return true;
                }
        }
    }

    private boolean onChangeListItemTitle(ObservableField title, int fieldId) {
        switch (fieldId) {
            default:
                return false;
            case 0:
                synchronized (this) {
                    dirtyFlags |= 8L;
                    return true;
                }
        }
    }


}
