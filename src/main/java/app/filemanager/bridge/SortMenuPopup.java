/*
 * Popup where the user picks the sort and view type for one folder, with a box that makes the
 * choice that folder's own or the default for all. The constructor reads the folder's current
 * values and the defaults from Prefs into a CompressionSettings, which the popup's bound layout
 * edits. onDismiss reads it back, writes what changed and makes each tab of the file manager
 * reload.
 */
package app.filemanager.bridge;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.widget.PopupWindow;

import androidx.databinding.DataBindingUtil;

import app.archive.CompressionSettings;
import app.archive.ViewMode;
import app.archive.FileBrowserViewModel;
import app.files.AppUtils;
import app.prefs.Prefs;
import app.ui.binding.ViewOptionsBinding;
import app.vfs.FilePath;

import com.dratenex.files.ui.FileManagerActivity;

import com.dratenex.protect.NativeUtil;

import in.mfile.R;

public final class SortMenuPopup implements android.widget.PopupWindow.OnDismissListener {
    public final app.archive.CompressionSettings sortModel;
    public final boolean customSort;
    public final android.widget.PopupWindow popup;
    public final int viewType;
    public final int sortType;
    public final FilePath file;

    static {
        NativeUtil.classesInit0(206);
    }

    public SortMenuPopup(app.filemanager.bridge.BaseAppActivity activity, FilePath file) {
        this.file = file;
        String path = file.getPath();
        // The folder has its own settings if a sort or view type is stored for its path.
        boolean isCustom = false;
        // Either key alone counts: a folder with only a stored view type is still custom.
        if (Prefs.getPreferences().contains("sort_type-" + path)) {
            isCustom = true;
        } else if (Prefs.getPreferences().contains("item_view_type-" + path)) {
            isCustom = true;
        }
        this.customSort = isCustom;
        // sortType and viewType are kept so onDismiss can tell whether anything changed.
        this.sortType = Prefs.getSortMode(file);
        this.viewType = Prefs.getViewMode(file);
        ViewMode folderView = ViewMode.fromValue(this.viewType);
        ViewMode defaultView = ViewMode.fromValue(Prefs.getInt(2, "item_view_type"));
        int defaultSort = Prefs.getInt(1, "file_sort_type");
        this.sortModel = new CompressionSettings(defaultView, folderView, defaultSort, this.sortType, isCustom);
        ViewOptionsBinding binding = (ViewOptionsBinding) DataBindingUtil.inflate(R.layout.popup_window_menu_sort, LayoutInflater.from(activity), null);
        // The binding observes sortModel in slot 0, so its edits redraw the popup; marking it
        // dirty and running pending bindings fills the views before the popup shows.
        binding.updateRegistration(0, this.sortModel);
        binding.viewState = this.sortModel;
        synchronized (binding) {
            binding.mDirtyFlags |= 1L;
        }
        binding.notifyPropertyChanged(161);
        binding.requestRebind();
        binding.executePendingBindings();
        this.popup = new PopupWindow(activity, null, R.attr.actionOverflowMenuStyle);
        this.popup.setContentView(binding.root);
        this.popup.setFocusable(true);
        // Input mode 2 is INPUT_METHOD_NOT_NEEDED, and -2 for width and height is WRAP_CONTENT, so
        // the popup takes the size of its content.
        this.popup.setInputMethodMode(2);
        this.popup.setWidth(-2);
        this.popup.setHeight(-2);
        this.popup.setOnDismissListener(this);
    }

    /**
     * Stores what the popup was left at: for this folder only when its box is checked (and the
     * folder's own values go otherwise), for every folder else. The tabs then list again.
     */
    @Override
    public final void onDismiss() {
        CompressionSettings model = this.sortModel;
        // The stored sort adds one when encrypted is set: level 2 with encrypted set stores 3.
        int sort = model.level + (model.encrypted ? 1 : 0);
        int view = model.target.value;
        String path = this.file.getPath();
        SharedPreferences.Editor editor = Prefs.preferences();
        if (model.sorted) {
            // Box checked, folder already custom and values unchanged: nothing is written and the
            // tabs do not reload.
            if (this.customSort && sort == this.sortType && view == this.viewType) {
                return;
            }
            editor.putInt("sort_type-" + path, sort);
            editor.putInt("item_view_type-" + path, view);
        } else {
            // Unchecked, not custom and unchanged is likewise a no-op; a folder that was custom
            // still has its own keys removed even if the values match.
            if (!this.customSort && sort == this.sortType && view == this.viewType) {
                return;
            }
            editor.remove("sort_type-" + path);
            editor.remove("item_view_type-" + path);
            // The defaults are stored as strings, the form in which list preferences keep their
            // values.
            editor.putString("file_sort_type", String.valueOf(sort));
            editor.putString("item_view_type", String.valueOf(view));
        }
        editor.apply();
        // The activity is found from the popup's view, so only the file manager that showed the
        // popup reloads its tabs.
        Activity activity = AppUtils.findActivity(this.popup.getContentView());
        if (activity instanceof FileManagerActivity) {
            for (Object tab : ((FileManagerActivity) activity).navigator.selectedPath) {
                FileBrowserViewModel browser = (FileBrowserViewModel) tab;
                browser.setLoading(true);
                browser.loadInBackground(browser.currentDirectory());
            }
        }
    }
}
