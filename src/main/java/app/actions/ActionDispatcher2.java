/*
 * Adapts one wrapped object to many unrelated callback interfaces: each instance keeps a single
 * target and a kind code, and every method casts the target to the one type it needs. The
 * zip-entry accessors read a ZipEntry, the drawer-toggle delegate methods go through an
 * AppCompatDelegate's support action bar, and the ContentInfo accessors expose a wrapped
 * ContentInfo. onChange pushes a data-binding widget's current value back into its bound model,
 * with the kind choosing which binding class and field. onHexMenuItemSelected converts a hex-view
 * selection to text for copying, parses pasted text back into bytes, or opens a range dialog. The
 * caller must give each instance a target whose type matches the methods that will be called on
 * it.
 */
package app.actions;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.TintTypedArray;

import app.ui.binding.CharsetSettingsBinding;
import app.ui.binding.ServerSettingsBinding;
import app.ui.binding.FileBrowserBinding;
import app.ui.binding.ConnectionFormBinding;
import app.ui.binding.EditorLabelBinding;
import app.ui.binding.CryptoBinding;
import app.ui.binding.BatchRenameBinding;
import app.ui.binding.LoginFormBinding;
import app.ui.binding.DiffViewBinding;
import app.ui.binding.FileItemBinding4;
import app.ui.binding.ConnectionOptionsBinding;
import app.ui.binding.CheckBoxSpinnerBinding;
import app.ui.binding.FindOptionsBinding;

import app.db.statements.MultiStateHolder;
import app.editor.ui.EditorViewModel;
import app.editor.ui.FindReplaceState;
import app.editor.ui.BottomBarItem;
import app.editor.ui.SearchOptions;
import app.archive.ArchiveConfig;
import app.format.ParcelableState;
import app.archive.ArchiveOption;
import app.connection.FtpProfile;
import app.server.ServerSettingsModel;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.util.pool.FactoryPools;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import diff.ui.DiffViewModel;
import dialog.DialogHandler;
import android.app.Instrumentation;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStateAccess;
import app.files.AppUtils;
import app.dialog2.ListDialog;

import androidx.databinding.adapters.TextViewBindingAdapter;
import zip.ZipEntry;

import com.dd.CircularProgressButton;
import com.dratenex.base.BaseApp;
import com.dratenex.hexedit.HexEditActivity;
import com.dratenex.hexedit.viewmodel.ValueEditViewModel;
import com.dratenex.hexedit.viewmodel.ChecksumViewModel;

import in.mfile.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.Set;

import app.commons.hex.HexView;
import app.commons.hex.LongRangeSearcher;
import app.commons.hex.SelectionMarkerB;
import app.commons.hex.Selections;
import app.commons.hex.SpannedBuffer;

import androidx.databinding.ObservableField;
import androidx.databinding.InverseBindingListener;

public final class ActionDispatcher2 implements ActionBarDrawerToggle.Delegate, InverseBindingListener, zipfs.ArchiveEntry, SelectionMarkerB, DiskLruCacheFactory.CacheDirectoryGetter, FactoryPools.Factory, LongRangeSearcher {
    public volatile static ActionDispatcher2 instance = null;

    /**
     * Holds the wrapped object. Every method casts it to a fixed type, so a method called on an
     * instance built with a different target throws ClassCastException, and a null target throws
     * NullPointerException.
     */
    public Object target;
    
    /**
     * Fixed at construction and read only by onChange and toString: onChange uses it to pick a
     * binding branch, and toString gives its ContentInfoCompat text only for 29.
     */
    public final int kind;
    
    public ActionDispatcher2() {
        // Leaves target null with kind 19. Every target-dependent method fails until the public
        // target field is assigned.
        this.kind = 19;
    }
    
    @Override
    public long getSize() {
        return ((ZipEntry) this.target).size;
    }
    
    @Override
    public boolean isDirectory() {
        String s = ((ZipEntry) this.target).name;
        // Only a trailing slash marks a directory, so "docs/" is a directory and "docs/a.txt" is
        // not.
        return s.charAt(s.length() - 1) == '/';
    }
    
    /**
     * The entry's DOS timestamp converted to epoch milliseconds in the device's default time zone.
     */
    @Override
    public long getLastModified() {
        ZipEntry entry = (ZipEntry) this.target;
        // DOS date in the high 16 bits, DOS time in the low 16 bits
        long dosDateTime = (((long) entry.dosDate) << 16) | entry.dosTime;
        Calendar calendar = java.util.Calendar.getInstance();
        // Zeroing first matters because set(year, month, day, hour, min, sec) leaves milliseconds
        // untouched, so the result always ends in 000 ms.
        calendar.setTimeInMillis(0);
        int year = ((int) ((dosDateTime >> 25) & 0x7F)) + 1980;
        // DOS months run from 1 to 12 and Calendar months from 0, so a stored month of 1 becomes
        // index 0.
        int month = ((int) ((dosDateTime >> 21) & 0xF)) - 1;
        int day = (int) ((dosDateTime >> 16) & 0x1F);
        int hour = (int) ((dosDateTime >> 11) & 0x1F);
        int min = (int) ((dosDateTime >> 5) & 0x3F);
        // DOS keeps seconds halved in the low 5 bits, so shifting left once and masking with 0x3E
        // doubles them: a stored 15 gives 30 seconds, and odd seconds cannot occur.
        int sec = (int) ((dosDateTime << 1) & 0x3E);
        // Calendar is lenient by default, so a zero day or month rolls back into the previous
        // month or year instead of throwing.
        calendar.set(year, month, day, hour, min, sec);
        return calendar.getTimeInMillis();
    }
    
    /**
     * This accessor, getFlags2, getSource2 and getContentInfo are only valid on instances built
     * from a ContentInfo (kind 29).
     */
    public android.content.ClipData getClip2() {
        return ((android.view.ContentInfo) this.target).getClip();
    }
    
    public void resetButton() {
        CircularProgressButton button = (CircularProgressButton) this.target;
        // The label shows the button's error text when it has one, and otherwise the text is
        // cleared. The progress is then set to the library's error-state value in both cases.
        if(button.getErrorText() == null) {
            button.setText(null);
        }
        else {
            button.setText(button.getErrorText());
        }
        
        button.setProgress(CircularProgressButton.ERROR_STATE_PROGRESS);
    }
    
    @Override
    public void setActionBarUpIndicator(android.graphics.drawable.Drawable drawable, int contentDescRes) {
        AppCompatDelegate delegate = (AppCompatDelegate) this.target;
        ActionBar actionBar = delegate.getSupportActionBar();
        // Without a support action bar this does nothing. Otherwise the drawable and its
        // accessibility description are applied together.
        if(actionBar != null) {
            actionBar.setHomeAsUpIndicator(drawable);
            actionBar.setHomeActionContentDescription(contentDescRes);
        }
    }
    
    @Override
    public boolean isNavigationVisible() {
        AppCompatDelegate delegate = (AppCompatDelegate) this.target;
        ActionBar actionBar = delegate.getSupportActionBar();
        // Reports true only when an action bar exists and bit 4 of its display options is set.
        // With no action bar the result is false.
        boolean enabled = (actionBar == null || (actionBar.getDisplayOptions() & 4) == 0) ? false : true;
        return enabled;
    }
    
    @Override
    public String getName() {
        return ((ZipEntry) this.target).name;
    }
    
    public void onPermissionsResult(Object result) {
        // Builds the parallel arrays onRequestPermissionsResult expects. Keys and values come from
        // separate views of the same map, so pairing by index relies on keySet and values
        // iterating in the same order.
        Map results = (Map) result;
        FragmentManager registry = (FragmentManager) this.target;
        String[] empty = new String[0];
        Set keys = results.keySet();
        String[] permissions = (String[]) keys.toArray(empty);
        ArrayList values = new ArrayList(results.values());
        int i = 0;
        int[] grantResults = new int[values.size()];
        for(; i < values.size(); ++i) {
            // A granted (true) value becomes 0 and a denied (false) one becomes -1. For example,
            // {A=true, B=false} gives permissions [A, B] and codes [0, -1].
            grantResults[i] = !((Boolean) values.get(i)).booleanValue() ? -1 : 0;
        }
        
        // Takes the oldest pending launch record from the manager. With nothing pending, the
        // result is only logged and dropped before any Fragment lookup.
        FragmentStateAccess.LaunchedFragment request = FragmentStateAccess.pollLaunchedFragment(registry);
        if(request == null) {
            Log.w("FragmentManager", "No permissions were requested for " + this);
            return;
        }
        
        String fragment = request.who;
        // A result for a Fragment that is no longer found only logs a warning; a found Fragment
        // gets the permissions and grant codes in its onRequestPermissionsResult.
        androidx.fragment.app.Fragment found = FragmentStateAccess.findFragmentByWho(registry, fragment);
        if(found == null) {
            Log.w("FragmentManager", "Permission request result delivered for unknown Fragment " + fragment);
        } else {
            found.onRequestPermissionsResult(request.requestCode, permissions, grantResults);
        }
    }
    
    @Override
    public File getCacheDirectory() {
        // The target is a path string, and a new File is built on every call.
        return new File(((String) this.target));
    }
    
    @Override
    public ZipEntry getZipEntry() {
        return ((ZipEntry) this.target);
    }
    
    @Override
    public long[] findMatchRange(long searchFrom, long searchTo, SpannedBuffer buffer) {
        // The target is the byte pattern. The buffer's own search finds it between the two offsets
        // and returns the matched range.
        return buffer.search(searchFrom, searchTo, (byte[]) this.target);
    }
    
    @Override
    public Drawable getThemeUpIndicator() {
        // Resolves the theme's homeAsUpIndicator attribute against the action bar's themed context
        // rather than the activity's. This lets a differently themed toolbar supply its own arrow.
        TintTypedArray attrs = TintTypedArray.obtainStyledAttributes(((AppCompatDelegate) this.target).getDrawerToggleDelegate().getActionBarThemedContext(), null, new int[] { R.attr.homeAsUpIndicator });
        Drawable drawable = attrs.getDrawable(0);
        // The drawable is read out before the typed array is recycled, because the array must not
        // be used after recycle.
        attrs.recycle();
        return drawable;
    }
    
    @Override
    public void setActionBarDescription(int contentDescRes) {
        AppCompatDelegate delegate = (AppCompatDelegate) this.target;
        ActionBar actionBar = delegate.getSupportActionBar();
        // Only the content description changes here. Like the other delegate methods, this is
        // skipped when there is no support action bar.
        if(actionBar != null) {
            actionBar.setHomeActionContentDescription(contentDescRes);
        }
    }
    
    @Override
    public Object create() {
        // Passes object creation straight through to the wrapped pool factory, so pooling code
        // sees this instance as the factory.
        FactoryPools.Factory state = (FactoryPools.Factory) this.target;
        return state.create();
    }
    
    public int getFlags2() {
        return ((android.view.ContentInfo) this.target).getFlags();
    }
    
    public android.view.ContentInfo getContentInfo() {
        return (android.view.ContentInfo) this.target;
    }
    
    @Override
    public void onChange() {
        // Each case reads the widget's current value and writes it into the bound model. Kinds
        // outside 3 to 14, including the default 19, fall to the last branch, which assumes a
        // ConnectionOptionsBinding target.
        switch(this.kind) {
            case 3 : {
                ServerSettingsBinding binding = (ServerSettingsBinding) this.target;
                String text = TextViewBindingAdapter.getTextString(binding.secondInput);
                ServerSettingsModel viewModel = binding.viewModel;
                // Writes and notifies only when the text differs from the model. This keeps a
                // model-to-view update from echoing back as another change notification.
                if(viewModel != null && text != null && !text.equals(viewModel.port)) {
                    viewModel.port = text;
                    viewModel.notifyPropertyChanged(129);
                }
                return;
            }
            case 4 : {
                FileBrowserBinding binding = (FileBrowserBinding) this.target;
                String text = TextViewBindingAdapter.getTextString(binding.searchInput);
                EditorViewModel viewModel = binding.viewModel;
                if(viewModel != null) {
                    FindReplaceState state = viewModel.findReplace;
                    if(state != null) {
                        // An ObservableField notifies its own observers on set, so no explicit
                        // notifyPropertyChanged is needed. Any null along the view model, state
                        // and holder chain silently skips the update.
                        ObservableField holder = (ObservableField) state.replaceText;
                        if(holder != null) {
                            holder.set(text);
                        }
                    }
                }
                return;
            }
            case 5 : {
                CharsetSettingsBinding binding = (CharsetSettingsBinding) this.target;
                boolean checked = binding.mboundView2.isChecked();
                ArchiveOption viewModel = binding.viewModel;
                // Same compare-then-notify pattern for a checkbox: toggling to the value the model
                // already holds produces no notification.
                if(viewModel != null && checked != viewModel.checked) {
                    viewModel.checked = checked;
                    viewModel.notifyPropertyChanged(139);
                }
                return;
            }
            case 6 : {
                ConnectionFormBinding binding = (ConnectionFormBinding) this.target;
                String text = TextViewBindingAdapter.getTextString(binding.sizeInput);
                FtpProfile viewModel = binding.mModel;
                // The spinner text is compared with the model's host field, and only a differing
                // value is copied and announced.
                if(viewModel != null && !text.equals(viewModel.host)) {
                    viewModel.host = text.toString();
                    viewModel.notifyPropertyChanged(75);
                }
                return;
            }
            case 7 : {
                EditorLabelBinding binding = (EditorLabelBinding) this.target;
                String text = TextViewBindingAdapter.getTextString(binding.mSearchField);
                BottomBarItem viewModel = binding.mFileTree;
                if(viewModel != null && !text.equals(viewModel.label)) {
                    viewModel.label = text.toString();
                    viewModel.notifyPropertyChanged(92);
                }
                return;
            }
            case 8 : {
                CryptoBinding binding = (CryptoBinding) this.target;
                String text = TextViewBindingAdapter.getTextString(binding.nameInput);
                DialogHandler viewModel = binding.handler;
                // A name that equals the current one is ignored, so repeated edits with identical
                // text send no notification.
                if(viewModel != null && !text.equals(viewModel.name)) {
                    viewModel.name = text;
                    viewModel.notifyPropertyChanged(3);
                }
                return;
            }
            case 9 : {
                BatchRenameBinding binding = (BatchRenameBinding) this.target;
                boolean checked = binding.mCheckBox.isChecked();
                ParcelableState viewModel = binding.mViewModel;
                if(viewModel != null && checked != viewModel.enabled) {
                    viewModel.enabled = checked;
                    viewModel.notifyPropertyChanged(139);
                }
                return;
            }
            case 10 : {
                LoginFormBinding binding = (LoginFormBinding) this.target;
                String text = TextViewBindingAdapter.getTextString(binding.accountField);
                ArchiveConfig viewModel = binding.viewModel;
                if(viewModel != null) {
                    // Unlike the other text branches there is no equality check, so every text
                    // change rewrites the field and notifies.
                    viewModel.password = text;
                    viewModel.notifyPropertyChanged(102);
                }
                return;
            }
            case 11 : {
                DiffViewBinding binding = (DiffViewBinding) this.target;
                String text = TextViewBindingAdapter.getTextString(binding.inputEdit);
                DiffViewModel viewModel = binding.mViewModel;
                if(viewModel != null) {
                    FindReplaceState state = viewModel.searchState;
                    if(state != null) {
                        ObservableField holder = (ObservableField) state.queryText;
                        if(holder != null) {
                            // Mirrors kind 4 but feeds the query field of the diff view's search
                            // state instead of the replace field.
                            holder.set(text);
                        }
                    }
                }
                return;
            }
            case 12 : {
                CheckBoxSpinnerBinding binding = (CheckBoxSpinnerBinding) this.target;
                CharSequence selectedItem = (CharSequence) binding.mSpinner.getSelectedItem();
                ChecksumViewModel viewModel = binding.mViewModel;
                if(viewModel != null) {
                    ObservableField holder = viewModel.algorithm;
                    if(holder != null) {
                        // The selected spinner item is stored as-is, and a null selection is
                        // stored as null.
                        holder.set(selectedItem);
                    }
                }
                return;
            }
            case 13 : {
                FileItemBinding4 binding = (FileItemBinding4) this.target;
                CharSequence selectedItem = (CharSequence) binding.firstSpinner.getSelectedItem();
                ValueEditViewModel viewModel = binding.mViewModel;
                if(viewModel != null && !selectedItem.equals(viewModel.charsetName)) {
                    viewModel.charsetName = selectedItem;
                    viewModel.notifyPropertyChanged(14);
                    // updateBytes runs only after the charset field has changed, so the byte view
                    // is recomputed with the newly chosen charset.
                    viewModel.updateBytes();
                }
                return;
            }
            case 14 : {
                FindOptionsBinding binding = (FindOptionsBinding) this.target;
                boolean checked = binding.checkTwo.isChecked();
                SearchOptions options = binding.mModel;
                if(options != null) {
                    // Only bit 4 of flags is touched. For example, flags 1 checked becomes 5, and
                    // flags 5 unchecked becomes 1. Notification happens even when the bit was
                    // already in that state.
                    if(checked) {
                        options.flags |= 4;
                    }
                    else {
                        options.flags &= ~4;
                    }
                    options.notifyPropertyChanged(98);
                }
                return;
            }
            default : {
                ConnectionOptionsBinding binding = (ConnectionOptionsBinding) this.target;
                boolean checked = binding.thirdCheckBox.isChecked();
                BottomBarItem viewModel = binding.viewModel;
                if(viewModel != null) {
                    int flags = viewModel.keyCode;
                    // Acts only when the checkbox state and bit 0x10000 disagree. For example,
                    // keyCode 0x10005 unchecked becomes 0x00005, and other bits are preserved.
                    if(checked != ((flags & 0x10000) != 0)) {
                        viewModel.keyCode = checked ? flags | 0x10000 : ~0x10000 & flags;
                        viewModel.notifyPropertyChanged(104);
                    }
                }
                return;
            }
        }
    }
    
    @Override
    public Context getActionBarThemedContext() {
        // Gives the drawer toggle the same themed context that getThemeUpIndicator resolves
        // attributes against.
        return ((AppCompatDelegate) this.target).getDrawerToggleDelegate().getActionBarThemedContext();
    }
    
    public int getSource2() {
        return ((android.view.ContentInfo) this.target).getSource();
    }
    
    public void hideView(View nameView) {
        // The view is hidden only while it is still attached to a parent, but the bar is dismissed
        // in every case.
        if(nameView.getParent() != null) {
            nameView.setVisibility(8);
        }
        
        ((BaseTransientBottomBar) this.target).dismiss();
    }
    
    @Override
    public String toString() {
        // Only kind 29 gets the ContentInfoCompat wrapper text. Every other kind falls back to
        // Object's class-and-hash form.
        switch(this.kind) {
            case 29 : {
                return "ContentInfoCompat{" + ((android.view.ContentInfo) this.target) + "}";
            }
        }
        
        return super.toString();
    }

    public boolean onHexMenuItemSelected(MenuItem item) {
        // Becomes true only after a copy that had a selection or after opening the select dialog.
        // The paste branches never set it, so they return false even after inserting bytes.
        boolean handled = false;
        int id = item.getItemId();
        HexEditActivity activity = (HexEditActivity) target;

        int mode = HexEditActivity.DEFAULT_FLAG;

        HexView hexView = activity.O();

        // The copy branches all do nothing when nothing is selected. Otherwise they copy the
        // selection to the clipboard in the chosen text form.
        if (id == R.id.copyAsHexText) {
            byte[] bytes = hexView.getSelectedBytes();
            if (bytes != null) {
                StringBuilder sb = AppUtils.bytesToHexSpaced(bytes, bytes.length);
                AppUtils.copyToClipboard(activity.getApplication(), sb);
                handled = true;
            }
        } else if (id == R.id.copyAsDecText) {
            byte[] bytes = hexView.getSelectedBytes();
            if (bytes != null) {
                StringBuilder sb = new StringBuilder(bytes.length * 3);
                for (int i = 0, l = bytes.length; i < l; i++) {
                    int v = bytes[i] & 0xFF;
                    // Masking with 0xFF reads each byte as unsigned, so bytes 0x0A and 0xFF become
                    // "10 255", with a single space between values and none at the end.
                    sb.append(v);
                    if (i < (l - 1)) {
                        sb.append(' ');
                    }
                }
                String decText = sb.toString();
                AppUtils.copyToClipboard(activity.getApplication(), decText);
                handled = true;
            }
        } else if (id == R.id.copyAsBinText) {
            byte[] bytes = hexView.getSelectedBytes();
            if (bytes != null) {
                StringBuilder sb = new StringBuilder(bytes.length * 9);
                char[] bits = new char[8];
                for (int i = 0, l = bytes.length; i < l; i++) {
                    byte b = bytes[i];
                    for (int bit = 7; bit >= 0; bit--) {
                        // bits is filled from index 7 down while shifting right, so the least
                        // significant bit lands last and the text reads most significant bit
                        // first. For example, 0x05 gives "00000101" and 0xA0 gives "10100000".
                        bits[bit] = ((b & 1) == 0) ? '0' : '1';
                        b = (byte) (b >>> 1);
                    }
                    sb.append(bits);
                    if (i < (l - 1)) {
                        sb.append(' ');
                    }
                }
                String binText = sb.toString();
                AppUtils.copyToClipboard(activity.getApplication(), binText);
                handled = true;
            }
        } else if(id == R.id.copyAsBase64Text) {
            byte[] bytes = hexView.getSelectedBytes();
            if (bytes != null) {
                // DEFAULT flags wrap the output into lines and end it with a newline, so the
                // copied text may span several lines.
                String base64 = android.util.Base64.encodeToString(bytes, android.util.Base64.DEFAULT);
                AppUtils.copyToClipboard(activity.getApplication(), base64);
                handled = true;
            }
        } else if(id == R.id.pasteFromHexText) {
            SpannedBuffer buffer = hexView.getText();
            // Paste is skipped entirely when the buffer is frozen. Each paste branch also ignores
            // null or empty text.
            if(!buffer.frozen) {
                String validText = HexEditActivity.H(activity);
                if (!TextUtils.isEmpty(validText)) {
                    validText = validText.replace(" ", "");
                    // An odd digit count gets a trailing zero so the digits pair into whole bytes.
                    // For example, "ABC" becomes "ABC0", which parses to 0xAB then 0xC0.
                    if ((validText.length() & 1) == 1) {
                        validText += "0";
                    }

                    try {
                        byte[] bytes = AppUtils.parseHex(validText);
                        HexEditActivity.I(activity, bytes);
                    } catch (Exception e) {
                        BaseApp.showToastRes(R.string.invalid_value_format);
                    }
                }
            }
        } else if (id == R.id.pasteFromDecText) {
            SpannedBuffer buffer = hexView.getText();
            if (!buffer.frozen) {
                String text = HexEditActivity.H(activity);
                if (!TextUtils.isEmpty(text)) {
                    try {
                        byte[] bytes = AppUtils.parseDecimal(text);
                        HexEditActivity.I(activity, bytes);
                    } catch (Exception e) {
                        BaseApp.showToastRes(R.string.invalid_value_format);
                    }
                }
            }
        } else if (id == R.id.pasteFromBinText) {
            SpannedBuffer buffer = hexView.getText();
            if (!buffer.frozen) {
                String text = HexEditActivity.H(activity);
                if (!TextUtils.isEmpty(text)) {
                    try {
                        byte[] bytes = AppUtils.parseBinary(text);
                        HexEditActivity.I(activity, bytes);
                    } catch (Exception e) {
                        BaseApp.showToastRes(R.string.invalid_value_format);
                    }
                }
            }
        } else if (id == R.id.pasteFromBase64Text) {
            SpannedBuffer buffer = hexView.getText();
            if (!buffer.frozen) {
                String text = HexEditActivity.H(activity);
                if (!TextUtils.isEmpty(text)) {
                    try {
                        // The Base64 decoder throws IllegalArgumentException on malformed input,
                        // which reaches the shared invalid-format toast below.
                        byte[] bytes = android.util.Base64.decode(text, android.util.Base64.DEFAULT);
                        HexEditActivity.I(activity, bytes);
                    } catch (Exception e) {
                        BaseApp.showToastRes(R.string.invalid_value_format);
                    }
                }
            }
        } else if (id == R.id.select) {
            SpannedBuffer buffer = hexView.getText();
            Object startMarker = Selections.SELECTION_START_KEY;
            long startPos = buffer.getStart(startMarker);
            Object endMarker = Selections.SELECTION_END_KEY;
            // The start and end markers may be in either order, depending on the direction the
            // selection was dragged. The smaller one is taken as the start, so markers at 40 and
            // 10 give the range 10 to 40.
            long selStart = Math.min(startPos, buffer.getStart(endMarker));
            long selEnd = Math.max(buffer.getStart(startMarker), buffer.getStart(endMarker));

            Bundle bundle = new Bundle();
            ListDialog dialog = new ListDialog();
            bundle.putLong("start_pos_key", selStart);
            bundle.putLong("end_pos_key", selEnd);
            dialog.setArguments(bundle);
            // The dialog receives the ordered range only through its arguments bundle, under the
            // two position keys, and is shown without a tag.
            dialog.show(activity.getSupportFragmentManager(), null);
            handled = true;
        }

        return handled;
    }
    
    public ActionDispatcher2(android.view.ContentInfo obj) {
        this.kind = 29;
        // Calling getClass forces a NullPointerException on a null argument before anything is
        // stored.
        obj.getClass();
        this.target = (android.view.ContentInfo) obj;
    }

    /**
     * General constructor: the kind picks the onChange branch and the toString form, and the
     * target must match the methods the caller will use.
     */
    public ActionDispatcher2(int kind, Object target) {
        super();
        this.kind = kind;
        this.target = target;
    }

}
