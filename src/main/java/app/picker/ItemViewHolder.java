/*
 * Row holder for PickerAdapter: it wraps the binding's root view and keeps the binding, so
 * onBindViewHolder can set an AppInfo on it.
 */
package app.picker;

import androidx.annotation.NonNull;

import app.ui.binding.AppChooserItemBinding;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class ItemViewHolder extends ViewHolder {
    public final AppChooserItemBinding config;

    public ItemViewHolder(@NonNull AppChooserItemBinding config) {
        super(config.root);
        this.config = config;
    }

}
