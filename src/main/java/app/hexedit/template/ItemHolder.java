package app.hexedit.template;

import app.ui.binding.VersionInfoBinding;

import r1.e1_2;

/**
 * Holder for a template item row, keeping its binding.
 */
public final class ItemHolder extends e1_2 {

    public final VersionInfoBinding binding;

    public ItemHolder(VersionInfoBinding binding) {
        super(binding.j);
        this.binding = binding;
    }

}
