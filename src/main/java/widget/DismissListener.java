package widget;

/**
 * Receiver of a DismissibleDialogFragment's dismissal; it declares no methods of its own.
 */
public interface DismissListener {
}
