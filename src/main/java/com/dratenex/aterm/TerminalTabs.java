/*
 * Keeps the ordered tab list and the shown tab, and setCurrent updates currentTerminal and
 * liveTerminal together so the two never disagree. add shows a tab itself, while removals reach
 * checkCurrent through the list callback. createLocalTerminal only builds a shell tab with a free
 * name and the configured colours; adding it is up to the caller.
 */
package com.dratenex.aterm;

import android.content.Context;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableList;
import androidx.lifecycle.MutableLiveData;

import aterm.terminal.AbstractTerminal;
import aterm.terminal.TerminalListener;

/**
 * The terminal tabs of ATermService: the list of sessions and the one shown. The shown session
 * is published both as an observable field (for bindings) and as live data (for the activity);
 * when it is removed, the last remaining one is shown, or none.
 */
public final class TerminalTabs {
    public final Context context;
    public final ObservableArrayList<AbstractTerminal> terminals = new ObservableArrayList<>();
    public final ObservableField<AbstractTerminal> currentTerminal = new ObservableField<>();
    public final MutableLiveData<AbstractTerminal> liveTerminal = new MutableLiveData<>();
    /** Number for the next session name. */
    public int nameCounter = 1;
    /** Given to each session added, to be told when it closes. */
    public TerminalListener closeListener;

    public TerminalTabs(Context context) {
        this.context = context;
        // Only whole-list changes and removals check the shown tab again. Example: tabs [a, b, c]
        // showing b; removing b shows c, and removing the last tab shows null.
        terminals.addOnListChangedCallback(new ObservableList.OnListChangedCallback<ObservableList<AbstractTerminal>>() {
            @Override
            public void onChanged(ObservableList<AbstractTerminal> sender) {
                checkCurrent();
            }

            @Override
            public void onItemRangeChanged(ObservableList<AbstractTerminal> sender, int positionStart, int itemCount) {
            }

            @Override
            public void onItemRangeInserted(ObservableList<AbstractTerminal> sender, int positionStart, int itemCount) {
            }

            @Override
            public void onItemRangeMoved(ObservableList<AbstractTerminal> sender, int fromPosition, int toPosition, int itemCount) {
            }

            @Override
            public void onItemRangeRemoved(ObservableList<AbstractTerminal> sender, int positionStart, int itemCount) {
                checkCurrent();
            }
        });
    }

    private void checkCurrent() {
        AbstractTerminal current = currentTerminal.get();
        // A null shown tab counts as gone too, so any check made while nothing is shown picks the
        // last tab.
        if (current == null || !terminals.contains(current)) {
            setCurrent(terminals.isEmpty() ? null : terminals.get(terminals.size() - 1));
        }
    }

    private void setCurrent(AbstractTerminal terminal) {
        currentTerminal.set(terminal);
        // LiveData.setValue must run on the main thread, so add, removeTab and every other list
        // change must run there as well.
        liveTerminal.setValue(terminal);
    }

    /**
     * Adds terminal if it is not a tab yet and shows it.
     */
    public void add(AbstractTerminal terminal) {
        if (terminal == null) {
            return;
        }
        // A tab already in the list is shown again but not added twice. A listener the tab already
        // has is kept in place of closeListener.
        if (!terminals.contains(terminal)) {
            if (terminal.listener == null) {
                terminal.listener = closeListener;
            }
            terminals.add(terminal);
        }
        setCurrent(terminal);
    }

    public AbstractTerminal findTab(String id) {
        for (AbstractTerminal terminal : terminals) {
            if (terminal.getId().equals(id)) {
                return terminal;
            }
        }
        return null;
    }

    /**
     * Closes the tab with the id; its session ends with it.
     */
    public void removeTab(String id) {
        AbstractTerminal terminal = findTab(id);
        if (terminal != null) {
            // The tab is removed before finish, so the shown tab has already moved on when the
            // session ends. An unknown id does nothing.
            terminals.remove(terminal);
            terminal.finish();
        }
    }

    public boolean hasName(String name) {
        for (AbstractTerminal terminal : terminals) {
            // name must not be null. A tab whose title is null never matches.
            if (name.equals(terminal.getTitle())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A local shell tab, started in workingDirectory (the home directory when null).
     */
    public LocalTerminal createLocalTerminal(String workingDirectory) {
        String name;
        // Only the counter step is locked; any name already used as a tab title is skipped.
        // Example: counter 1 and a tab titled local(1) give local(2), and the counter is left at
        // 3.
        do {
            synchronized (this) {
                name = "local(" + nameCounter++ + ")";
            }
        } while (hasName(name));
        AppSettings settings = AppSettings.getInstance(context);
        LocalTerminal terminal = new LocalTerminal(settings.getShell(), workingDirectory, name);
        int[] colors = settings.getColors();
        terminal.setColors(colors[0], colors[1]);
        return terminal;
    }
}
