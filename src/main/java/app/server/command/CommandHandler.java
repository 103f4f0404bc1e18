/*
 * Defines a command: handleLine rejects an empty line with status 501 and otherwise passes the
 * whole line to process.
 */
package app.server.command;

import java.io.IOException;

public interface CommandHandler {
    default void handleLine(String line) throws IOException {
        if (line.isEmpty()) throw new CommandException(501, "Missing parameters");
        process(line);
    }

    void process(String arg) throws IOException;
}
