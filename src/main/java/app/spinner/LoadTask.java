/*
 * Built with the dropdown and the exact listener object that was registered, because removal
 * matches by identity. The spinner is reached through the popup when the dropdown is dismissed.
 */
package app.spinner;

import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

/**
 * When a spinner's dropdown closes, takes the layout listener that kept it placed off the
 * spinner's view tree.
 */
public final class LoadTask implements PopupWindow.OnDismissListener {
    public final SpinnerPopupWindow popup;
    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public LoadTask(SpinnerPopupWindow popup, ViewTreeObserver.OnGlobalLayoutListener layoutListener) {
        this.popup = popup;
        this.layoutListener = layoutListener;
    }

    @Override
    public void onDismiss() {
        ViewTreeObserver observer = this.popup.spinner.getViewTreeObserver();
        if (observer != null) {
            // Once this runs, the listener stops firing for a dropdown that is no longer shown.
            observer.removeOnGlobalLayoutListener(this.layoutListener);
        }
    }
}
