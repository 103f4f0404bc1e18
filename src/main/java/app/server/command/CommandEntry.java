/*
 * Holds, in final fields, a command handler together with an argument string and a flag saying
 * whether the command requires an argument.
 */
package app.server.command;

public final class CommandEntry {

    public final CommandHandler handler;

    public final String argument;

    public final boolean requiresArgument;

    public CommandEntry(CommandHandler handler, String argument, boolean requiresArgument) {
        this.handler = handler;
        this.argument = argument;
        this.requiresArgument = requiresArgument;
    }
}
