/*
 * Row holder for a template entry that keeps the inflated data binding, using its root view as the
 * row.
 */
package app.hexedit.template;

import app.ui.binding.VersionInfoBinding;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class ItemHolder extends ViewHolder {

    public final VersionInfoBinding binding;

    public ItemHolder(VersionInfoBinding binding) {
        super(binding.root);
        this.binding = binding;
    }

}
