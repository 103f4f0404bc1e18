/*
 * Robolectric test that changes the terminal font size through the settings screen's dialog and
 * checks that the terminal then draws text at that size. It opens ATermSettingsActivity, finds the
 * "Font size" row by its title, enters 20 in the dialog that row opens and confirms the value is
 * stored. It then creates ATermService, registers its binder so a bind returns it, starts
 * ATermActivity and compares the paint's text size. Between steps, idle runs the main looper's
 * pending work.
 */
package com.dratenex.aterm;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import in.mfile.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The terminal's settings screen; a value set in its dialog is used by the terminal. */
@RunWith(RobolectricTestRunner.class)
public class ATermSettingsActivityTest {

    @Test
    public void fontSizeSetInItsDialogSizesTheTerminalText() {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the static instance keeps an AppSettings held from an earlier test from being
        // reused here.
        AppSettings.instance = null;
        // commit writes synchronously, so the value is stored before the activity starts.
        AppSettings.getInstance(app).preferences.edit().putString("shell", "/bin/sh -").commit();

        ActivityController<ATermSettingsActivity> settings = Robolectric.buildActivity(ATermSettingsActivity.class).setup();
        idle();
        Position fragment = (Position) settings.get().getSupportFragmentManager().findFragmentById(R.id.preference_fragment);
        RecyclerView list = fragment.getListView();
        View fontRow = null;
        // Only rows attached to the list are its children; if none has the title, fontRow stays
        // null and the click below fails the test with a NullPointerException.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(android.R.id.title);
            if (title != null && "Font size".equals(title.getText().toString())) {
                fontRow = list.getChildAt(i);
            }
        }
        fontRow.performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(android.R.id.edit);
        // The dialog first shows the current value, 14.
        assertEquals("14", input.getText().toString());
        input.setText("20");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // The size is stored as a string under "fontsize".
        assertEquals("20", AppSettings.getInstance(app).preferences.getString("fontsize", ""));
        settings.pause().stop().destroy();

        ServiceController<ATermService> service = Robolectric.buildService(ATermService.class).create();
        // With this registered, a bindService call for ATermService gets this service's binder, so
        // the terminal connects to it.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ATermService.class), service.get().onBind(null));
        ActivityController<ATermActivity> terminal = Robolectric.buildActivity(ATermActivity.class).setup();
        idle();
        float density = app.getResources().getDisplayMetrics().density;
        // The text size is in pixels, 20 times the density; at density 1.0 that is 20.0, within
        // 0.01.
        assertEquals(20 * density, terminal.get().terminalView.paintMetrics.measurePaint.getTextSize(), 0.01f);
        terminal.destroy();
        service.destroy();
        idle();
    }

    private static void idle() {
        // Advances the main looper's clock by 500 ms and runs the tasks that fall due, delayed
        // ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
