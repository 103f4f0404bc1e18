package com.dratenex.aterm;

import androidx.lifecycle.Observer;

import androidx.databinding.ObservableArrayList;

import app.diff.AutoCompleteHistory;
import app.session.SessionViewModel;

import java.util.List;

/**
 * Observer of a list loaded off the main thread, by kind: 8 fills the list of an
 * AutoCompleteHistory, 13 the items of a SessionViewModel. A null result leaves the list empty.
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
        }
        items.clear();
        if (value != null) {
            items.addAll((List) value);
        }
    }
}
