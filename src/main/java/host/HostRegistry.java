package host;

import androidx.databinding.ObservableArrayList;

import dialog.DialogHandler;

/**
 * The known hosts a host list shows. The list is observable, so removing or adding a host
 * updates the rows.
 */
public final class HostRegistry {
    public final ObservableArrayList<DialogHandler> hosts = new ObservableArrayList<>();
}
