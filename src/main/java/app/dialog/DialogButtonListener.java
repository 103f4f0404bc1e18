/*
 * Handles a button of ProgressDialogFragment's dialog, and the position given at construction
 * picks the action. Position 0 opens RecyclerDialogFragment for the owner's packager, and any
 * other position throws.
 */
package app.dialog;

import android.content.DialogInterface;

import com.dratenex.protect.NativeUtil;

public final class DialogButtonListener implements DialogInterface.OnClickListener {

    static {
        NativeUtil.classesInit0(157);
    }

    public final int position;
    public final ProgressDialogFragment owner;

    public DialogButtonListener(ProgressDialogFragment owner, int position) {
        this.position = position;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Position 0 is the value ProgressDialogFragment.onCreateDialog passes for its neutral
        // button.
        switch (this.position) {
            case 0: {
                // The rules button: the tree of the rules that matched, once the scan has finished.
                app.apkinfo.ApkPackager packager = this.owner.controller.packager;
                // With no packager yet, the click opens no rules dialog.
                if (packager == null) {
                    return;
                }
                android.os.Bundle args = new android.os.Bundle();
                // The key must match the one RecyclerDialogFragment.onAttach reads back.
                args.putParcelable("packager", packager);
                RecyclerDialogFragment fragment = new RecyclerDialogFragment();
                fragment.setArguments(args);
                // The parent fragment manager shows the rules dialog alongside the owner, not
                // nested inside it.
                fragment.show(this.owner.getParentFragmentManager(), "apkRules");
                return;
            }
            default:
                throw new UnsupportedOperationException("DialogButtonListener position " + this.position);
        }
    }
}
