package app.actions;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.widget.EditText;

import androidx.appcompat.app.i0;
import androidx.appcompat.app.j0_2;
import androidx.lifecycle.MutableLiveData;

import app.ui.binding.DiffViewBinding2;
import binding.DiffViewBinding2Impl;
import app.ui.binding.ConnectionSettingsBinding;
import binding.ConnectionSettingsBindingImpl;
import app.ui.binding.ArchiveInfoBinding;
import binding.ArchiveInfoBindingImpl;
import app.ui.binding.CharsetSettingsBinding;
import binding.CharsetSettingsBindingImpl;
import app.ui.binding.PathPasswordBinding;
import binding.PathPasswordBindingImpl;
import app.ui.binding.ConnectionFormBinding2;
import binding.ConnectionFormBinding2Impl;
import app.ui.binding.AccountFormBinding;
import binding.AccountFormBindingImpl;
import app.ui.binding.DevicePathBinding;
import binding.DevicePathBindingImpl;
import app.ui.binding.CryptoBinding;
import binding.CryptoBindingImpl;
import app.ui.binding.HexDecInputBinding;
import binding.HexDecInputBindingImpl;
import app.ui.binding.BatchRenameBinding;
import binding.BatchRenameBindingImpl;
import app.ui.binding.LoginFormBinding;
import app.ui.binding.HexInputTextWithTypeBinding;
import binding.HexInputTextWithTypeBindingImpl;
import app.ui.binding.ReplaceDialogBinding;
import binding.ReplaceDialogBindingImpl;
import app.ui.binding.ConnectionOptionsBinding;

import app.archive.ArchiveConfig;
import app.archive.ArchiveInputViewModel;
import app.archive.ArchiveNameItem;
import app.archive.ArchiveOption;
import app.archive.ArchiveOptions;
import app.archive.TaskRunnable;

import app.archive2.ExtractCallback;

import app.files.AppExecutors;

import app.db.statements.ListPopupHolder;
import app.db.statements.MultiStateHolder;

import app.hex.key.HistoryEntry;
import app.history.ui.HistoryItemListener;

import recent.HistoryList;

import app.hex.state.SavedStateByteOutput;

import app.editor.ui.BottomBarItem;
import app.editor.ui.FindReplaceState;
import app.editor.ui.SearchOptions;

import app.format.ParcelableState;

import diff.ui.DiffTextViewModel;

import repository.RepositoryHolder;

import settings.AppSettings;

import app.connection.UrlProfile;

import state.EditorState;

import dialog.DialogHandler;

import ranges.Range;
import ranges.ZipEntry;

import wrappers.DelegateWrapper;

import mao.commons.images.BitmapPool;

import com.dd.CircularProgressButton;
import com.dratenex.hexedit.HexEditActivity;
import com.dratenex.hexedit.viewmodel.ValueEditViewModel;
import com.dratenex.hexedit.viewmodel.SelectionViewModel;

import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import g1.e0_2;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import l.l_2;
import l.w_2;

import m.d2_2;

/**
 * Multi-purpose callback like KindedCallback: kind picks the behaviour and target holds the object
 * it casts to and acts on.
 */
public final class KindedDelegate implements w_2,
        InverseBindingListener,
        d.b_2,
        BitmapPool,
        HistoryItemListener,
        j4.f_2,
        d2_2 {

    public final int kind;
    public final Object target;

    public static volatile KindedDelegate instance;

    @Override

    public Bitmap obtain(final int width, final int height) {
        // Bitmaps always come out as ARGB_8888, whatever the caller needs.
        return ((k3.b_2) this.target).b(width, height, Bitmap.Config.ARGB_8888);
    }

    @Override

    public void onItemDeleted(final HistoryEntry entry) {
        final HexEditActivity hexEditActivity = (HexEditActivity) this.target;
        ((HistoryList) hexEditActivity.viewModel.search.history).removeEntry(entry);


        if (((ObservableArrayList) ((HistoryList) hexEditActivity.viewModel.search.history).list).isEmpty()) {
            final ListPopupHolder listPopupHolder = hexEditActivity.searchState;
            if (listPopupHolder != null) {
                listPopupHolder.dismissPopup();
            }
        }
    }

    @Override

    public void c(final l_2 menu, final boolean allMenusAreClosing) {
        final j0_2 delegate = ((j0_2) this.target);
        final l_2 rootMenu = menu.k();
        final boolean isSubMenu = rootMenu != menu;
        l_2 panelMenu = menu;
        if (isSubMenu) {
            panelMenu = rootMenu;
        }
        final i0[] panels;
        int length;
        if ((panels = delegate.Q) != null) {
            length = panels.length;
        } else {
            length = 0;
        }
        int index = 0;
        i0 panel;
        while (true) {
            if (index >= length) {
                panel = null;
                break;
            }
            panel = panels[index];
            if (panel != null && panel.h == panelMenu) {
                break;
            }
            ++index;
        }
        if (panel != null) {
            // Closing a submenu closes its whole panel and calls r with the root menu before t is
            // called.
            if (isSubMenu) {
                delegate.r(panel.a, panel, rootMenu);
                delegate.t(panel, true);
                return;
            }
            delegate.t(panel, allMenusAreClosing);
        }
    }

    /**
     * Returns the LiveData at once; TaskRunnable 24 fills it later on the IO executor, so callers
     * must observe it and not read it straight away.
     */
    public MutableLiveData load() {
        final RepositoryHolder repositoryHolder = (RepositoryHolder) this.target;
        final MutableLiveData liveData = new MutableLiveData();
        ((AppExecutors) repositoryHolder.executors).ioExecutor.execute((Runnable) new TaskRunnable(24, repositoryHolder, liveData));
        return liveData;
    }

    @Override

    public void e() {
        final CircularProgressButton button = (CircularProgressButton) this.target;
        button.I = false;
        button.N = 1;
        button.r.a(button);
    }

    @Override

    public void recycle(final Bitmap bitmap) {
        ((k3.b_2) this.target).d(bitmap);
    }

    @Override

    public void h(final Object result) {
        final d.a_2 activityResult = (d.a_2) result;
        final FragmentManager fragmentManager = (FragmentManager) this.target;
        final e0_2 launchedInfo = (e0_2) fragmentManager.C.pollFirst();
        if (launchedInfo == null) {
            Log.w("FragmentManager", "No IntentSenders were started for " + this);
            return;
        }
        final String who = launchedInfo.f;
        final int requestCode = launchedInfo.g;
        final Fragment fragment = fragmentManager.c.j(who);
        if (fragment == null) {
            Log.w("FragmentManager", "Intent Sender result delivered for unknown Fragment " + who);
            return;
        }
        fragment.z(requestCode, activityResult.f, activityResult.g);
    }

    @Override

    public void onItemSelected(final HistoryEntry entry) {
        final HexEditActivity hexEditActivity = (HexEditActivity) this.target;
        ((ValueEditViewModel) hexEditActivity.viewModel.search.valueModel).setInput(entry.key.text);
        final ListPopupHolder listPopupHolder = hexEditActivity.searchState;
        if (listPopupHolder != null) {
            listPopupHolder.dismissPopup();
        }
    }

    @Override

    public boolean j(final l_2 menu) {
        final j0_2 delegate = (j0_2) this.target;
        if (menu == menu.k() && delegate.K) {
            final Window.Callback windowCallback = delegate.q.getCallback();
            if (windowCallback != null && !delegate.V) {
                windowCallback.onMenuOpened(108, menu);
            }
        }
        return true;
    }

    @Override

    public void l(final l_2 menu, final l.n_2 item) {
        final l.f_2 popup = (l.f_2) this.target;
        final Handler handler = popup.k;
        l.e nextInfo = null;
        handler.removeCallbacksAndMessages((Object) null);
        final ArrayList infos = popup.m_3;
        final int size = infos.size();
        int index = 0;
        while (true) {
            if (index >= size) {
                index = -1;
                break;
            }
            if (menu == ((l.e) infos.get(index)).b) {
                break;
            }
            ++index;
        }
        if (index == -1) {
            return;
        }
        ++index;
        if (index < infos.size()) {
            nextInfo = (l.e) infos.get(index);
        }
        // The menu is the post token, so the n() callback can cancel just this delayed run.
        handler.postAtTime(new l.d_2(this, nextInfo, item, menu), (Object) menu, SystemClock.uptimeMillis() + 200L);
    }

    @Override

    public void n(final l_2 menu, final MenuItem item) {
        ((l.f_2) this.target).k.removeCallbacksAndMessages((Object) menu);
    }

    @Override

    public void onChange() {
        switch (this.kind) {
            case 4: {
                final DiffViewBinding2 diffViewBinding2 = (DiffViewBinding2Impl) this.target;
                String text = TextViewBindingAdapter.getTextString(diffViewBinding2.replaceEdit);
                DiffTextViewModel diffTextViewModel = diffViewBinding2.viewModel;
                if (diffTextViewModel != null) {
                    FindReplaceState findReplaceState = diffTextViewModel.searchState;
                    if (findReplaceState != null) {
                        ObservableField holder = (ObservableField) findReplaceState.replaceText;
                        if (holder != null) {
                            holder.set(text);
                        }
                    }
                }
                break;

            }
            case 5: {
                final ConnectionSettingsBinding connectionSettingsBinding = (ConnectionSettingsBindingImpl) this.target;
                final String text = TextViewBindingAdapter.getTextString(connectionSettingsBinding.valueEdit);

                final AppSettings appSettings = connectionSettingsBinding.settings;
                if (appSettings != null) {
                    if (text != null && !text.equals(appSettings.value)) {
                        appSettings.value = (String) text;
                        appSettings.e(187);
                    }
                }
                break;
            }

            case 6: {
                final ArchiveInfoBinding archiveInfoBinding = (ArchiveInfoBindingImpl) this.target;
                String text = TextViewBindingAdapter.getTextString(archiveInfoBinding.titleEdit);

                ArchiveNameItem nameItem = archiveInfoBinding.nameItem;
                if (nameItem != null) {
                    if (!text.equals(nameItem.title)) {
                        nameItem.title = text;
                        nameItem.notifyPropertyChanged(14);
                    }
                }
                break;
            }

            case 7: {
                final CharsetSettingsBinding charsetSettingsBinding = (CharsetSettingsBindingImpl) this.target;
                String text = TextViewBindingAdapter.getTextString(charsetSettingsBinding.summaryEdit);

                ArchiveOption option = charsetSettingsBinding.option;
                if (option != null) {
                    option.summary = text;
                    option.notifyPropertyChanged(30);
                }
                break;
            }

            case 8: {
                final PathPasswordBinding pathPasswordBinding = (PathPasswordBindingImpl) this.target;
                final String text = TextViewBindingAdapter.getTextString(pathPasswordBinding.commentEdit);

                ArchiveOptions options = pathPasswordBinding.options;
                if (options != null) {
                    if (!text.equals(options.comment)) {
                        options.comment = text;
                        options.notifyPropertyChanged(137);
                    }
                }
                break;
            }

            case 9: {
                final ConnectionFormBinding2 connectionFormBinding2 = (ConnectionFormBinding2Impl) this.target;
                final String text = TextViewBindingAdapter.getTextString(connectionFormBinding2.nameEdit);

                EditorState state = connectionFormBinding2.state;
                if (state != null) {
                    if (!text.equals(state.name)) {
                        state.name = text.toString();
                        state.e(129);
                    }
                }
                break;
            }
            case 10: {
                final AccountFormBinding accountFormBinding = (AccountFormBindingImpl) this.target;
                final String text = TextViewBindingAdapter.getTextString(accountFormBinding.passwordEdit);

                UrlProfile urlProfile = accountFormBinding.profile;
                if (urlProfile != null) {
                    if (!text.equals(urlProfile.password)) {
                        urlProfile.password = text.toString();
                        urlProfile.notifyPropertyChanged(127);
                    }
                }
                break;
            }
            case 11: {
                final DevicePathBinding devicePathBinding = (DevicePathBindingImpl) this.target;
                final String text = TextViewBindingAdapter.getTextString(devicePathBinding.pathEdit);
                ArchiveInputViewModel archiveInputViewModel = devicePathBinding.viewModel;
                if (archiveInputViewModel != null) {
                    ObservableField holder = archiveInputViewModel.pathInput;
                    if (holder != null) {
                        holder.set((String) text);
                    }
                }
                break;
            }

            case 12: {
                final CryptoBinding cryptoBinding = (CryptoBindingImpl) this.target;
                final String text = TextViewBindingAdapter.getTextString(cryptoBinding.secondInputEdit);
                DialogHandler handler = cryptoBinding.handler;
                if (handler != null) {
                    if (!text.equals(handler.secondInput)) {
                        handler.secondInput = ((String) text);
                        handler.e(89);
                    }
                }
                break;
            }

            case 13: {
                final HexDecInputBinding hexDecInputBinding = (HexDecInputBindingImpl) this.target;
                final boolean checked = hexDecInputBinding.updatesCheck.isChecked();

                SelectionViewModel selectionViewModel = hexDecInputBinding.viewModel;
                if (selectionViewModel != null) {
                    ObservableBoolean booleanField = selectionViewModel.updates;
                    if (booleanField != null) {
                        booleanField.set(checked);
                    }
                }
                break;
            }

            case 14: {
                final BatchRenameBinding batchRenameBinding = (BatchRenameBindingImpl) this.target;
                final String text = TextViewBindingAdapter.getTextString(batchRenameBinding.secondTextEdit);

                ParcelableState parcelableState = batchRenameBinding.state;
                if (parcelableState != null) {
                    if (text != null && !text.equals(parcelableState.secondText)) {
                        parcelableState.secondText = (String) text;
                        parcelableState.notifyPropertyChanged(140);
                    }
                }
                break;
            }

            case 15: {
                final LoginFormBinding loginFormBinding = (LoginFormBinding) this.target;
                final String text = TextViewBindingAdapter.getTextString(loginFormBinding.commentEdit);
                ArchiveConfig archiveConfig = loginFormBinding.config;
                if (archiveConfig != null) {
                    archiveConfig.comment = text;
                    archiveConfig.notifyPropertyChanged(153);
                }
                break;
            }

            case 16: {
                final HexInputTextWithTypeBinding hexInputTextWithTypeBinding = (HexInputTextWithTypeBindingImpl) this.target;
                final boolean checked = hexInputTextWithTypeBinding.bufferCheck.isChecked();

                ExtractCallback extractCallback = hexInputTextWithTypeBinding.callback;
                if (extractCallback != null) {
                    ObservableBoolean model = (ObservableBoolean) extractCallback.buffer;
                    if (model != null) {
                        model.set(checked);
                    }
                }
                break;
            }

            case 17: {
                final ReplaceDialogBinding replaceDialogBinding = (ReplaceDialogBindingImpl) this.target;
                final boolean checked = replaceDialogBinding.secondOptionCheck.isChecked();
                SearchOptions searchOptions = replaceDialogBinding.options;
                if (searchOptions != null) {
                    int flags;
                    if (checked) {
                        flags = (searchOptions.flags | 0x2);
                    } else {
                        flags = (searchOptions.flags & (0xFFFFFFFD));
                    }
                    searchOptions.flags = flags;
                    searchOptions.notifyPropertyChanged(188);
                }
                break;
            }

            default: {
                final ConnectionOptionsBinding connectionOptionsBinding = (ConnectionOptionsBinding) this.target;
                final String text = TextViewBindingAdapter.getTextString(connectionOptionsBinding.charEdit);

                final BottomBarItem bottomBarItem = connectionOptionsBinding.item;
                if (bottomBarItem != null) {
                    // Only the first character of the text is kept; empty text stores 0.
                    if (!bottomBarItem.getCharText().equals(text)) {

                        if (!TextUtils.isEmpty((CharSequence) text)) {
                            bottomBarItem.charCode = text.charAt(0);
                        } else {
                            bottomBarItem.charCode = 0;
                        }
                        bottomBarItem.notifyPropertyChanged(90);
                    }
                }
            }
        }
    }

    public KindedDelegate(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The wrapper gets this before construction finishes, so it must not use this delegate's
     * fields while it is being built.
     */
    public KindedDelegate() {
        this.kind = 29;
        this.target = new DelegateWrapper(this);
    }

    /**
     * Builds a doubly linked list of the free gaps between the sorted entry ranges; primary is
     * next, secondary is previous, and tertiary holds a Range of start and length.
     */
    public KindedDelegate(final Map map) {
        this.kind = 21;
        final MultiStateHolder head = new MultiStateHolder(9);
        this.target = head;
        // The head is a sentinel ending at 1, so the first gap starts at 2.
        head.tertiary = (new Range(-1L, 1L));
        final ArrayList list = new ArrayList();
        final Iterator iterator = (map.values().iterator());
        while (iterator.hasNext()) {
            list.add(((ZipEntry) iterator.next()).range);
        }
        // Sorting is required: the gap arithmetic assumes each range starts after the previous one
        // ends, and overlaps give a gap of zero or less and are skipped.
        Collections.sort((List) list);
        MultiStateHolder node = (MultiStateHolder) this.target;
        Range last = (Range) node.tertiary;

        //为已排序区间之间的空隙建立链表节点
        final Iterator iterator2 = (list.iterator());
        while (iterator2.hasNext()) {
            final Range range = (Range) iterator2.next();
            // Ranges are read as inclusive ends: last.end 10 and start 15 give a gap of 4 covering
            // 11 to 14.
            final long gap = range.start - last.end - 1L;
            if (gap > 0L) {
                final MultiStateHolder multiStateHolder = new MultiStateHolder(9);
                node.primary = multiStateHolder;
                multiStateHolder.secondary = node;
                multiStateHolder.tertiary = (new Range(last.end + 1L, gap));
                node = multiStateHolder;
            }
            last = range;
        }
        final MultiStateHolder multiStateHolder2 = new MultiStateHolder(9);
        multiStateHolder2.secondary = node;
        multiStateHolder2.primary = null;
        node.primary = multiStateHolder2;
        // The tail gap runs from last.end + 1 with length 9223372036854775806 - last.end, so it
        // ends at Long.MAX_VALUE - 1 and the sum cannot overflow.
        multiStateHolder2.tertiary = (new Range(1L + last.end, 9223372036854775806L - last.end));
    }

    public KindedDelegate(final EditText editText) {
        this.kind = 20;
        final SavedStateByteOutput helper = new SavedStateByteOutput();
        helper.state = editText;
        final d1.i_2 watcher = new d1.i_2(editText);
        helper.owner = watcher;
        editText.addTextChangedListener(watcher);
        // Double-checked lazy creation of one shared factory under lock a; b is published only
        // after c has been tried.
        if (d1.a_2.b == null) {
            final Object lock = d1.a_2.a;
            synchronized (lock) {
                if (d1.a_2.b == null) {
                    final d1.a_2 factory = new d1.a_2();
                    try {
                        // The class lookup is optional; any failure is ignored and the factory is
                        // still installed.
                        d1.a_2.c = Class.forName("android.text.DynamicLayout$ChangeWatcher", false,
                                d1.a_2.class.getClassLoader());
                    } catch (Throwable ignored) {
                    }
                    d1.a_2.b = factory;
                }
            }
        }
        editText.setEditableFactory(d1.a_2.b);
        this.target = helper;
    }
}
