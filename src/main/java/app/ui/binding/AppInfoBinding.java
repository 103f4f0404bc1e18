/*
 * Binds a list row to an InstalledAppEntry, which is the binding's single observed object.
 * onFieldChange turns the entry's property notifications into bits in mDirtyFlags. executeBindings
 * uses those bits to refresh the whole row, only the checked state, or only the name line. The
 * click and long-click listeners are created lazily, kept in fields and pointed at the current
 * entry on every full bind, so the same objects serve whichever entry the row shows. invalidateAll
 * sets the full-rebind bit and schedules the first pass.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratenex.common.view.CheckableDividerRelativeLayout;

import in.mfile.R;

import app.files.AppUtils;
import app.notify.Messages;
import app.filelist.InstalledAppEntry;

import app.ui.util.ArgConverter;



public final class AppInfoBinding extends ViewDataBinding {
    /**
     * The row root. It receives the row click and long-click listeners and shows the entry's
     * selected flag as its checked state.
     */
    public final CheckableDividerRelativeLayout rootLayout;
    public final TextView firstText;
    public final TextView secondText;
    public final ImageView iconView;
    public final LinearLayout container;
    public final TextView nameText;
    public final TextView packageText;
    public final TextView versionText;
    public final TextView apiText;
    public final TextView sizeText;
    /**
     * Change bits, read and cleared by executeBindings and set by invalidateAll and onFieldChange.
     */
    public long mDirtyFlags;
    /**
     * The entry the row shows. It is read once at the start of each executeBindings.
     */
    public InstalledAppEntry appInfo;
    /**
     * Created on the first bind and reused afterwards. Only the handler field each one carries is
     * overwritten with the new entry.
     */
    public ClickDispatcher clickListener;
    public ClickDispatcher iconClickListener;
    public LongClickHandler longClickListener;
    
    public AppInfoBinding(final View view) {
        // mapBindings collects 10 view slots. No id table is passed, so no slot is looked up by
        // id.
        this(view, ViewDataBinding.mapBindings(view, 10, null, null));
    }
    
    private AppInfoBinding(final View view, final Object[] array) {
        // The last argument declares one observed object, the entry registered at slot 0.
        super(null, view, 1);
        final ImageView iconView = (ImageView) array[1];
        final LinearLayout container = (LinearLayout) array[2];
        final TextView nameText = (TextView) array[8];
        final TextView packageText = (TextView) array[9];
        final TextView versionText = (TextView) array[6];
        final TextView apiText = (TextView) array[5];
        final TextView sizeText = (TextView) array[7];
        this.iconView = iconView;
        this.container = container;
        this.nameText = nameText;
        this.packageText = packageText;
        this.versionText = versionText;
        this.apiText = apiText;
        this.sizeText = sizeText;
        this.mDirtyFlags = -1L;
        this.iconView.setTag((Object) null);
        this.container.setTag((Object) null);
        (this.rootLayout = (CheckableDividerRelativeLayout) array[0]).setTag((Object) null);
        (this.firstText = (TextView) array[3]).setTag((Object) null);
        (this.secondText = (TextView) array[4]).setTag((Object) null);
        this.nameText.setTag((Object) null);
        this.packageText.setTag((Object) null);
        this.versionText.setTag((Object) null);
        this.apiText.setTag((Object) null);
        this.sizeText.setTag((Object) null);
        setRootTag(view);
        invalidateAll();
    }
    
    // Bit 1: entry, bit 2: checked state, bit 4: label, bit 8: full rebind.
    @Override
    public final void executeBindings() {
        long mDirtyFlags;
        synchronized (this) {
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final InstalledAppEntry m = this.appInfo;
        ClickDispatcher clickListener;
        LongClickHandler longClickListener;
        String formattedString;
        String splitType;
        boolean checked;
        CharSequence label;
        ClickDispatcher iconClickListener;
        String versionCode;
        CharSequence packageName;
        String formatTimestamp;
        int visibility;
        CharSequence title;
        if ((mDirtyFlags & 0xFL) != 0x0L) {
            // Bits 1 and 8 mean the entry itself changed or a full pass is due. Only then are the
            // listeners, texts, thumbnail and visibility recomputed.
            final long entryFlags = mDirtyFlags & 0x9L;
            if (entryFlags != 0x0L) {
                boolean isDirectory;
                if (m != null) {
                    clickListener = this.clickListener;
                    if (clickListener == null) {
                        // Created once per binding and then reused, so rebinding a recycled row
                        // allocates no new listener.
                        clickListener = new ClickDispatcher(1);
                        this.clickListener = clickListener;
                    }
                    clickListener.handler = m;
                    packageName = m.getPackageName();
                    final String versionName = m.versionName;
                    // Worked case: versionName "2.0" with versionCode 20 gives the
                    // app_info_version string formatted with "2.0", followed by "(20)". A null or
                    // empty versionName gives an empty string.
                    versionCode = TextUtils.isEmpty(versionName) ? "" : AppUtils.getFormattedString(R.string.app_info_version, versionName) + "(" + m.versionCode + ")";
                    longClickListener = this.longClickListener;
                    if (longClickListener == null) {
                        longClickListener = new LongClickHandler(0);
                        this.longClickListener = longClickListener;
                    }
                    // The same long-click handler is attached to both the icon and the row root.
                    longClickListener.mOwner = m;
                    iconClickListener = this.iconClickListener;
                    if (iconClickListener == null) {
                        iconClickListener = new ClickDispatcher(0);
                        this.iconClickListener = iconClickListener;
                    }
                    iconClickListener.handler = m;
                    final int targetSdk = m.targetSdk;
                    // A targetSdk of 0 produces an empty string instead of an API label.
                    formattedString = targetSdk == 0 ? "" : Messages.concat(targetSdk, "API ");
                    splitType = m.splitType;
                    title = m.getTitle();
                    isDirectory = m.directory;
                    formatTimestamp = AppUtils.formatTimestamp(m.modifiedTime);
                } else {
                    // With no entry every value is null, so the listeners below are removed and
                    // the texts are set to null.
                    packageName = null;
                    versionCode = null;
                    longClickListener = null;
                    iconClickListener = null;
                    formattedString = null;
                    splitType = null;
                    isDirectory = false;
                    formatTimestamp = null;
                    clickListener = null;
                    title = null;
                }
                if (entryFlags != 0x0L) {
                    mDirtyFlags |= isDirectory ? 0x20L : 0x10L;
                }
                // 8 is View.GONE and 0 is VISIBLE. Directories therefore hide the container and
                // the views that show the package name and the version string.
                visibility = isDirectory ? 8 : 0;
            } else {
                packageName = null;
                versionCode = null;
                visibility = 0;
                longClickListener = null;
                iconClickListener = null;
                formattedString = null;
                splitType = null;
                formatTimestamp = null;
                clickListener = null;
                title = null;
            }
            // Bit 4 alone, from property id 25, refreshes only the detail text in nameText.
            if ((mDirtyFlags & 0xDL) != 0x0L && m != null) {
                label = m.getDetailText();
            } else {
                label = null;
            }
            // Bit 2 alone, from property id 147, refreshes only the row's checked state.
            if ((mDirtyFlags & 0xBL) != 0x0L && m != null) {
                checked = m.selected;
            } else {
                checked = false;
            }
        } else {
            formatTimestamp = null;
            packageName = null;
            title = null;
            longClickListener = null;
            versionCode = null;
            formattedString = null;
            splitType = null;
            label = null;
            checked = false;
            visibility = 0;
            iconClickListener = null;
            clickListener = null;
        }
        if ((mDirtyFlags & 0x9L) != 0x0L) {
            this.iconView.setOnClickListener(iconClickListener);
            this.iconView.setOnLongClickListener(longClickListener);
            if (m != null) {
                // The thumbnail loads only when there is an entry. With none, the icon keeps
                // whatever image it showed before.
                ArgConverter.loadThumbnail(this.iconView, m.file, m.modifiedTime, m.size, m.directory);
            }
            this.container.setVisibility(visibility);
            this.rootLayout.setOnClickListener(clickListener);
            this.rootLayout.setOnLongClickListener(longClickListener);
            // firstText gets the API label, secondText the split type, packageText the modified
            // time, versionText the package name, apiText the title and sizeText the version
            // string.
            TextViewBindingAdapter.setText(this.firstText, formattedString);
            TextViewBindingAdapter.setText(this.secondText, splitType);
            TextViewBindingAdapter.setText(this.packageText, formatTimestamp);
            TextViewBindingAdapter.setText(this.versionText, packageName);
            this.versionText.setVisibility(visibility);
            TextViewBindingAdapter.setText(this.apiText, title);
            TextViewBindingAdapter.setText(this.sizeText, versionCode);
            this.sizeText.setVisibility(visibility);
        }
        if ((mDirtyFlags & 0xBL) != 0x0L) {
            this.rootLayout.setChecked(checked);
        }
        if ((mDirtyFlags & 0xDL) != 0x0L) {
            TextViewBindingAdapter.setText(this.nameText, label);
        }
    }
    
    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }
    
    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Bit 8 lies inside all three masks 0x9, 0xB and 0xD, so the first pass fills every
            // view.
            this.mDirtyFlags = 8L;
        }
        this.requestRebind();
    }
    
    @Override
    public final boolean onFieldChange(final int n, final int n2, final Object appInfo) {
        // Slot 0 is the entry. Property id 0 marks the whole entry changed (bit 1), and ids 147
        // and 25 mark bits 2 and 4. Any other id returns false, so no rebind is requested.
        if (n == 0) {
            final InstalledAppEntry entry = (InstalledAppEntry) appInfo;
            switch (n2) {
                default: {
                    return false;
                }
                case 0: {
                    synchronized (this) {
                        this.mDirtyFlags |= 1L;
                        return true;
                    }
                }
                case 147: {
                    synchronized (this) {
                        this.mDirtyFlags |= 2L;
                        return true;
                    }
                }
                case 25: {
                    synchronized (this) {
                        this.mDirtyFlags |= 4L;
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
