package androidx.appcompat.app;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.apkinfo.TreeItem;

/**
 * The app's click listener that the bindings create by kind; g is the object the click acts on.
 * Kind 8 passes a sort or view button to its settings, kind 11 toggles a tree row open or closed,
 * kind 19 closes the dialog it was given.
 */
public final class a_2 implements View.OnClickListener {
    public final int kind;
    public Object g;

    public a_2(int kind) {
        this.kind = kind;
    }

    public a_2(int kind, Object target) {
        this.kind = kind;
        this.g = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 8:
                // A button of the sort and view popup.
                ((app.archive.CompressionSettings) this.g).onClick(view);
                return;
            case 11: {
                TreeItem treeItem = (TreeItem) this.g;
                treeItem.setExpanded(!treeItem.expanded);
                return;
            }
            case 19:
                ((DialogFragment) this.g).dismiss();
                return;
        }
    }
}
