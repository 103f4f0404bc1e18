/*
 * Adapts a view's click into a DialogInterface click, reporting the owning FileOpenDialog as the
 * dialog that was clicked. One forwarder is meant per button, with the button chosen by kind. When
 * no listener was given, the click does nothing.
 */
package app.ui3;

import android.content.DialogInterface;
import android.view.View;

public final class DialogButtonForwarder implements View.OnClickListener {
    public final int kind;
    public final FileOpenDialog owner;
    public final DialogInterface.OnClickListener clickListener;

    public DialogButtonForwarder(FileOpenDialog owner, DialogInterface.OnClickListener clickListener, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.clickListener = clickListener;
    }

    // Kind 0 reports the positive button, any other kind the negative one
    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                // The listener may be null, so the click is simply dropped rather than throwing.
                if (clickListener != null) {
                    clickListener.onClick(owner, DialogInterface.BUTTON_POSITIVE);
                }
                return;
            default:
                if (clickListener != null) {
                    clickListener.onClick(owner, DialogInterface.BUTTON_NEGATIVE);
                }
                return;
        }
    }
}
