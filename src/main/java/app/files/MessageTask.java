/*
 * Runnable that shows its message in a dialog on its context when run: type 0 builds an
 * AlertDialog titled with the error string and a close button, and every other type calls
 * AppUtils.showTraceDialog. Each branch returns without showing anything when the context is a
 * finishing Activity, and exceptions while building or showing the dialog are swallowed.
 */
package app.files;

import android.app.Activity;
import android.content.Context;

import in.mfile.R;

public final class MessageTask implements Runnable {

    public final int type;
    public final String message;
    public final Context context;

    public MessageTask(int type, Context context, String message) {
        this.type = type;
        this.context = context;
        this.message = message;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                // Error dialog
                String message = this.message;
                Context context = this.context;
                // Checked before building so no dialog is attached to an Activity that is already
                // going away.
                if (context instanceof Activity) {
                    if (((Activity) context).isFinishing()) {
                        return;
                    }
                }

                try {
                    final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
                    builder.setTitle(R.string.error);
                    androidx.appcompat.app.AlertDialog.Builder params = builder;
                    params.setMessage(message);
                    // A null listener leaves the close button to just dismiss the dialog.
                    builder.setPositiveButton(R.string.close, null);
                    builder.create().show();
                    break;
                } catch (Exception ignore) {
                }
                break;
            // Type 1 and the default branch behave identically.
            case 1:
                message = this.message;
                context = this.context;
                if (context instanceof Activity) {
                    if (((Activity) context).isFinishing()) {
                        return;
                    }
                }

                try {
                    AppUtils.showTraceDialog(context, message);
                    break;
                } catch (Exception ignore) {
                }
                break;
            default:
                message = this.message;
                context = this.context;
                if (context instanceof Activity) {
                    if (((Activity) context).isFinishing()) {
                        return;
                    }
                }

                try {
                    AppUtils.showTraceDialog(context, message);
                    break;
                } catch (Exception ignore) {
                }
        }
    }
}
