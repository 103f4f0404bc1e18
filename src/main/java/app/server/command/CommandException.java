/*
 * An IOException that carries a numeric status code, such as the 501 that CommandHandler raises
 * for an empty line.
 */
package app.server.command;

import java.io.IOException;

public final class CommandException extends IOException {

    public final int statusCode;

    public CommandException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }
}
