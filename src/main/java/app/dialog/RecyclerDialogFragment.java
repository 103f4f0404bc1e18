package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import app.apkinfo.RuleTreeModel;

import com.dratenex.protect.NativeUtil;

import app.dialog4.BaseDialogFragment;

public class RecyclerDialogFragment extends BaseDialogFragment {

    static {
        // Native class setup must run before the native overrides.
        NativeUtil.classesInit0(155);
    }

    public RecyclerView recyclerView;
    public RuleTreeModel controller;

    @Override
    public final native void onAttach(Context context);

    @Override
    public final native Dialog onCreateDialog(Bundle savedInstanceState); }
