/*
 * Splits a command line on runs of whitespace and passes the pieces to processArgs, through either
 * entry point; an empty line is not rejected but yields one empty argument.
 */
package app.server.command;

import java.io.IOException;

public interface ArgsCommandHandler extends CommandHandler {

    @Override
    default void handleLine(String line) throws IOException {
        processArgs(line.split("\\s+"));
    }

    @Override
    default void process(String arg) throws IOException {
        processArgs(arg.split("\\s+"));
    }

    void processArgs(String[] params) throws IOException;
}
