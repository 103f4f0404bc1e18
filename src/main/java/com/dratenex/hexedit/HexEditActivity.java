package com.dratenex.hexedit;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import app.ui.binding.HexEditBinding;

import app.vfs.FilePath;

import com.dratenex.hexedit.viewmodel.EditSession;
import com.dratenex.hexedit.viewmodel.HexEditViewModel;
import com.dratenex.protect.NativeUtil;

import app.torrenix.HexEditCallback;

import app.dialog2.HexViewListener;
import app.commons.hex.SelectionListener;
import app.db.statements.ListPopupHolder;

import app.commons.hex.EditHex;

import app.db.statements.ActivityLauncher;

import app.storage.access.ThemedActivity;

/**
 * Hex editor screen; behaviour is implemented in native code registered by the static initializer.
 */
public class HexEditActivity extends ThemedActivity implements HexViewListener, SelectionListener {
    public static final int DEFAULT_FLAG;
    public HexEditBinding binding;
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

    static {
        DEFAULT_FLAG = 0;
        // Must run before any native method of this class is called.
        NativeUtil.classesInit0(160);
    }

    public static native String H(HexEditActivity activity);

    public static native void I(HexEditActivity activity, byte[] data);

    public static native FilePath P(EditSession session);

    public native void J(FilePath path);

    public native void K(EditHex editHex);

    public native void L();

    public native void M(EditHex editHex, EditSession session, boolean restore);

    public native void N();

    public native EditHex O();

    public native void Q(Intent intent);

    @Override
    public native void onBackPressed();

    @Override
    public native void onConfigurationChanged(Configuration newConfig);

    @Override
    public native void onCreate(Bundle savedInstanceState);

    @Override
    public native boolean onCreateOptionsMenu(Menu menu);

    @Override
    public native void onNewIntent(Intent intent);

    @Override
    public native boolean onOptionsItemSelected(MenuItem item);

    @Override
    public native void onSaveInstanceState(Bundle outState);
}
