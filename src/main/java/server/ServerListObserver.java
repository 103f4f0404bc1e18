/*
 * Reacts to LiveData values from ServerListViewModel.load and to save or delete results, changing
 * model.servers on the observer's thread. kind decides how value is read: a List of SshServer for
 * kind 0 and a Boolean otherwise.
 */
package server;

import androidx.lifecycle.Observer;

import java.util.List;

import app.ssh.SshServer;

import servers.ServerItem;
import servers.ServerListViewModel;

/**
 * Kind 0 takes a freshly read server list into the model, after the local-terminal row; any other
 * kind takes the result of a save or delete and reads the list again once it succeeded.
 */
public final class ServerListObserver implements Observer {
    public final ServerListViewModel model;
    public final int kind;

    public ServerListObserver(ServerListViewModel model, int kind) {
        this.model = model;
        this.kind = kind;
    }

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 0: {
                List list = (List) value;
                model.servers.clear();
                // The null-server row always comes first, even when list is null or empty.
                model.servers.add(new ServerItem(null));
                if (list != null) {
                    for (Object server : list) {
                        model.servers.add(new ServerItem((SshServer) server));
                    }
                }
                return;
            }
            default: {
                // false, null or any non-Boolean value leaves the list as it is.
                if (Boolean.TRUE.equals(value)) {
                    model.load();
                }
                return;
            }
        }
    }
}
