/*
 * Robolectric test of CustomExtraKeysActivity's editing of the terminal's extra keys row. It
 * checks the row's default labels and clicks F1 in the catalogue list, which appends that key to
 * the row. It then clicks TAB in the row and picks Delete, the first item of the popup menu that
 * opens. Last, it ends the activity and reads the saved row from the preferences. Labels are
 * gathered with FileManagerBrowsingTest.texts, and idle comes from ATermActivityTest.
 */
package com.dratenex.aterm;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import in.mfile.R;

import static com.dratenex.aterm.ATermActivityTest.idle;
import static com.dratenex.files.ui.FileManagerBrowsingTest.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The extra keys row is customised: a key of the catalogue is added, one is deleted, and the row is saved. */
@RunWith(RobolectricTestRunner.class)
public class CustomExtraKeysActivityTest {

    @Test
    public void addsAndDeletesKeys() {
        // Each test has its own Application: the terminal's settings are read from its files.
        AppSettings.instance = null;
        ActivityController<CustomExtraKeysActivity> controller = Robolectric.buildActivity(CustomExtraKeysActivity.class).setup();
        CustomExtraKeysActivity activity = controller.get();
        idle();
        RecyclerView row = activity.findViewById(R.id.rv_extra_keys);
        RecyclerView all = activity.findViewById(R.id.rv_all_keys);
        // The default row holds nine keys, in this order.
        assertEquals("[ESC, TAB, CTRL, :, -, ←, ↓, ↑, →]", labels(row).toString());

        keyLabelled(all, "F1").performClick();
        idle();
        // The added key goes to the end of the row.
        assertEquals("[ESC, TAB, CTRL, :, -, ←, ↓, ↑, →, F1]", labels(row).toString());

        // A click on a key of the row offers to delete it.
        keyLabelled(row, "TAB").performClick();
        idle();
        // The menu is the first ListView inside the popup window's content view.
        ListView menu = findMenu(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        List<String> items = new ArrayList<>();
        texts(menu.getChildAt(0), items);
        assertEquals("Delete", items.get(0));
        // Clicks position 0, the Delete item.
        menu.performItemClick(menu.getChildAt(0), 0, menu.getItemIdAtPosition(0));
        idle();
        assertEquals("[ESC, CTRL, :, -, ←, ↓, ↑, →, F1]", labels(row).toString());

        controller.pause().stop().destroy();
        // The row is saved as JSON: an outer array of rows, each an array of key names, where
        // symbols appear by name (COLON, MINUS) and not as the labels shown.
        assertEquals("[[\"ESC\",\"CTRL\",\"COLON\",\"MINUS\",\"LEFT\",\"DOWN\",\"UP\",\"RIGHT\",\"F1\"]]",
                AppSettings.getInstance(RuntimeEnvironment.getApplication()).preferences.getString("extra_keys", ""));
    }

    /**
     * Returns the first child of the list whose texts include the label; when none does, the
     * AssertionError names the missing key.
     */
    private static View keyLabelled(RecyclerView keys, String label) {
        for (int i = 0; i < keys.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            texts(keys.getChildAt(i), texts);
            if (texts.contains(label)) {
                return keys.getChildAt(i);
            }
        }
        throw new AssertionError("no key " + label);
    }

    /**
     * Depth-first search in child order; returns the first ListView met, or null when the tree
     * holds none.
     */
    private static ListView findMenu(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findMenu(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /**
     * Appends, in child order, the texts collected from each child, so a key carrying more than
     * one text adds more than one entry.
     */
    private static List<String> labels(RecyclerView keys) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < keys.getChildCount(); i++) {
            texts(keys.getChildAt(i), texts);
        }
        return texts;
    }
}
