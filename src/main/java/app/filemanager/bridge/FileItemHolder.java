/*
 * Row holder keeping the TabItemBinding2 it was built from; its root becomes the row's view.
 */
package app.filemanager.bridge;

public final class FileItemHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final app.ui.binding.TabItemBinding2 item;

    public FileItemHolder(app.ui.binding.TabItemBinding2 item) {
        super(item.root);
        this.item = item;
    }
}
