/*
 * Each instance handles clicks for one position, changing the ObservableBoolean find and replace
 * flags of a shared FindReplaceState and then calling its Refreshable, so whatever shows those
 * flags can update.
 */
package app.ui;

import android.view.View;

import app.editor.ui.FindReplaceState;
import androidx.databinding.ObservableBoolean;

import com.dratenex.protect.NativeUtil;

public final class ClickListener implements View.OnClickListener {
    public final FindReplaceState data;
    public final int position;
    public final Refreshable listener;

    static {
        NativeUtil.classesInit0(87);
    }

    public ClickListener(FindReplaceState findReplaceState, Refreshable refreshable, int i) {
        this.position = i;
        this.data = findReplaceState;
        this.listener = refreshable;
    }

    /**
     * Any position other than 0 takes the closing branch, so position 2 would also clear both
     * flags.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Position 0 shows or hides the replace row, 1 closes the find bar; then the popup goes.
        if (position == 0) {
            ((ObservableBoolean) data.replaceFlag).set(!((ObservableBoolean) data.replaceFlag).get());
        } else {
            ((ObservableBoolean) data.findFlag).set(false);
            ((ObservableBoolean) data.replaceFlag).set(false);
        }
        listener.refresh();
    }
}
