/*
 * Holds an activity with an int kind, both fixed at construction; the one-argument constructor
 * uses kind 0.
 */
package baseui;

import android.app.Activity;

/**
 * Callback an editor activity keeps for its native code, with the activity and a kind.
 */
public final class ActivityCallback {
    public final int kind;
    public final Activity activity;

    public ActivityCallback(Activity activity) {
        this(0, activity);
    }

    public ActivityCallback(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }
}
