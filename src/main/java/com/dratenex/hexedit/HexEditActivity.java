package com.dratenex.hexedit;

import android.content.Intent;
import android.net.Uri;

import androidx.core.view.GravityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import app.commons.hex.Selections;
import app.commons.hex.SpannedBuffer;
import app.files.FileUtils;
import app.vfs.FileSystemRegistry;
import com.dratenex.base.BaseApp;
import com.dratenex.hexedit.viewmodel.FileLoadTask;
import com.dratenex.hexedit.viewmodel.HexDocument;
import in.mfile.R;
import android.content.res.Configuration;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratenex.aterm.MultiTypeListAdapter;
import android.view.Menu;
import android.view.MenuItem;

import app.ui.binding.MainLayoutBinding;

import app.vfs.FilePath;

import com.dratenex.hexedit.viewmodel.EditSession;
import com.dratenex.hexedit.viewmodel.HexEditViewModel;
import com.dratenex.protect.NativeUtil;

import app.torrenix.HexEditCallback;
import app.torrenix.HexEditListener;
import app.actions.ActionDispatcher2;
import app.dialog2.ActivityRecreator;
import app.dialog2.DelayedDialog;
import app.filechooser.FileChooserFragment;
import app.torrenix.HexEditActionListener;
import app.dialog2.LongClickListener;
import app.dialog2.ProfileEditDialog;
import app.dialog2.PropertyDialog;
import app.ui.RecyclerAdapter;
import com.google.android.material.tabs.TabLayoutMediator;

import app.dialog2.HexViewListener;
import app.commons.hex.SelectionListener;
import app.db.statements.ListPopupHolder;

import app.commons.hex.EditHex;

import app.db.statements.ActivityLauncher;

import app.storage.access.ThemedActivity;

/**
 * Hex editor screen; behaviour is implemented in native code registered by the static initializer.
 */
public class HexEditActivity extends ThemedActivity implements HexViewListener, SelectionListener, LongClickListener, ActivityRecreator {
    public static final int DEFAULT_FLAG;
    public MainLayoutBinding binding;
    public HexEditViewModel viewModel;
    public ActivityLauncher openLauncher;
    public ActivityLauncher saveLauncher;
    public ActivityLauncher saveAsLauncher;
    /**
     * Built once per activity instance with this activity as its owner.
     */
    public final HexEditCallback callback = new HexEditCallback(this);
    /**
     * The popup of earlier searches, while it is shown.
     */
    public ListPopupHolder popupHolder;
    /**
     * The list of open sessions under the toolbar's arrow, while it is shown.
     */
    public PopupWindow sessionsPopup;

    static {
        DEFAULT_FLAG = 0;
        // Must run before any native method of this class is called.
        NativeUtil.classesInit0(160);
    }

    public static String H(HexEditActivity activity) {
        // The clipboard's first item as text, or null.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        CharSequence text = clip.getItemAt(0).coerceToText(activity);
        return text == null ? null : text.toString();
    }

    public static void I(HexEditActivity activity, byte[] data) {
        // Pasted bytes replace the selection, as one step to undo; the cursor goes after them.
        EditHex hexView = activity.O();
        SpannedBuffer text = hexView.getText();
        long start = text.getStart(Selections.SELECTION_START_KEY);
        long end = text.getStart(Selections.SELECTION_END_KEY);
        hexView.beginEdit();
        text.replace(Math.min(start, end), Math.max(start, end), data);
        Selections.setCursor(text, Math.min(Math.min(start, end) + data.length, text.pieces.length));
        hexView.endEdit();
    }

    public static native FilePath P(EditSession session);

    public void J(FilePath path) {
        HexDocument document = viewModel.findSession(path);
        if (document != null) {
            viewModel.setCurrent(document);
            M(binding.leftNavHeader.hexView, document, true);
            return;
        }
        HexDocument opened = new HexDocument(path);
        viewModel.sessions.add(opened);
        opened.setLoading(true);
        MutableLiveData liveData = new MutableLiveData();
        // The buffer is shown once FileLoadTask has published the loaded document.
        liveData.observe(this, loaded -> {
            viewModel.setCurrent((HexDocument) loaded);
            M(binding.leftNavHeader.hexView, (HexDocument) loaded, false);
        });
        HexDocument.executors.ioExecutor.execute(new FileLoadTask(opened, liveData, 0));
    }

    public void K(EditHex editHex) {
        // Caret moves reach the screen, which refreshes the data types at the cursor.
        editHex.setCaretWatcher(new HexEditListener(this, 1));
        // The copy-as and paste-from menus are handled for this screen.
        editHex.setContextMenuListener(new ActionDispatcher2(30, this));
    }

    public native void L();

    public void M(EditHex editHex, HexDocument session, boolean restore) {
        // The document's buffer is shown with the callback set over it as a span, so edits mark
        // the document modified; restore brings back the selection it had when last shown.
        SpannedBuffer data = session.getData();
        data.setSpan(callback, 0, data.pieces.length, 18);
        editHex.setText(data);
        if (restore) {
            Selections.setSelection(data, session.savedStart, session.savedEnd);
        }
    }

    public native void N();

    public EditHex O() {
        return binding.leftNavHeader.hexView;
    }

    public void Q(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null) {
            return;
        }
        // The app's own launches put the path in a "file" extra; other Uris are resolved to a path
        // or mounted.
        String path = intent.getStringExtra("file");
        J(path != null ? FileSystemRegistry.fromPath(path) : FileUtils.obtain(data));
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, then the find bar, then the editor.
        if (binding.drawer.isDrawerOpen(GravityCompat.START) || binding.drawer.isDrawerOpen(GravityCompat.END)) {
            binding.drawer.closeDrawers();
        } else if (viewModel.loading.get()) {
            viewModel.loading.set(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public native void onConfigurationChanged(Configuration newConfig);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setupWindowAndTheme(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(HexEditViewModel.class);
        binding = (MainLayoutBinding) DataBindingUtil.setContentView(this, R.layout.activity_hex_editor);
        binding.viewModel = viewModel;
        binding.leftNavHeader.viewModel = viewModel;
        binding.invalidateAll();
        binding.leftNavHeader.invalidateAll();
        setSupportActionBar(binding.toolbar);
        // The end drawer pages through the options: data types and template results.
        K(binding.leftNavHeader.hexView);
        findViewById(R.id.arrow_down).setOnClickListener(this::showSessions);
        binding.viewPager.setAdapter(new RecyclerAdapter(viewModel));
        new TabLayoutMediator(binding.tabs, binding.viewPager, new HexEditListener(this, 0)).attach();
        if (savedInstanceState == null) {
            Q(getIntent());
        } else if (viewModel.current.get() != null && ((HexDocument) viewModel.current.get()).getData() != null) {
            M(binding.leftNavHeader.hexView, (HexDocument) viewModel.current.get(), true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.hex_editor_menu, menu);
        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Another file opened while the editor runs gets its own session, or shows the one it has.
        setIntent(intent);
        Q(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        HexDocument document = (HexDocument) viewModel.current.get();
        if (item.getItemId() == R.id.menu_search && document != null) {
            // The search panel is in the start drawer; the find and replace bar shows below the
            // bytes until its close button.
            viewModel.loading.set(true);
            binding.drawer.openDrawer(GravityCompat.START);
            return true;
        }
        if (item.getItemId() == R.id.menu_goto && document != null) {
            new DelayedDialog().show(getSupportFragmentManager(), "DelayedDialog");
            return true;
        }
        if (item.getItemId() == R.id.menu_checksum && document != null) {
            new ProfileEditDialog().show(getSupportFragmentManager(), "ProfileEditDialog");
            return true;
        }
        if (item.getItemId() == R.id.menu_template && document != null) {
            new PropertyDialog().show(getSupportFragmentManager(), "PropertyDialog");
            return true;
        }
        if (item.getItemId() == R.id.undo && document != null) {
            binding.leftNavHeader.hexView.undo();
            return true;
        }
        if (item.getItemId() == R.id.redo && document != null) {
            binding.leftNavHeader.hexView.redo();
            return true;
        }
        if (item.getItemId() == R.id.save_as && document != null && document.getData() != null) {
            // The chooser starts in the file's folder with its name; the chosen path becomes the
            // document's target and the bytes are saved there.
            FileChooserFragment chooser = FileChooserFragment.newSaveInstance(document.getFile(), null, true);
            chooser.listener = new HexEditActionListener(this, document, 1);
            chooser.show(getSupportFragmentManager(), "FileChooserFragment");
            return true;
        }
        if (item.getItemId() != R.id.save_file || document == null || document.getData() == null) {
            return super.onOptionsItemSelected(item);
        }
        save(document);
        return true;
    }

    /**
     * Writes the document's bytes to its file (the target once saved as) and shows it unmodified.
     */
    public void save(HexDocument document) {
        // The buffer still reads unchanged bytes from the file, so it is written to a temp file
        // first, copied over the file, and the file is opened again.
        File file = new File(document.getFile().getPath());
        try {
            File temp = File.createTempFile("hex", ".tmp", getCacheDir());
            try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(temp))) {
                document.getData().writeToStream(out);
            }
            Files.copy(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            temp.delete();
            document.setData(new SpannedBuffer(new FileInputStream(file).getChannel()));
            // As the loader does: the data inspector reads the new buffer.
            document.dataTypes.setData(document.getData());
            document.modified = false;
            document.notifyPropertyChanged(106);
            M(binding.leftNavHeader.hexView, document, false);
        } catch (IOException e) {
            BaseApp.showToast(e.getLocalizedMessage());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The sessions live on in the view model; the shown one keeps its selection for the
        // recreated screen.
        HexDocument document = (HexDocument) viewModel.current.get();
        if (document != null && document.getData() != null) {
            document.savedStart = document.getData().getStart(Selections.SELECTION_START_KEY);
            document.savedEnd = document.getData().getStart(Selections.SELECTION_END_KEY);
        }
    }

    /**
     * The go-to dialog's offset: the cursor moves there and the view scrolls to it.
     */
    @Override
    public void onNumberEntered(long value) {
        EditHex hexView = binding.leftNavHeader.hexView;
        SpannedBuffer text = hexView.getText();
        if (text == null || value < 0 || value > text.pieces.length) {
            BaseApp.showToastRes(R.string.out_of_range);
            return;
        }
        Selections.setCursor(text, value);
        hexView.scrollToPosition(value);
    }

    /**
     * Shows the open sessions under the anchor: a row shows its document, its button closes it.
     */
    public void showSessions(View anchor) {
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new MultiTypeListAdapter(viewModel, null));
        sessionsPopup = new PopupWindow(list, getResources().getDisplayMetrics().widthPixels * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        sessionsPopup.showAsDropDown(anchor);
    }

    /**
     * The selection dialog's range: it becomes the selection when it lies in the document.
     */
    @Override
    public void onRangeEntered(long start, long end) {
        SpannedBuffer text = binding.leftNavHeader.hexView.getText();
        if (text == null || start < 0 || end < start || end > text.pieces.length) {
            BaseApp.showToastRes(R.string.out_of_range);
            return;
        }
        Selections.setSelection(text, start, end);
        binding.leftNavHeader.hexView.scrollToPosition(start);
    }
}
