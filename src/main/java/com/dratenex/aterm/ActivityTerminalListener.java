package com.dratenex.aterm;

import aterm.terminal.TerminalEvents;
import aterm.terminal.TerminalHost;

/**
 * Passes terminal callbacks on to its activity.
 */
public final class ActivityTerminalListener implements TerminalHost, TerminalEvents {

    public final ATermActivity activity;

    public ActivityTerminalListener(ATermActivity activity) {
        this.activity = activity;
    }

}
