package com.dratenex.files.ui;

import app.archive.ArchiveMainViewModel;
import app.archive.FileBrowserViewModel;
import app.archive.NativeObserver;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.storage.StorageManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.binding.MainLayoutBinding3;
import app.ui.binding.NavDrawerBinding;

import app.vfs.FilePath;

import app.dialog.TitleCallback;

import com.dratenex.protect.NativeUtil;

import imageviewer.PageChangeListener;

import app.files.AndFilter;
import app.files.EventBus;

import app.db.statements.ListPopupHolder;

import app.filemanager.bridge.ActivityBundleObserver;
import app.filemanager.bridge.ActivityFileActionListener;
import app.filemanager.bridge.ActivityHolder;
import app.filemanager.bridge.ActivityRef;
import app.filemanager.bridge.BaseAppActivity;
import app.filemanager.bridge.FileClickListener;
import app.filemanager.bridge.FileManagerListener;
import app.filemanager.bridge.FilePagerAdapter;
import app.filemanager.bridge.PathBarListener;
import app.filemanager.bridge.SortMenuPopup;
import app.filemanager.bridge.StorageListener;

import app.archive.ArchiveBrowser;
import app.archive.ArchiveCreateBrowser;
import app.dialogs.BatchRenameDialog;
import app.dialogs.GotoPathDialogFragment;
import app.dialogs.PopupDismissListener;
import app.dialogs.PropertiesDialog;
import app.dialogs.ResultCallback;
import app.dialogs.SearchOptionsDialog;
import app.dialogs.CharsetConvertDialog;
import app.archive.ArchiveOption;
import app.dialogs.ViewModelProvider;
import app.prefs.Prefs;
import app.sidebar.SidebarAdapter;
import app.sidebar.TaskAdapter;
import app.filechooser.FileChooserFragment;
import app.picker.PickerDialogFragment;
import app.ui.ActionHandler;
import app.ui.RecyclerAdapter;
import app.ui.util.ArgConverter;
import app.ui.util2.FileDescriptors;
import app.vfs.FileSystemRegistry;

import com.dratenex.aterm.LongClickListener;
import com.dratenex.aterm.MultiTypeListAdapter;
import com.dratenex.aterm.PathFilter;
import com.dratenex.base.BaseApp;
import com.dratenex.files.operations.OperationExecutor;
import com.dratenex.files.operations.OperationRunner;

import in.mfile.R;

import java.util.ArrayList;
import java.util.UUID;

import com.dratenex.nmm.diff.DiffTextActivity;

import app.model.Record;
import storage.MenuEntry;
import storage.ProviderItem;

/**
 * Main file browser screen: a drawer of storages, a strip of tabs and one page per tab.
 */
public class FileManagerActivity extends BaseAppActivity
        implements Toolbar.OnMenuItemClickListener,
        TitleCallback,
        ViewModelProvider,
        ResultCallback {
    /**
     * Built once per activity instance with this activity as its owner.
     */
    public final PageChangeListener handler = new PageChangeListener(3, this);

    public NavDrawerBinding navDrawerBinding;
    public MainLayoutBinding3 mainBinding;
    public StorageListener pathView;
    public ListPopupHolder selection;
    public ArchiveMainViewModel navigator;
    public ConcatAdapter fileOperations;
    public SortMenuPopup drawer;
    public boolean pendingRestore;
    /**
     * Assigned in the static block, before the class setup call.
     */
    public static final int DEFAULT_FLAG;

    static {
        DEFAULT_FLAG = 0;
        NativeUtil.classesInit0(110);
    }

    /**
     * The dialog that asks for a path to go to, filled with the current one; its neutral button
     * copies the path.
     */
    public static GotoPathDialogFragment N(Context context, FileBrowserViewModel model, FilePath currentPath) {
        Bundle args = new Bundle();
        args.putString("title_key", context.getString(R.string.menu_goto));
        args.putString("hint_key", context.getString(R.string.path_hint));
        args.putString("text_key", currentPath.getPath());
        args.putString("neutral_button_message_key", context.getString(R.string.copy_path));
        GotoPathDialogFragment dialog = new GotoPathDialogFragment();
        dialog.setArguments(args);
        dialog.terminalSession = new PathFilter(DEFAULT_FLAG);
        dialog.confirmListener = new ActionHandler(29, model);
        return dialog;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        O(intent);
    }

    /**
     * Closes the drawer once one of its rows was used.
     */
    public void J() {
        this.navDrawerBinding.drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Shows the list of tabs under the "more" button.
     */
    public void K() {
        ListPopupHolder popup = new ListPopupHolder(this);
        popup.setAdapter2(new MultiTypeListAdapter(this.navigator, (PopupWindow) popup.handle));
        popup.setOnDismissListener2(new PopupDismissListener(2, this));
        popup.showAnchoredTo(this.mainBinding.tabContainer);
        this.selection = popup;
    }

    /**
     * Shows the sort and view popup for the folder of the current tab.
     */
    public void L() {
        FileBrowserViewModel model = (FileBrowserViewModel) this.navigator.title.get();
        if (model == null) {
            return;
        }
        SortMenuPopup popup = new SortMenuPopup(this, model.currentDirectory());
        popup.popup.showAsDropDown(this.mainBinding.toolbar, 0, 0, Gravity.END);
        this.drawer = popup;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        FileBrowserViewModel model = (FileBrowserViewModel) this.navigator.title.get();
        // Nothing can be created or searched in the virtual folders (search results, apps, media).
        boolean realFolder = model != null && !BaseApp.instance.directoryLevels.containsKey(model.currentState().getRootOrDefault());
        MenuItem search = menu.findItem(R.id.menu_search);
        if (search != null) {
            search.setVisible(realFolder);
        }
        MenuItem hidden = menu.findItem(R.id.toolbar_show_hidden);
        if (hidden != null) {
            hidden.setChecked(Prefs.isShowHidden());
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NavDrawerBinding drawerBinding = (NavDrawerBinding) DataBindingUtil.setContentView(this, R.layout.activity_files);
        this.navDrawerBinding = drawerBinding;
        MainLayoutBinding3 binding = drawerBinding.appBar;
        this.mainBinding = binding;
        setSupportActionBar(binding.toolbar);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerBinding.drawer, binding.toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerBinding.drawer.addDrawerListener(toggle);
        toggle.syncState();

        ArchiveMainViewModel navigator = ArgConverter.getDatabaseViewModel(this);
        this.navigator = navigator;
        binding.viewModel = navigator;
        binding.invalidateAll();

        // The strip of tabs, the button that lists them and the one that opens the storages.
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        binding.recyclerView.setAdapter(new RecyclerAdapter(navigator));
        binding.logoImage.setOnClickListener(new FileClickListener(this, 0));
        binding.backButton.setOnClickListener(new FileClickListener(this, 1));
        // A long press on the path shown asks for a path to go to.
        findViewById(R.id.toolbar_content).setOnLongClickListener(new LongClickListener(4, this));
        // A tap on a segment of the path bar shows that folder.
        binding.tabLayout.setListener(new PathBarListener(() -> (FileBrowserViewModel) navigator.title.get()));

        // One page per tab; the page shown follows navigator.filter through the binding.
        binding.pager.setAdapter(new FilePagerAdapter(this));
        binding.pager.registerOnPageChangeCallback(this.handler);

        binding.bottomToolbar.setOnMenuItemClickListener(this);
        binding.bottomToolbar.setStateChangedListener(new FileManagerListener(this, 2));
        binding.placeHolderMenu.setOnShowListener(new FileManagerListener(this, 0));
        binding.fabFirst.setOnClickListener(new FileClickListener(this, 2));
        binding.fabSecond.setOnClickListener(new FileClickListener(this, 3));

        // The drawer: bookmarks, storages, media, mount points, running operations and tools, one
        // section each.
        ArrayList tools = new ArrayList();
        tools.add(new MenuEntry(1, getString(R.string.tool_http_server)));
        tools.add(new MenuEntry(2, getString(R.string.tool_ftp_server)));
        tools.add(new MenuEntry(3, getString(R.string.tool_properties)));
        tools.add(new MenuEntry(4, getString(R.string.tool_terminal)));
        tools.add(new MenuEntry(5, getString(R.string.tool_text_editor)));
        TaskAdapter tasks = new TaskAdapter();
        this.fileOperations = new ConcatAdapter(
                new SidebarAdapter(navigator.errors, new ActivityFileActionListener(this), 0),
                new SidebarAdapter(navigator.progress, new ActivityRef(this), 1),
                new SidebarAdapter(navigator.pending, new ActivityHolder(this), 2),
                new SidebarAdapter(navigator.selected, new ActivityRef(this), 3),
                tasks,
                new SidebarAdapter(tools, navigator, 4));
        drawerBinding.expandMenu.setLayoutManager(new LinearLayoutManager(this));
        drawerBinding.expandMenu.setAdapter(this.fileOperations);
        // Each time the drawer opens, the tasks section lists the operations running then; the
        // rows of those that end meanwhile stay, showing their end state.
        drawerBinding.drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                tasks.items = new ArrayList(OperationExecutor.getInstance().runningOperations);
                tasks.notifyDataSetChanged();
            }
        });

        // Storage volumes coming and going change the storages section.
        this.pathView = new StorageListener(this);
        ((StorageManager) getSystemService(Context.STORAGE_SERVICE)).registerListener(this.pathView);

        // Devices saved and storages mounted on other screens reach the drawer, pictures deleted
        // in the image viewer the tabs (NativeObserver mode 0).
        EventBus.INSTANCE.events.observe(this, new NativeObserver(navigator, 0));

        // The launch intent is handled once the tabs are restored; a recreated activity keeps
        // its page.
        this.pendingRestore = savedInstanceState == null;
        navigator.loading.observe(this, new ActivityBundleObserver(this, savedInstanceState, 0));
    }

    /**
     * Back goes up in the current tab; with nothing left to go back to, the screen closes.
     */
    @Override
    public void onBackPressed() {
        FileBrowserViewModel model = (FileBrowserViewModel) this.navigator.title.get();
        if (model == null || !model.goBack()) {
            super.onBackPressed();
        }
    }

    /**
     * Shows model's page, scrolling to it when smooth is set.
     */
    public void M(FileBrowserViewModel model, boolean smooth) {
        int index = this.navigator.selectedPath.indexOf(model);
        if (index != -1) {
            this.mainBinding.pager.setCurrentItem(index, smooth);
        }
    }

    /**
     * Opens what an intent names: a "goto:" path or a file path.
     */
    public void O(Intent intent) {
        if (intent == null || !"android.intent.action.VIEW".equals(intent.getAction())) {
            return;
        }
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        String scheme = data.getScheme();
        if ("goto".equals(scheme)) {
            String path = data.getLastPathSegment();
            if (path != null) {
                I(FileSystemRegistry.fromPath(path));
            }
        } else if ("file".equals(scheme)) {
            I(FileSystemRegistry.fromPath(data.getPath()));
        }
    }

    /**
     * Offers data, of the given mime type, to the apps that take shared content.
     */
    public void H(String title, String type, Uri data) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(type);
        send.putExtra(Intent.EXTRA_STREAM, data);
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(Intent.createChooser(send, title));
        } catch (ActivityNotFoundException e) {
            BaseApp.showToastRes(R.string.activity_not_found);
        }
    }

    /**
     * Shows path in the current tab: a folder is opened, a file shows its folder. False when no
     * tab is there yet.
     */
    public boolean I(FilePath path) {
        FileBrowserViewModel model = (FileBrowserViewModel) this.navigator.title.get();
        if (model == null) {
            return false;
        }
        model.clearSelection();
        if (path.isDirectory()) {
            model.navigateTo(path);
        } else if (path.parent != null) {
            model.navigateTo(path.parent);
        } else {
            return false;
        }
        J();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The same menu that AppUtils.updateToolbar inflates again once a selection ends.
        getMenuInflater().inflate(R.menu.toolbar_action_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        FileBrowserViewModel model = (FileBrowserViewModel) this.navigator.title.get();
        if (id == R.id.menu_search) {
            if (model != null) {
                Bundle args = new Bundle();
                args.putParcelable("path_key", model.currentDirectory());
                SearchOptionsDialog dialog = new SearchOptionsDialog();
                dialog.setArguments(args);
                dialog.show(getSupportFragmentManager(), "search_options");
            }
            return true;
        } else if (id == R.id.menu_refresh) {
            if (model != null) {
                model.clearSelection();
                model.setLoading(true);
                model.loadInBackground(model.currentDirectory());
            }
            return true;
        } else if (id == R.id.menu_sort) {
            L();
            return true;
        } else if (id == R.id.menu_goto) {
            if (model != null) {
                N(this, model, model.currentDirectory()).show(getSupportFragmentManager(), "goto_path");
            }
            return true;
        } else if (id == R.id.toolbar_show_hidden) {
            boolean show = !Prefs.isShowHidden();
            Prefs.preferences().putBoolean("show_hidden", show).apply();
            item.setChecked(show);
            for (Object tab : this.navigator.selectedPath) {
                ((FileBrowserViewModel) tab).reloadCurrent();
            }
            return true;
        } else if (id == R.id.menu_add_bookmark) {
            if (model != null) {
                // The folder shown becomes the last bookmark, saved at once; its edit dialog
                // follows, so it can be named.
                FilePath folder = model.currentDirectory();
                Record row = new Record(this.navigator.errors.size(), UUID.randomUUID().toString(), folder.name, folder.toPathString());
                ProviderItem bookmark = new ProviderItem(row);
                this.navigator.errors.add(bookmark);
                this.navigator.helper.query(row);
                this.navigator.editProvider(this, bookmark);
            }
            return true;
        } else if (id == R.id.menu_settings) {
            startActivity(new Intent(this, FileManagerSettingsActivity.class));
            return true;
        } else if (id == R.id.toolbar_properties) {
            if (model != null) {
                // The selected rows, or the folder shown when none is selected.
                ArrayList files = this.navigator.l();
                if (files.isEmpty()) {
                    files.add(model.currentDirectory());
                }
                Bundle args = new Bundle();
                args.putParcelableArrayList("files_key", files);
                PropertiesDialog dialog = new PropertiesDialog();
                dialog.setArguments(args);
                dialog.show(getSupportFragmentManager(), "properties");
            }
            return true;
        } else if (id == R.id.toolbar_archive_options) {
            // Shown in a mounted archive (AppUtils.configureShowHiddenMenu), as the drawer's edit.
            Bundle args = new Bundle();
            args.putParcelable("file_key", model.currentDirectory());
            app.dialogs.ArchiveOptionsDialog dialog = new app.dialogs.ArchiveOptionsDialog();
            dialog.setArguments(args);
            app.files.AppUtils.showFragment(this, dialog, null);
            return true;
        } else if (id == R.id.menu_exit) {
            BaseApp.instance.exitApp();
            return true;
        }
        // With the bottom toolbar off, the selection's and the clipboard's actions sit here.
        return onMenuItemClick(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Asks for the storage permission the listing needs.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * Popups are bound to this window and go with it.
     */
    @Override
    public void onPause() {
        super.onPause();
        ListPopupHolder popup = this.selection;
        if (popup != null) {
            popup.dismissPopup();
        }
        SortMenuPopup sortPopup = this.drawer;
        if (sortPopup != null) {
            sortPopup.popup.dismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("current_page", this.navigator.filter.get());
    }

    /**
     * With the permission the tabs list their folders again; without it the user is told why
     * they stay empty.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 1) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            for (Object tab : this.navigator.selectedPath) {
                FileBrowserViewModel model = (FileBrowserViewModel) tab;
                model.setLoading(true);
                model.loadInBackground(model.currentDirectory());
            }
        } else {
            BaseApp.showToastRes(R.string.storage_permission_denied);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((StorageManager) getSystemService(Context.STORAGE_SERVICE)).unregisterListener(this.pathView);
        this.mainBinding.pager.unregisterOnPageChangeCallback(this.handler);
    }

    /**
     * Each page asks for its tab by the page id FilePagerAdapter gave it; a page whose tab is gone
     * gets nothing.
     */
    @Override
    public MutableLiveData getViewModel(String pageId) {
        MutableLiveData live = new MutableLiveData();
        for (Object tab : this.navigator.selectedPath) {
            if (FilePagerAdapter.pageId(tab).equals(pageId)) {
                live.setValue(tab);
                break;
            }
        }
        return live;
    }

    @Override
    public void B(String title) {
        BaseApp.showToast(title);
    }

    /**
     * The bottom toolbar's actions on the selected files and on the clipboard.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        FileBrowserViewModel model = (FileBrowserViewModel) this.navigator.title.get();
        if (model == null) {
            return false;
        }
        if (item.getItemId() == R.id.bottom_action_new_folder) {
            new FileClickListener(this, 3).onClick(this.mainBinding.bottomToolbar);
            return true;
        }
        if (item.getItemId() == R.id.bottom_action_copy || item.getItemId() == R.id.bottom_action_cut) {
            // The files wait on the clipboard until they are pasted in another folder.
            this.navigator.e(item.getItemId() == R.id.bottom_action_cut ? 2 : 1);
            return true;
        }
        if (item.getItemId() == R.id.bottom_action_rename) {
            // The batch rename dialog, its name template filled with the first selected name.
            ArrayList files = this.navigator.l();
            Bundle args = new Bundle();
            args.putString("init_text", files.isEmpty() ? "" : ((FilePath) files.get(0)).name);
            BatchRenameDialog dialog = new BatchRenameDialog();
            dialog.setArguments(args);
            dialog.show(getSupportFragmentManager(), "batch_rename");
            return true;
        }
        if (item.getItemId() == R.id.action_charset_conversion) {
            // The selected text files, or the text files of the selected folders, to another
            // charset.
            CharsetConvertDialog dialog = new CharsetConvertDialog();
            dialog.options = new ArchiveOption();
            dialog.show(getSupportFragmentManager(), "charset_convert");
            return true;
        }
        if (item.getItemId() == R.id.bottom_action_open_with) {
            // The open-with sheet for the first selected file, whatever app is kept for its type.
            ArrayList files = this.navigator.l();
            if (!files.isEmpty()) {
                FilePath file = (FilePath) files.get(0);
                PickerDialogFragment.Z(file, FileDescriptors.createViewIntent(file, false), null, false).show(getSupportFragmentManager(), "file_open_bottom_sheet");
            }
            return true;
        }
        if (item.getItemId() == R.id.bottom_action_move_to) {
            // A folder chooser from the current folder; the selection moves to the folder chosen.
            FileChooserFragment chooser = FileChooserFragment.newInstance(2, R.string.bottom_action_move_to, model.currentDirectory(), null);
            chooser.listener = new ActionHandler(30, this);
            chooser.show(getSupportFragmentManager(), "move_to");
            return true;
        }
        if (item.getItemId() == R.id.bottom_action_delete) {
            OperationRunner.execute(new ArchiveBrowser(this, model.currentDirectory(), this.navigator.l(), this.navigator));
            return true;
        }
        if (item.getItemId() == R.id.action_text_comparsion) {
            // The two selected files side by side in the text comparison.
            ArrayList files = this.navigator.l();
            Intent intent = new Intent(this, DiffTextActivity.class);
            intent.putExtra("file1", ((FilePath) files.get(0)).getPath());
            intent.putExtra("file2", ((FilePath) files.get(1)).getPath());
            startActivity(intent);
            return true;
        }
        return new FileManagerListener(this, 1).onMenuItemClick(item);
    }

    /**
     * The search options dialog's result: search below file, depth levels deep, for what filter
     * accepts; the results open as a tab.
     */
    @Override
    public void onResult(FilePath file, int depth, AndFilter filter) {
        OperationRunner.execute(new ArchiveCreateBrowser(this, file, depth, filter, this.navigator));
    }

    /** Set while a just-triggered action is being debounced; ActionTask clears it. */
    public boolean recentlyTriggered;
}
