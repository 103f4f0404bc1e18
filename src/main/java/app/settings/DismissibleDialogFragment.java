/*
 * Declares a DialogFragment that keeps a DismissListener and a SubtitleViewModel in fields, with
 * attach, dialog creation and dismissal all handled by native methods; NativeUtil.classesInit0
 * prepares the class on first load.
 */
package app.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import app.subtitle.SubtitleViewModel;

import com.dratenex.protect.NativeUtil;

import androidx.fragment.app.DialogFragment;

import widget.DismissListener;

public class DismissibleDialogFragment extends DialogFragment
{
    public DismissListener listener;
    public SubtitleViewModel settings;

    @Override
    public final native void onAttach(Context context);

    static
    {
        NativeUtil.classesInit0(187);
    }

    @Override
    public final native Dialog onCreateDialog(Bundle savedInstanceState);

    @Override
    public final native void onDismiss(DialogInterface dialog);
}
