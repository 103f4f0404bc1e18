/*
 * Routes a click to the FileEntry in target. The mode fixed at construction chooses whether to
 * call pasteHere or forward the view to onClick. Modes 0, 2 and any value outside 0–6 paste, while
 * 1 and 3–6 forward. target must be assigned before the first click because it is dereferenced
 * with no null check.
 */
package app.ui.binding;

import android.view.View;

import app.filelist.FileEntry;

public final class DispatchingClickListener implements View.OnClickListener
{
    public final int mode;

    public FileEntry target;

    public DispatchingClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        switch(mode) {

            case 0:
                target.pasteHere();
                return;
            case 1:
                target.onClick(view);
                return;
            case 2:
                target.pasteHere();
                return;
            case 3:
                target.onClick(view);
                return;
            case 4:
                target.onClick(view);
                return;
            case 5:
                target.onClick(view);
                return;
            case 6:
                target.onClick(view);
                return;
            default:
                target.pasteHere();
                return;
        }
    }
}
