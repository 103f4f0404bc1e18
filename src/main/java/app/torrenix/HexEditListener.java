/*
 * Listener for a HexEditActivity that implements six callback interfaces, keeping an index for its
 * native methods. onPathConfirmed and dismiss are native, and onConfigureTab is the Java method
 * here. The static block passes a fixed number to NativeUtil when the class loads.
 */
package app.torrenix;

import app.filechooser.ChooserResultListener;
import app.files.TextEncoding;
import app.vfs.FilePath;

import com.dratenex.hexedit.HexEditActivity;
import com.dratenex.hexedit.viewmodel.OptionItem;
import com.dratenex.protect.NativeUtil;

import app.commons.hex.SelectionCallback;
import app.commons.hex.SelectionListener;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import scroll.Dismissible;
import scroll.ScrollCallback;

public final class HexEditListener implements SelectionListener, Dismissible,
        ScrollCallback, ChooserResultListener, TabLayoutMediator.TabConfigurationStrategy,
        SelectionCallback {
    public final int index;

    public final HexEditActivity activity;

    static {
        NativeUtil.classesInit0(80);
    }

    public HexEditListener(HexEditActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public native void onPathConfirmed(FilePath filePath, TextEncoding encoding);

    @Override
    public native void dismiss();

    /**
     * Position i indexes the activity's options list directly, so the pager must not have more
     * pages than there are options, or get throws IndexOutOfBoundsException.
     */
    @Override
    public void onConfigureTab(TabLayout.Tab tab, int i) {
        // The end drawer's tabs are named after the options their pages show.
        tab.setText(((OptionItem) activity.viewModel.options.get(i)).label);
    }
}
