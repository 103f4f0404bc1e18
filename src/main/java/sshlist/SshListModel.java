/*
 * Keeps the rows in a ViewModel, so they outlive configuration changes, and observers see each add
 * or remove.
 */
package sshlist;

import androidx.databinding.ObservableArrayList;
import androidx.lifecycle.ViewModel;

/**
 * Holds the rows of the SSH login list.
 */
public final class SshListModel extends ViewModel {
    public final ObservableArrayList<SshItem> items = new ObservableArrayList<>();
}
