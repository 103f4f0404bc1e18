package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.ui.binding.DetailPanelBinding;
import app.apkinfo.ApkInfoViewModel;

import app.vfs.FilePath;

import com.dratenex.protect.NativeUtil;

import app.dialog4.BaseDialogFragment;

public class ProgressDialogFragment extends BaseDialogFragment {

    static {
        // Native class setup must run before any of the native overrides below.
        NativeUtil.classesInit0(156);
    }

    public ActivityTerminalListener adapter;
    public FilePath presenter;
    public ApkInfoViewModel controller;
    public DetailPanelBinding viewModel;
    /**
     * Handler bound to the main looper, so posted work runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public final native void onAttach(Context context);

    @Override
    public final native void onDestroy();

    @Override
    public final native Dialog onCreateDialog(Bundle savedInstanceState);

    public final native void Z();

    public final native boolean a0(CharSequence filter);
}
