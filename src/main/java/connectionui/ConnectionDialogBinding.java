/*
 * Holds the delete and connect buttons of the connection dialog so both can be enabled or disabled
 * together.
 */
package connectionui;

import android.view.View;

/**
 * The views of the connection dialog that follow the selection.
 */
public final class ConnectionDialogBinding {
    public final View deleteButton;
    public final View connectButton;

    public ConnectionDialogBinding(View deleteButton, View connectButton) {
        this.deleteButton = deleteButton;
        this.connectButton = connectButton;
    }
}
