package app.filechooser;

import app.ui.binding.ImageTextItemBinding;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Chooser state whose parent gets null; settings starts unset and is filled in later.
 */
public final class ChooserState extends RecyclerView.ViewHolder {
    public ImageTextItemBinding settings;

    protected ChooserState() {
        super(null);
    }

    /**
     * A row of the chooser's list, on the root of its binding.
     */
    public ChooserState(ImageTextItemBinding settings) {
        super(settings.root);
        this.settings = settings;
    }
}
