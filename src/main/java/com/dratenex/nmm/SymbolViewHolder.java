/*
 * Holder for a symbol row; the label view is looked up once here, so binding a row only sets its
 * text.
 */
package com.dratenex.nmm;

import android.view.View;
import android.widget.TextView;

import in.mfile.R;
import androidx.recyclerview.widget.RecyclerView;

public final class SymbolViewHolder extends RecyclerView.ViewHolder {
    public final TextView labelView;

    public SymbolViewHolder(View view) {
        super(view);
        this.labelView = (TextView) view.findViewById(R.id.tv_symbol_label);
    }
}
