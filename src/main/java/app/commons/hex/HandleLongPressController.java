/*
 * Adds an auto-hiding insertion handle to SelectionHandle and lets a tap on it toggle a floating
 * action mode. Every offset change passed to updatePosition is stored with its uptime in a
 * two-slot ring, which onTouchEvent reads when the finger lifts. The handle hides itself after
 * 4000 ms through a message on HexView.mainHandler, and each show or finished touch restarts that
 * timer. hide also removes the pending message and ends the action mode.
 */
package app.commons.hex;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.ActionMode;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public final class HandleLongPressController extends SelectionHandle {
    public static final int DEFAULT_INDEX = 0;

    public final HexView editor2;

    /**
     * Uptime of each ring entry, in the slot given by tapIndex.
     */
    public final long[] tapTimes = new long[2];

    /**
     * Offset of each ring entry, in the same slot as its time.
     */
    public final long[] tapOffsets = new long[2];

    /**
     * Slot of the newest entry; it alternates between 0 and 1.
     */
    public int tapIndex;

    /**
     * Entries recorded since the last finger down, which sets it to 1. A value above 1 at lift
     * means the offset changed during the gesture.
     */
    public int tapCount;

    public float downX;

    public float downY;

    /**
     * Last offset recorded by updatePosition; an unchanged offset adds no entry.
     */
    public long lastOffset;

    @Override
    public final void hide() {
        super.hide();
        cancelHide();
        editor2.finishActionMode();
    }

    @Override
    public final boolean updatePosition(long startOffset, boolean force) {
        boolean result = super.updatePosition(startOffset, force);
        if (lastOffset != startOffset) {
            tapIndex = (tapIndex + 1) % 2;
            tapOffsets[tapIndex] = startOffset;
            tapTimes[tapIndex] = SystemClock.uptimeMillis();
            tapCount++;
            lastOffset = startOffset;
        }
        return result;
    }

    @Override
    public final void show() {
        super.show();
        scheduleHide();
    }

    /**
     * Removing the old message first keeps at most one delayed message per controller pending.
     */
    public final void scheduleHide() {
        cancelHide();
        Handler handler = HexView.mainHandler;
        Message message = handler.obtainMessage(1, this);
        handler.sendMessageDelayed(message, 4000);
    }

    /**
     * Removes only messages with what 1 whose object is this controller, so other handles' timers
     * stay.
     */
    public final void cancelHide() {
        HexView.mainHandler.removeMessages(1, this);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        label41:
        {
            long[] offsets = tapOffsets;
            long[] times = tapTimes;
            HexView editor2 = this.editor2;
            switch (event.getActionMasked()) {
                case 0:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    // The down position is taken from the selection start and becomes the first
                    // entry of the gesture.
                    long offset = editor2.text.getStart(Selections.SELECTION_START_KEY);
                    tapCount = 0;
                    tapIndex = (tapIndex + 1) % 2;
                    offsets[tapIndex] = offset;
                    times[tapIndex] = SystemClock.uptimeMillis();
                    tapCount++;
                    // Down leaves through label41, so it does not restart the hide timer.
                    break label41;
                case 1:
                    event.isFromSource(InputDevice.SOURCE_TOUCHSCREEN);
                    long currentTime = SystemClock.uptimeMillis();
                    // Step back over recent taps; jump to an older position if the finger rested long enough
                    int pressedIndex = tapIndex;
                    int count = Math.min(tapCount, 2);
                    int action = 0;
                    while (true) {
                        // Steps back while the entry being looked at is under 150 ms old. For
                        // example, with the newest entry at 980 ms, the other at 500 ms and the
                        // lift at 1000 ms, it steps once to the other entry.
                        if (action < count && currentTime - times[pressedIndex] < 150L) {
                            action++;
                            pressedIndex = (tapIndex - action + 2) % 2;
                            continue;
                        }
                        // The handle is moved back only after exactly one step with two entries
                        // and an entry older than 350 ms. In the example, 1000 - 500 = 500 > 350,
                        // so the position at 500 ms is restored.
                        if (action <= 0 || action >= count || currentTime - times[pressedIndex] <= 350L) {
                            break;
                        }
                        updatePosition(offsets[pressedIndex], false);
                        break;
                    }
                    // If the position changed, an action mode that is already open only gets its
                    // content rect recomputed.
                    if (tapCount > 1) {
                        ActionMode mode = editor2.actionMode;
                        if (mode != null) {
                            mode.invalidateContentRect();
                        }
                    } else {
                        float dx = downX - event.getRawX();
                        float dy = downY - event.getRawY();
                        int touchSlop = ViewConfiguration.get(editor2.getContext()).getScaledTouchSlop();
                        // Compares squared distances. With a slop of 8, a move of 3 by 4 gives 25
                        // < 64 and counts as a tap.
                        if (dx * dx + dy * dy < (float)(touchSlop * touchSlop)) {
                            if (editor2.actionMode != null) {
                                editor2.finishActionMode();
                            } else {
                                editor2.finishActionMode();
                                ActionCallback callback = new ActionCallback(editor2, 1);
                                editor2.actionMode = editor2.startActionMode(
                                    new ActionModeWrapper(editor2, callback),
                                    ActionMode.TYPE_FLOATING
                                );
                                // Only when the mode actually started is the handle moved to the
                                // selection end and shown.
                                if (editor2.actionMode != null) {
                                    SelectionController2 insertionController = editor2.getInsertionController();
                                    insertionController.updateHandle();
                                    insertionController.longPressController.show();
                                }
                            }
                        }
                    }
                // Up falls through to here, so up and cancel are the only actions that reach
                // scheduleHide.
                case 3:
                    break;
                default:
                    break label41;
            }
            scheduleHide();
        }
        return true;
    }

    /**
     * Passes segmentKey 1, which the base constructor sends to its default branch: the insertion
     * drawable, with its hotspot at half its width.
     */
    public HandleLongPressController(HexView editor, SelectionController2 listener) {
        super(editor, listener, 1);
        editor2 = editor;
    }
}
