/*
 * RecyclerView holder that wraps the binding's root view and keeps the AppChooserItemBinding, so
 * code can reach that row's bound fields.
 */
package app.picker;

import androidx.annotation.NonNull;

import app.ui.binding.AppChooserItemBinding;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class FooterViewHolder extends ViewHolder {
    public final AppChooserItemBinding config;

    public FooterViewHolder(@NonNull AppChooserItemBinding config) {
        super(config.root);
        this.config = config;
    }

}
