/*
 * Wraps one Command in a final field, so a row never switches to another command.
 */
package historyui;

import app.data.Command;

/**
 * One row of the command history list, made from a stored command.
 */
public final class CommandItem {
    public final Command command;

    public CommandItem(Command command) {
        this.command = command;
    }
}
