/*
 * Row holder keeping the FileItemBinding it was built from; its root becomes the row's view.
 */
package app.filemanager.bridge;

public final class OptionItemHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final app.ui.binding.FileItemBinding item;

    public OptionItemHolder(app.ui.binding.FileItemBinding item) {
        super(item.root);
        this.item = item;
    }
}
