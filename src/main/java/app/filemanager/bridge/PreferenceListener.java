package app.filemanager.bridge;

import com.dratenex.base.BaseApp;
import com.dratenex.files.ui.FileManagerActivity;
import com.dratenex.protect.NativeUtil;

import app.archive.FileBrowserViewModel;

/**
 * One object implements both preference callback interfaces for the same fragment.
 */
public final class PreferenceListener implements androidx.preference.Preference.OnPreferenceClickListener, androidx.preference.Preference.OnPreferenceChangeListener {
    public final app.filemanager.bridge.SettingsFragment fragment;

    static {
        NativeUtil.classesInit0(150);
    }

    /**
     * Holds the fragment strongly, so its lifetime is tied to the fragment's.
     */
    public PreferenceListener(app.filemanager.bridge.SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(androidx.preference.Preference preference) {
        return false;
    }

    /**
     * Hidden files, the default sort and the default view change what the open file lists show:
     * once the new value is stored (after this returns), every tab of the file manager lists
     * its folder again.
     */
    @Override
    public boolean onPreferenceChange(androidx.preference.Preference preference, Object newValue) {
        BaseApp.instance.runOnMain(() -> {
            for (Object activity : BaseApp.instance.activityStack) {
                if (activity instanceof FileManagerActivity) {
                    for (Object tab : ((FileManagerActivity) activity).navigator.selectedPath) {
                        FileBrowserViewModel browser = (FileBrowserViewModel) tab;
                        browser.setLoading(true);
                        browser.loadInBackground(browser.currentDirectory());
                    }
                }
            }
        });
        return true;
    }
}
