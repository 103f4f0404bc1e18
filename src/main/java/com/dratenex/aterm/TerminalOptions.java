/*
 * Holds only the DiffOverlayView given at construction, fixed for the object's life. It declares
 * no callbacks of its own.
 */
package com.dratenex.aterm;

/**
 * Listener of the new-terminal list: it knows the dialog the list is shown in.
 */
public final class TerminalOptions {
    public final DiffOverlayView owner;

    public TerminalOptions(DiffOverlayView owner) {
        this.owner = owner;
    }
}
