package com.dratenex.aterm;

import androidx.lifecycle.Observer;

import androidx.databinding.ObservableArrayList;

import app.diff.AutoCompleteHistory;
import app.session.SessionViewModel;

import java.util.List;

/**
 * Observer of a list loaded off the main thread, by kind: 8 fills the list of an
 * AutoCompleteHistory, 13 the items of a SessionViewModel (the saved commands). A null result
 * leaves the list empty.
 */
public final class DispatchObserver implements Observer {
    public final int kind;
    public final Object target;

    public DispatchObserver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onChanged(Object value) {
        ObservableArrayList items;
        if (kind == 8) {
            items = (ObservableArrayList) ((AutoCompleteHistory) target).list;
        } else {
            items = ((SessionViewModel) target).items;
            ((SessionViewModel) target).loaded = true;
        }
        items.clear();
        if (value != null && kind == 8) {
            items.addAll((List) value);
        } else if (value != null) {
            // The rows of the commands table, as the command dialog edits them.
            for (Object row : (List) value) {
                app.data.Command command = (app.data.Command) row;
                items.add(new app.session.SavedState(command.id, command.command, command.env, command.cwd,
                        command.save != 0, command.type, command.orderIndex));
            }
        }
    }
}
