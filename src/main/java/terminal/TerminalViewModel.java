package terminal;

import androidx.lifecycle.w0_2;

import app.files.ObservableList;

/**
 * Holds the observable list of key events for the terminal screen.
 */
public class TerminalViewModel extends w0_2 {
    public final ObservableList keyEvents = new ObservableList();
}
