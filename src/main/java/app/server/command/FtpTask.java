/*
 * Defines a command that takes no arguments: both entry points ignore their input, even an empty
 * line, and call run.
 */
package app.server.command;

import java.io.IOException;

public interface FtpTask extends CommandHandler {

    @Override
    default void handleLine(String line) throws IOException {
        run();
    }

    @Override
    default void process(String arg) throws IOException {
        run();
    }

    void run() throws IOException;
}
