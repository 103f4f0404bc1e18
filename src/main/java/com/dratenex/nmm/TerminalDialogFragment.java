/*
 * Dialog fragment that holds a title and a MultiRoleHolder; attaching to its context and building
 * its Dialog are both done in native methods.
 */
package com.dratenex.nmm;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import aterm.terminal.MultiRoleHolder;
import app.dialog4.BaseDialogFragment;
import com.dratenex.protect.NativeUtil;

public class TerminalDialogFragment extends BaseDialogFragment {
    static {
        NativeUtil.classesInit0(240);
    }

    public String title;

    public MultiRoleHolder terminal;

    @Override
    public final native void onAttach(Context context);

    @Override
    public final native Dialog onCreateDialog(Bundle savedInstanceState);
}
