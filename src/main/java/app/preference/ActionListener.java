package app.preference;

import android.content.DialogInterface;

import com.dratenex.protect.NativeUtil;

import androidx.fragment.app.DialogFragment;

/**
 * Dialog click listener that keeps an owner and a position.
 */
public final class ActionListener implements DialogInterface.OnClickListener {

    public final int position;

    public final DialogFragment preference;

    static {
        NativeUtil.classesInit0(132);
    }

    public ActionListener(DialogFragment op, int position) {
        this.position = position;
        this.preference = op;
    }

    /**
     * Android passes the button or list item in which.
     */
    @Override
    public final native void onClick(DialogInterface dialogInterface, int which);

}
