/*
 * RecyclerView row holder that keeps a StorageItemBinding and uses its root as the item view.
 */
package app.filechooser;

import app.ui.binding.StorageItemBinding;

import androidx.recyclerview.widget.RecyclerView;

public final class ChooserConfigHolder extends RecyclerView.ViewHolder {
    public final StorageItemBinding config;

    public ChooserConfigHolder(StorageItemBinding config) {
        super(config.root);
        this.config = config;
    }
}
