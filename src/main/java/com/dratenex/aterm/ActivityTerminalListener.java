package com.dratenex.aterm;

import aterm.terminal.TerminalEvents;
import aterm.terminal.TerminalHost;
import aterm.terminal.TerminalKeys;

import java.util.ArrayList;

import terminal.KeyHandler;
import terminal.KeyCode;

/**
 * Passes terminal callbacks on to its activity.
 */
public final class ActivityTerminalListener implements TerminalHost, TerminalEvents {

    public final ATermActivity activity;

    public ActivityTerminalListener(ATermActivity activity) {
        this.activity = activity;
    }

    /**
     * The CTRL and ALT keys of the key row show whether their modifier is still on.
     */
    @Override
    public void onModifiersChanged(int modifiers) {
        for (KeyHandler handler : (ArrayList<KeyHandler>) activity.modifierKeys) {
            int flag = handler.key == KeyCode.CTRL ? TerminalKeys.VTERM_MOD_CTRL : TerminalKeys.VTERM_MOD_ALT;
            boolean on = (modifiers & flag) != 0;
            if (handler.active != on) {
                handler.active = on;
                handler.notifyPropertyChanged(16);
            }
        }
    }

    /**
     * Sticky modifiers are dropped when the terminal stops taking input.
     */
    @Override
    public void onInputStop() {
        if (activity.terminalView != null) {
            activity.terminalView.setModifiers(0);
        }
    }

}
