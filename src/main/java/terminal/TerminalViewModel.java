/*
 * Keeps the keyEvents observable list in a ViewModel so it outlives configuration changes of its
 * owner.
 */
package terminal;

import androidx.lifecycle.ViewModel;

import app.files.ObservableList;

public class TerminalViewModel extends ViewModel {
    public final ObservableList keyEvents = new ObservableList();
}
