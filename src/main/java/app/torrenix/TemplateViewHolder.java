package app.torrenix;

import app.ui.binding.ByteInfoBinding;

import r1.e1_2;

/**
 * View holder for a ByteInfoBinding row, using the binding's root as the item view.
 */
public final class TemplateViewHolder extends e1_2 {
    public final ByteInfoBinding template;

    public TemplateViewHolder(ByteInfoBinding template) {
        super(template.j);
        this.template = template;
    }
}
