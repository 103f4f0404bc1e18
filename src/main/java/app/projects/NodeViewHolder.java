package app.projects;

import android.view.View;

import app.ui.binding.CheckableItemBinding3;

import r1.e1_2;

/**
 * Holds the row binding so the adapter can rebind without inflating the view again.
 */
public final class NodeViewHolder extends e1_2 {
    public CheckableItemBinding3 binding;

    public NodeViewHolder(View view) {
        super(view);
    }
}
