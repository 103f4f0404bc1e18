/*
 * Handles a press of one terminal key bound to a KeyCode. Each press flips the active flag and
 * gives haptic feedback when the system setting allows it. The key is then forwarded to the
 * activity reached through host, and nothing is forwarded while host is null. Ordinary keys go out
 * either as a down/up KeyEvent pair or, when their code is 0, as UTF-8 text written to the
 * terminal's pty. CTRL and ALT instead set or clear their modifier bit on the terminal view.
 */
package terminal;

import android.content.ContentResolver;
import android.provider.Settings;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.View;

import aterm.terminal.AbstractTerminal;
import aterm.terminal.TerminalKeys;
import aterm.terminal.TerminalView;

import com.dratenex.aterm.ATermActivity;
import com.dratenex.aterm.ActivityTerminalListener;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import androidx.databinding.BaseObservable;

public final class KeyHandler extends BaseObservable {
    /**
     * Press key once for active mode, required for ctrl/alt
     */
    public boolean active;
    public final KeyCode key;
    public ActivityTerminalListener host;


    public KeyHandler(KeyCode key) {
        this.key = key;
    }

    public final void sendKey(View v) {
        // toggled always differs from active, so every press of every key flips the flag and
        // notifies observers. Only the CTRL and ALT branch below reads the new value.
        boolean toggled = !active;
        if (active != toggled) {
            active = toggled;
            notifyPropertyChanged(16);
        }

        ContentResolver resolver = v.getContext().getContentResolver();
        // A missing setting counts as 0, so feedback happens only when the setting exists and is
        // nonzero.
        int perform = Settings.System.getInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);
        if(perform != 0) {
            v.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
        }

        ActivityTerminalListener h = host;
        if(h != null) {
            // b is the state after this press's flip. A first CTRL press sets the bit, and the
            // next press clears it.
            boolean b = active;
            ATermActivity activity = h.activity;
            if (key != KeyCode.CTRL && key != KeyCode.ALT) {
                int keyCode = key.keyCode;
                if (keyCode == 0) {
                    // Keys without a key code are written to the terminal as text
                    TerminalView terminalView = activity.terminalView;
                    if (terminalView != null) {
                        AbstractTerminal terminal = terminalView.getTerminal();
                        if (terminal != null) {
                            // If the terminal view or its terminal is not ready, the text is
                            // silently dropped.
                            byte[] bytes = key.label.getBytes(StandardCharsets.UTF_8);
                            terminal.writeToPty(bytes, bytes.length);
                        }
                    }
                } else {
                    KeyEvent[] events = {new KeyEvent(KeyEvent.ACTION_DOWN, keyCode),
                            new KeyEvent(KeyEvent.ACTION_UP, keyCode)};
                    // The down event goes out before the up event, as with a physical key press.
                    for (int i = 0; i < 2; i++) {
                        activity.dispatchKeyEvent(events[i]);
                    }
                }
            } else {
                // The cast requires modifierKeys to hold KeyHandler objects. The bit is updated
                // once for each entry whose key matches this one.
                for (KeyHandler handler : (ArrayList<KeyHandler>) activity.modifierKeys) {
                    if (handler.key == key) {
                        if (key == KeyCode.CTRL) {
                            int modifiers = activity.terminalView.getModifiers();
                            activity.terminalView.setModifiers(b ? modifiers | TerminalKeys.VTERM_MOD_CTRL
                                    : modifiers & ~TerminalKeys.VTERM_MOD_CTRL);
                        } else if (key == KeyCode.ALT) {
                            int modifiers = activity.terminalView.getModifiers();
                            activity.terminalView.setModifiers(b ? modifiers | TerminalKeys.VTERM_MOD_ALT
                                    : modifiers & ~TerminalKeys.VTERM_MOD_ALT);
                        }
                    }
                }
            }
        }
    }
}
