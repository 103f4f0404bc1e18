package app.filechooser;

import app.ui.binding.ImageTextItemBinding;

import r1.e1_2;

/**
 * Chooser state whose parent gets null; settings starts unset and is filled in later.
 */
public final class ChooserState extends e1_2 {
    public ImageTextItemBinding settings;

    protected ChooserState() {
        super(null);
    }
}
