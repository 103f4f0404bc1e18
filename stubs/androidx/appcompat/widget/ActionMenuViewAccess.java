package androidx.appcompat.widget;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * Stands in for appcompat's package-private ActionMenuView listeners (the item click listener and
 * the menu callback) that app.spinner.DelegatingCallbacks forwards to as the view's menu callback.
 */
public final class ActionMenuViewAccess {
    private ActionMenuViewAccess() {
    }

    public static ActionMenuView.OnMenuItemClickListener getOnMenuItemClickListener(ActionMenuView view) {
        return view.mOnMenuItemClickListener;
    }

    public static MenuBuilder.Callback getMenuBuilderCallback(ActionMenuView view) {
        return view.mMenuBuilderCallback;
    }
}
