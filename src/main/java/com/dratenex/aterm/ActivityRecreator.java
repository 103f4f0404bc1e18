/*
 * Carries only the ATermActivity it was built with and defines no behaviour of its own.
 */
package com.dratenex.aterm;

/**
 * The activity behind the session list of the terminal screen.
 */
public final class ActivityRecreator {
    public final ATermActivity activity;

    public ActivityRecreator(ATermActivity activity) {
        this.activity = activity;
    }
}
