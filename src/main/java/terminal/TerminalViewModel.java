package terminal;

import androidx.lifecycle.ViewModel;

import androidx.databinding.ObservableArrayList;

/**
 * Holds the observable list of key events for the terminal screen.
 */
public class TerminalViewModel extends ViewModel {
    public final ObservableArrayList keyEvents = new ObservableArrayList();
}
