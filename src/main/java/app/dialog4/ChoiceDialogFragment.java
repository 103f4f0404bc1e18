/*
 * A retained dialog fragment that reports a yes-or-no answer to its public BooleanCallback field;
 * both building the dialog and handling its clicks are declared as native methods.
 */
package app.dialog4;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.dratenex.protect.NativeUtil;

public class ChoiceDialogFragment extends BaseDialogFragment implements DialogInterface.OnClickListener {
    public BooleanCallback listener;

    @Override
    public final native Dialog onCreateDialog(Bundle savedInstanceState);

    @Override
    public final native void onClick(DialogInterface dialog, int which);

    static {
        NativeUtil.classesInit0(62);
    }
}
