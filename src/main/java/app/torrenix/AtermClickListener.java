/*
 * Handles clicks on rows of a list adapter whose model is the HexEditViewModel. The index picks
 * the action: 0 switches to the row's document session and closes the activity's sessions popup, 1
 * closes that session, and any other kind throws.
 */
package app.torrenix;

import android.view.View;

import com.dratenex.aterm.MultiTypeListAdapter;
import com.dratenex.hexedit.HexEditActivity;
import com.dratenex.hexedit.viewmodel.HexDocument;
import com.dratenex.hexedit.viewmodel.HexEditViewModel;
import com.dratenex.protect.NativeUtil;

public final class AtermClickListener implements View.OnClickListener {
    public final int index;

    public final MultiTypeListAdapter view;

    public final HexDocument viewModel;

    static {
        // Runs NativeUtil's class setup with a fixed number when the class loads.
        NativeUtil.classesInit0(86);
    }

    public AtermClickListener(MultiTypeListAdapter view, HexDocument viewModel,
                       int index) {
        this.index = index;
        this.view = view;
        this.viewModel = viewModel;
    }

    @Override
    public final void onClick(View v) {
        // The adapter's model must be a HexEditViewModel and, for kind 0, the view's context must
        // be the HexEditActivity, or the casts throw ClassCastException.
        HexEditViewModel model = (HexEditViewModel) view.model;
        switch (index) {
            case 0:
                // A row of the sessions list: its document is shown and the list closes.
                model.selectSession(model.sessions.indexOf(viewModel));
                ((HexEditActivity) v.getContext()).sessionsPopup.dismiss();
                return;
            case 1:
                // The row's close button ends that session.
                model.closeSession(viewModel);
                return;
            default:
                // An unknown kind fails loudly instead of ignoring the click.
                throw new UnsupportedOperationException("AtermClickListener kind " + index);
        }
    }
}
