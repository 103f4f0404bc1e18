package app.model;

/**
 * The party a PickerDialogFragment reports to; its factory takes one and the only caller passes
 * null. No member is called outside the dialog's own methods.
 */
public interface Presenter {
}
