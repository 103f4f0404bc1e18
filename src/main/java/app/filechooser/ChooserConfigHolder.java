package app.filechooser;

import app.ui.binding.StorageItemBinding;

import r1.e1_2;

/**
 * Holder that passes the binding's j field to the parent and keeps the binding itself.
 */
public final class ChooserConfigHolder extends e1_2 {
    public final StorageItemBinding config;

    public ChooserConfigHolder(StorageItemBinding config) {
        super(config.j);
        this.config = config;
    }
}
