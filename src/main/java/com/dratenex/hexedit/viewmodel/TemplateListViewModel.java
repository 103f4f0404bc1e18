/*
 * Builds three observable lists of TemplateItemViewModel entries when created. The first comes
 * from files under the root path's .hex/templates folder, the second from files in the user
 * directory of the app's TemplateResourceFinder, and the third from the hex/templates asset
 * folder. Each list is cleared before it is filled, and each new item starts its own IO task from
 * its constructor.
 */
package com.dratenex.hexedit.viewmodel;

import androidx.lifecycle.ViewModel;

import app.vfs.FileSystemRegistry;
import app.vfs.FilePath;
import com.dratenex.base.BaseApp;
import app.hexedit.template.ApkAssetSource;
import app.hexedit.template.TemplateFileSource;
import app.hexedit.template.TemplateResourceFinder;
import androidx.databinding.ObservableArrayList;

import java.io.IOException;
import java.util.List;

public class TemplateListViewModel extends ViewModel {
    /**
     * Display form of the same folder that the constructor lists through BaseApp.rootPath.
     */
    public static final String templateDir =
            BaseApp.getDirectoryAlias(BaseApp.rootPath) + "/.hex/templates";

    public final ObservableArrayList sdcardTemplates = new ObservableArrayList();
    public final ObservableArrayList internalTemplates = new ObservableArrayList();
    public final ObservableArrayList assetTemplates = new ObservableArrayList();

    public TemplateListViewModel() {
        FilePath templatePath = BaseApp.rootPath.resolve(".hex/templates");

        ObservableArrayList sdcard = sdcardTemplates;
        sdcard.clear();
        // Only regular files become entries; subfolders are skipped.
        for(FilePath item : (List<FilePath>) templatePath.listFiles()) {
            if (item.isFile())
                sdcard.add(new TemplateItemViewModel(new TemplateFileSource(item)));
        }
        BaseApp root = BaseApp.instance;
        // The finder is created lazily and stored on the application object, so later callers
        // reuse the same instance.
        if (root.extraHolder == null)
            root.extraHolder = new TemplateResourceFinder(root);
        templatePath = FileSystemRegistry.fromPath(root.extraHolder.userDir
                .getAbsolutePath());
        ObservableArrayList local = internalTemplates;
        local.clear();
        for(FilePath item : (List<FilePath>) templatePath.listFiles()) {
            if (item.isFile())
                local.add(new TemplateItemViewModel(new TemplateFileSource(item)));
        }
        ObservableArrayList remote = assetTemplates;
        try {
            remote.clear();
            // Asset names are used as listed, with no file check, and given the folder prefix. If
            // listing throws, the error is dropped and the list keeps whatever was added before.
            String[] newItems = root.getAssets().list("hex/templates");
            if (newItems != null) {
                for(String assetPath : newItems) {
                    remote.add(new TemplateItemViewModel(new ApkAssetSource(
                            root, "hex/templates/" + assetPath
                    )));
                }
            }
        } catch (IOException e) {}
    }
}
