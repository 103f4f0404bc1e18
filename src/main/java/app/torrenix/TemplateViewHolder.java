/*
 * RecyclerView holder that keeps a ByteInfoBinding and wraps its root view, giving typed access to
 * that row's binding.
 */
package app.torrenix;

import app.ui.binding.ByteInfoBinding;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class TemplateViewHolder extends ViewHolder {
    public final ByteInfoBinding template;

    public TemplateViewHolder(ByteInfoBinding template) {
        super(template.root);
        this.template = template;
    }
}
