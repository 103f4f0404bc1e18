/*
 * Adapts one target object to several callback roles: a Glide bitmap pool, hex-editor
 * search-history events, support menu open, close and hover events, data-binding change events,
 * and fragment results. The kind number set at construction chooses the onChange branch and
 * implies target's type. The other methods cast target directly, so only the role matching the
 * constructor argument works. Three constructors build their own targets: an LRU map wrapping this
 * instance; a doubly linked list of the gaps between a zip map's sorted entry ranges; and an
 * emoji-aware text helper attached to an EditText.
 */
package app.actions;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.widget.EditText;

import android.app.Instrumentation;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.widget.MenuItemHoverListener;
import androidx.appcompat.widget.MenuPopupWindow;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import androidx.lifecycle.MutableLiveData;

import app.ui.binding.DiffViewBinding2;
import app.ui.binding.ConnectionSettingsBinding;
import app.ui.binding.ArchiveInfoBinding;
import app.ui.binding.CharsetSettingsBinding;
import app.ui.binding.PathPasswordBinding;
import app.ui.binding.ConnectionFormBinding2;
import app.ui.binding.AccountFormBinding;
import app.ui.binding.DevicePathBinding;
import app.ui.binding.CryptoBinding;
import app.ui.binding.HexDecInputBinding;
import app.ui.binding.BatchRenameBinding;
import app.ui.binding.LoginFormBinding;
import app.ui.binding.HexInputTextWithTypeBinding;
import app.ui.binding.ReplaceDialogBinding;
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

import app.diff.AutoCompleteHistory;

import app.hex.state.SavedStateByteOutput;

import app.editor.ui.BottomBarItem;
import app.editor.ui.FindReplaceState;
import app.editor.ui.SearchOptions;

import app.format.ParcelableState;

import diff.ui.DiffTextViewModel;

import app.repository.RepositoryHolder;

import settings.AppSettings;

import app.connection.UrlProfile;

import state.EditorState;

import dialog.DialogHandler;

import ranges.Range;
import zip.ZipEntry;

import app.dorvilin.LruMap;


import com.dd.CircularProgressButton;
import com.dratenex.hexedit.HexEditActivity;
import com.dratenex.hexedit.viewmodel.ValueEditViewModel;
import com.dratenex.hexedit.viewmodel.SelectionViewModel;

import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStateAccess;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;



/**
 * Each instance serves one role; kind picks the onChange branch, and the other methods cast target
 * directly.
 */
public final class KindedDelegate implements MenuPresenter.Callback,
        InverseBindingListener,
        mao.commons.images.BitmapPool,
        HistoryItemListener,
        MenuItemHoverListener {

    /**
     * 20, 21 and 29 come from the dedicated constructors; any other value is passed in by the
     * caller, and values outside 4 to 17 reach onChange's connection-options branch.
     */
    public final int kind;
    public final Object target;

    public static volatile KindedDelegate instance;

    @Override

    public Bitmap obtain(final int width, final int height) {
        // Always requests ARGB_8888 from the wrapped Glide pool; Glide's get hands back a reusable
        // bitmap of that size or allocates a new one.
        return ((BitmapPool) this.target).get(width, height, Bitmap.Config.ARGB_8888);
    }

    @Override

    public void onItemDeleted(final HistoryEntry entry) {
        // Removes a deleted entry from the hex editor's search history.
        final HexEditActivity hexEditActivity = (HexEditActivity) this.target;
        ((AutoCompleteHistory) hexEditActivity.viewModel.searchState.aux).removeEntry(entry);


        // Once the history list is empty, the suggestion popup is dismissed so an empty list is
        // not left on screen.
        if (((ObservableArrayList) ((AutoCompleteHistory) hexEditActivity.viewModel.searchState.aux).list).isEmpty()) {
            final ListPopupHolder listPopupHolder = hexEditActivity.popupHolder;
            if (listPopupHolder != null) {
                listPopupHolder.dismissPopup();
            }
        }
    }

    @Override

    public void onCloseMenu(final MenuBuilder menu, final boolean allMenusAreClosing) {
        // For a submenu, the panel-closed event is reported against its root menu, then the
        // options menu is closed; a top-level menu only closes the options menu.
        final AppCompatActivity delegate = ((AppCompatActivity) this.target);
        final MenuBuilder rootMenu = menu.getRootMenu();
        final boolean isSubMenu = rootMenu != menu;
        MenuBuilder panelMenu = menu;
        if (isSubMenu) {
            panelMenu = rootMenu;
        }
        if (panelMenu != null) {
            if (isSubMenu) {
                delegate.onPanelClosed(Window.FEATURE_OPTIONS_PANEL, rootMenu);
                delegate.closeOptionsMenu();
                return;
            }
            delegate.closeOptionsMenu();
        }
    }

    public MutableLiveData load() {
        // Starts a background load and returns at once. The LiveData returned is the same object
        // handed to the task queued on the IO executor, so callers observe it for the result
        // instead of reading it now.
        final RepositoryHolder repositoryHolder = (RepositoryHolder) this.target;
        final MutableLiveData liveData = new MutableLiveData();
        ((AppExecutors) repositoryHolder.executors).ioExecutor.execute((Runnable) new TaskRunnable(24, repositoryHolder, liveData));
        return liveData;
    }


    public void e() {
        // Sets the progress to its own current value, re-applying the button's present state
        // without changing the number.
        final CircularProgressButton button = (CircularProgressButton) this.target;
        button.setProgress(button.getProgress());
    }

    /**
     * Hands the bitmap back to the wrapped Glide pool for reuse.
     */
    @Override

    public void recycle(final Bitmap bitmap) {
        ((BitmapPool) this.target).put(bitmap);
    }


    /**
     * Delivers an IntentSender result the same way activity results are delivered: a pending
     * launch record names the fragment and request code. If the record or the fragment is missing,
     * a warning is logged and the result is dropped.
     */
    public void h(final Object result) {
        final Instrumentation.ActivityResult activityResult = (Instrumentation.ActivityResult) result;
        final FragmentManager fragmentManager = (FragmentManager) this.target;
        final FragmentStateAccess.LaunchedFragment launchedInfo = FragmentStateAccess.pollLaunchedFragment(fragmentManager);
        if (launchedInfo == null) {
            Log.w("FragmentManager", "No IntentSenders were started for " + this);
            return;
        }
        final String who = launchedInfo.who;
        final int requestCode = launchedInfo.requestCode;
        final Fragment fragment = FragmentStateAccess.findFragmentByWho(fragmentManager, who);
        if (fragment == null) {
            Log.w("FragmentManager", "Intent Sender result delivered for unknown Fragment " + who);
            return;
        }
        fragment.onActivityResult(requestCode, activityResult.getResultCode(), activityResult.getResultData());
    }

    @Override

    public void onItemSelected(final HistoryEntry entry) {
        // Picking a history entry copies its key text into the search input, then closes the
        // suggestion popup.
        final HexEditActivity hexEditActivity = (HexEditActivity) this.target;
        ((ValueEditViewModel) hexEditActivity.viewModel.searchState.primary).setInput(entry.key.text);
        final ListPopupHolder listPopupHolder = hexEditActivity.popupHolder;
        if (listPopupHolder != null) {
            listPopupHolder.dismissPopup();
        }
    }

    @Override

    public boolean onOpenSubMenu(final MenuBuilder menu) {
        final AppCompatActivity delegate = (AppCompatActivity) this.target;
        // Notifies the window callback only for the root menu, only when a support action bar
        // exists, and only while the activity is alive.
        if (menu == menu.getRootMenu() && delegate.getSupportActionBar() != null) {
            final Window.Callback windowCallback = delegate.getWindow().getCallback();
            if (windowCallback != null && !delegate.isDestroyed()) {
                windowCallback.onMenuOpened(108, menu);
            }
        }
        // Reports every submenu open as handled, whether or not the callback was notified.
        return true;
    }

    @Override

    public void onItemHoverEnter(final MenuBuilder menu, final MenuItem item) {
        // Hover enter and exit events go straight to the wrapped popup window.
        final MenuPopupWindow popup = (MenuPopupWindow) this.target;
        popup.onItemHoverEnter(menu, item);
    }

    @Override

    public void onItemHoverExit(final MenuBuilder menu, final MenuItem item) {
        ((MenuPopupWindow) this.target).onItemHoverExit(menu, item);
    }

    @Override

    public void onChange() {
        // Inverse data-binding hook: copies the changed widget value into the binding's model when
        // the model is non-null. Cases that compare first notify only on a real change; the others
        // notify every time.
        switch (this.kind) {
            case 4: {
                final DiffViewBinding2 diffViewBinding2 = (DiffViewBinding2) this.target;
                // Text from inputA is written into the search state's replaceText holder; a null
                // model, state or holder skips it.
                String text = TextViewBindingAdapter.getTextString(diffViewBinding2.inputA);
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
                final ConnectionSettingsBinding connectionSettingsBinding = (ConnectionSettingsBinding) this.target;
                final String text = TextViewBindingAdapter.getTextString(connectionSettingsBinding.mPathInput);

                final AppSettings appSettings = connectionSettingsBinding.mSettings;
                if (appSettings != null) {
                    // Null text is ignored, and a value equal to the stored path is not written
                    // again.
                    if (text != null && !text.equals(appSettings.path)) {
                        appSettings.path = text;
                        appSettings.notifyPropertyChanged(187);
                    }
                }
                break;
            }

            case 6: {
                final ArchiveInfoBinding archiveInfoBinding = (ArchiveInfoBinding) this.target;
                String text = TextViewBindingAdapter.getTextString(archiveInfoBinding.mStatusView);

                ArchiveNameItem nameItem = archiveInfoBinding.mInfo;
                if (nameItem != null) {
                    // equals is called on the widget text, so this branch expects non-null text.
                    if (!text.equals(nameItem.title)) {
                        nameItem.title = text;
                        nameItem.notifyPropertyChanged(14);
                    }
                }
                break;
            }

            case 7: {
                final CharsetSettingsBinding charsetSettingsBinding = (CharsetSettingsBinding) this.target;
                String text = TextViewBindingAdapter.getTextString(charsetSettingsBinding.errorView);

                ArchiveOption option = charsetSettingsBinding.viewModel;
                if (option != null) {
                    // The error view's text becomes the option summary, notified on every change.
                    option.summary = text;
                    option.notifyPropertyChanged(30);
                }
                break;
            }

            case 8: {
                final PathPasswordBinding pathPasswordBinding = (PathPasswordBinding) this.target;
                final String text = TextViewBindingAdapter.getTextString(pathPasswordBinding.thirdInput);

                ArchiveOptions options = pathPasswordBinding.mViewModel;
                if (options != null) {
                    // The third input feeds the options comment, and only a change is stored.
                    if (!text.equals(options.comment)) {
                        options.comment = text;
                        options.notifyPropertyChanged(137);
                    }
                }
                break;
            }

            case 9: {
                final ConnectionFormBinding2 connectionFormBinding2 = (ConnectionFormBinding2) this.target;
                final String text = TextViewBindingAdapter.getTextString(connectionFormBinding2.sizeInput);

                EditorState state = connectionFormBinding2.viewModel;
                if (state != null) {
                    // The text is kept as a String in port, so no number parsing happens at this
                    // step.
                    if (!text.equals(state.port)) {
                        state.port = text.toString();
                        state.notifyPropertyChanged(129);
                    }
                }
                break;
            }
            case 10: {
                final AccountFormBinding accountFormBinding = (AccountFormBinding) this.target;
                final String text = TextViewBindingAdapter.getTextString(accountFormBinding.lengthInput);

                UrlProfile urlProfile = accountFormBinding.viewModel;
                if (urlProfile != null) {
                    // Writes the length input into the profile's password field, and only on
                    // change.
                    if (!text.equals(urlProfile.password)) {
                        urlProfile.password = text.toString();
                        urlProfile.notifyPropertyChanged(127);
                    }
                }
                break;
            }
            case 11: {
                final DevicePathBinding devicePathBinding = (DevicePathBinding) this.target;
                final String text = TextViewBindingAdapter.getTextString(devicePathBinding.pathInput);
                ArchiveInputViewModel archiveInputViewModel = devicePathBinding.mViewModel;
                if (archiveInputViewModel != null) {
                    // The path text goes into an ObservableField, which notifies its own
                    // observers.
                    ObservableField holder = archiveInputViewModel.pathInput;
                    if (holder != null) {
                        holder.set(text);
                    }
                }
                break;
            }

            case 12: {
                final CryptoBinding cryptoBinding = (CryptoBinding) this.target;
                final String text = TextViewBindingAdapter.getTextString(cryptoBinding.searchInput);
                DialogHandler handler = cryptoBinding.handler;
                if (handler != null) {
                    // Only a changed search string is stored and notified.
                    if (!text.equals(handler.search)) {
                        handler.search = text;
                        handler.notifyPropertyChanged(89);
                    }
                }
                break;
            }

            case 13: {
                final HexDecInputBinding hexDecInputBinding = (HexDecInputBinding) this.target;
                // A checkbox state, not text: it is copied into the selection model's
                // ObservableBoolean when that exists.
                final boolean checked = hexDecInputBinding.checkBox.isChecked();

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
                final BatchRenameBinding batchRenameBinding = (BatchRenameBinding) this.target;
                final String text = TextViewBindingAdapter.getTextString(batchRenameBinding.secondInput);

                ParcelableState parcelableState = batchRenameBinding.mViewModel;
                if (parcelableState != null) {
                    // Null text is skipped, and an unchanged summary is not rewritten.
                    if (text != null && !text.equals(parcelableState.summary)) {
                        parcelableState.summary = text;
                        parcelableState.notifyPropertyChanged(140);
                    }
                }
                break;
            }

            case 15: {
                final LoginFormBinding loginFormBinding = (LoginFormBinding) this.target;
                final String text = TextViewBindingAdapter.getTextString(loginFormBinding.confirmField);
                ArchiveConfig archiveConfig = loginFormBinding.viewModel;
                // Stores the confirm field's text as the config comment and notifies even when
                // unchanged.
                if (archiveConfig != null) {
                    archiveConfig.comment = text;
                    archiveConfig.notifyPropertyChanged(153);
                }
                break;
            }

            case 16: {
                final HexInputTextWithTypeBinding hexInputTextWithTypeBinding = (HexInputTextWithTypeBinding) this.target;
                final boolean checked = hexInputTextWithTypeBinding.checkBox.isChecked();

                ExtractCallback extractCallback = hexInputTextWithTypeBinding.model;
                if (extractCallback != null) {
                    // The model's buffer is cast to ObservableBoolean and set to the checkbox
                    // state.
                    ObservableBoolean model = (ObservableBoolean) extractCallback.buffer;
                    if (model != null) {
                        model.set(checked);
                    }
                }
                break;
            }

            case 17: {
                final ReplaceDialogBinding replaceDialogBinding = (ReplaceDialogBinding) this.target;
                final boolean checked = replaceDialogBinding.checkFour.isChecked();
                SearchOptions searchOptions = replaceDialogBinding.mModel;
                if (searchOptions != null) {
                    int flags;
                    // Toggles one bit of the search flags, since 0xFFFFFFFD is the complement of
                    // 0x2. For example, flags 3 unchecked become 1, and checked again become 3.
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
                final String text = TextViewBindingAdapter.getTextString(connectionOptionsBinding.editText);

                final BottomBarItem bottomBarItem = connectionOptionsBinding.viewModel;
                if (bottomBarItem != null) {
                    // Acts only when the item's h() result differs from the typed text.
                    if (!bottomBarItem.h().equals(text)) {

                        // Only the first character is kept: typing "ab" stores 'a', and an empty
                        // or null text stores 0.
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

    /**
     * The target must match the type the chosen kind's onChange branch casts to.
     */
    public KindedDelegate(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Target is a new LruMap built with this instance; kind 29 reaches onChange's default branch.
     */
    public KindedDelegate() {
        this.kind = 29;
        this.target = new LruMap(this);
    }

    /**
     * Builds a list of the free gaps between zip entries' ranges. Nodes link forward through first
     * and back through second, and hold their Range in third. The head node is created before any
     * entry is read and starts the list.
     */
    public KindedDelegate(final Map map) {
        this.kind = 21;
        final MultiStateHolder head = new MultiStateHolder(9);
        this.target = head;
        // Sentinel range the first gap is measured from.
        head.third = (new Range(-1L, 1L));
        final ArrayList list = new ArrayList();
        final Iterator iterator = (map.values().iterator());
        while (iterator.hasNext()) {
            list.add(((ZipEntry) iterator.next()).range);
        }
        // Sorts the collected ranges in Range's natural order, since the walk below measures each
        // gap against the range before it.
        Collections.sort((List) list);
        MultiStateHolder node = (MultiStateHolder) this.target;
        Range last = (Range) node.third;

        //为已排序区间之间的空隙建立链表节点
        final Iterator iterator2 = (list.iterator());
        while (iterator2.hasNext()) {
            final Range range = (Range) iterator2.next();
            // The gap counts the positions strictly between two neighbours. For example, a range
            // ending at 9 followed by one starting at 15 gives 15 - 9 - 1 = 5, and the node gets
            // Range(10, 5). Touching or overlapping ranges give a gap of 0 or less and add no
            // node.
            final long gap = range.start - last.end - 1L;
            if (gap > 0L) {
                final MultiStateHolder multiStateHolder = new MultiStateHolder(9);
                node.first = multiStateHolder;
                multiStateHolder.second = node;
                multiStateHolder.third = (new Range(last.end + 1L, gap));
                node = multiStateHolder;
            }
            last = range;
        }
        // A final node always closes the list, whatever the entries, with first set to null as the
        // end marker.
        final MultiStateHolder multiStateHolder2 = new MultiStateHolder(9);
        multiStateHolder2.second = node;
        multiStateHolder2.first = null;
        node.first = multiStateHolder2;
        // The tail runs from just past the last range, with second argument 9223372036854775806 -
        // last.end. For example, a last end of 99 gives Range(100, 9223372036854775707).
        multiStateHolder2.third = (new Range(1L + last.end, 9223372036854775806L - last.end));
    }

    /**
     * Gives an EditText emoji-aware editing: the helper keeps the EditText and a watcher, the
     * watcher is registered for text changes, and a shared editable factory is installed.
     */
    public KindedDelegate(final EditText editText) {
        this.kind = 20;
        final SavedStateByteOutput helper = new SavedStateByteOutput();
        helper.state = editText;
        // The watcher is registered on the EditText here, and the helper also holds it.
        final d1.EmojiTextWatcher watcher = new d1.EmojiTextWatcher(editText);
        helper.owner = watcher;
        editText.addTextChangedListener(watcher);
        // Double-checked lazy creation of one shared factory under instanceLock; instance is published
        // only after watcherClass has been tried.
        if (d1.EmojiEditableFactory.instance == null) {
            final Object lock = d1.EmojiEditableFactory.instanceLock;
            synchronized (lock) {
                if (d1.EmojiEditableFactory.instance == null) {
                    final d1.EmojiEditableFactory factory = new d1.EmojiEditableFactory();
                    // The class is looked up without being initialised; if the lookup fails, the
                    // error is swallowed and the factory is still published.
                    try {
                        d1.EmojiEditableFactory.watcherClass = Class.forName("android.text.DynamicLayout$ChangeWatcher", false,
                                d1.EmojiEditableFactory.class.getClassLoader());
                    } catch (Throwable ignored) {
                    }
                    d1.EmojiEditableFactory.instance = factory;
                }
            }
        }
        // Every EditText built through this constructor shares the same factory instance.
        editText.setEditableFactory(d1.EmojiEditableFactory.instance);
        // Target is assigned last, once the watcher and factory are both in place.
        this.target = helper;
    }
}
