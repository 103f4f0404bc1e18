package app.history.ui;

import app.ui.binding.ButtonRowBinding;

import views.BaseViewHolder;

/**
 * Keeps the row binding so a bind can reach its views without looking them up again.
 */
public final class HistoryViewHolder extends BaseViewHolder {
    public final ButtonRowBinding binding;

    public HistoryViewHolder(ButtonRowBinding buttonRowBinding) {
        super(buttonRowBinding.root);
        this.binding = buttonRowBinding;
    }
}
