/*
 * A two-button confirmation dialog. The factory Z stores the title, labels and message in plain
 * fields. onAttach falls back to the host activity as listener. onCreateDialog gives each button a
 * ButtonClickListener that reports through that listener. None of these values go into the
 * fragment's arguments, so they survive a configuration change only because the base class retains
 * the instance.
 */
package app.dialog4;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.dratenex.protect.NativeUtil;

public class ConfirmDialogFragment extends BaseDialogFragment {
    public String title;
    public String positiveLabel;
    public String negativeLabel;
    public CharSequence message;
    /**
     * The caller may set this before showing the dialog; otherwise onAttach takes it from the host
     * activity. It can stay null, and then button presses report nothing.
     */
    public ConfirmListener listener;

    static {
        NativeUtil.classesInit0(57);
    }

    /**
     * Fills the fields directly rather than through a Bundle. Unlike newInstance, it accepts a
     * styled CharSequence as the message.
     */
    public static ConfirmDialogFragment Z(String title, String positiveLabel, String negativeLabel, CharSequence message) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        fragment.title = title;
        fragment.positiveLabel = positiveLabel;
        fragment.negativeLabel = negativeLabel;
        fragment.message = message;
        return fragment;
    }

    /**
     * The factory for a plain-text message.
     */
    public static ConfirmDialogFragment newInstance(String title, String positiveLabel, String negativeLabel, String message) {
        return Z(title, positiveLabel, negativeLabel, message);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // An activity that answers confirms itself serves when no listener was set.
        if (this.listener == null && context instanceof ConfirmListener) {
            this.listener = (ConfirmListener) context;
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The positive button answers true, the negative one false; a dismissal answers nothing.
        return new AlertDialog.Builder(requireActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveLabel, new ButtonClickListener(this, 0))
                .setNegativeButton(negativeLabel, new ButtonClickListener(this, 1))
                .create();
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
