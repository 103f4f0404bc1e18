/*
 * Vibrates the device for 50 ms per bell when it has a vibrator, keeping the Context to look up
 * the vibrator service on every ring.
 */
package aterm.terminal;

import android.content.Context;
import android.os.Vibrator;

/**
 * Rings the terminal bell as a short vibration.
 */
public final class BellHandler {
    public final Context context;

    public BellHandler(Context context) {
        this.context = context;
    }

    public final void ring() {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(50L);
        }
    }
}
