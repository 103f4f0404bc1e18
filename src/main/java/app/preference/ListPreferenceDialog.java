/*
 * Preference dialog for a ListPreference, shown as single-choice rows from ThemeChoiceAdapter. Its
 * state is entries, entryValues and the selected index. These come from the preference on first
 * creation and from the saved bundle after a restore. A tap records the index, reports a positive
 * click and dismisses. onDialogClosed then stores the entry value if the change listener allows
 * it.
 */
package app.preference;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.dratenex.protect.NativeUtil;

public class ListPreferenceDialog extends PreferenceDialogFragmentCompat {

    public int selectedIndex;

    public CharSequence[] entries;

    public CharSequence[] entryValues;

    static {
        NativeUtil.classesInit0(136);
    }

    /**
     * The dialog for the ListPreference stored under key (of the target fragment's screen).
     */
    public static ListPreferenceDialog newInstance(String key) {
        ListPreferenceDialog fragment = new ListPreferenceDialog();
        Bundle args = new Bundle(1);
        // The base class looks up the preference under ARG_KEY, so getPreference in onCreate
        // depends on this argument.
        args.putString(ARG_KEY, key);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ListPreference preference = (ListPreference) getPreference();
            entries = preference.getEntries();
            entryValues = preference.getEntryValues();
            // This is -1 when the stored value matches no entry, which leaves every row unchecked.
            selectedIndex = preference.findIndexOfValue(preference.getValue());
        } else {
            // The default of 0 applies only when the key is missing from the bundle.
            selectedIndex = savedInstanceState.getInt("ListPreferenceDialog.index", 0);
            entries = savedInstanceState.getCharSequenceArray("ListPreferenceDialog.entries");
            entryValues = savedInstanceState.getCharSequenceArray("ListPreferenceDialog.entryValues");
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("ListPreferenceDialog.index", selectedIndex);
        outState.putCharSequenceArray("ListPreferenceDialog.entries", entries);
        outState.putCharSequenceArray("ListPreferenceDialog.entryValues", entryValues);
    }

    /**
     * One row per entry (ThemeChoiceAdapter); a tap chooses it and closes the dialog, so there is
     * no OK button.
     */
    @Override
    public final void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        // The adapter colours each row by its position, so entries must follow the order of the
        // theme colour array.
        builder.setSingleChoiceItems(new ThemeChoiceAdapter(this, getContext(), entries), selectedIndex, (dialog, which) -> {
            selectedIndex = which;
            // Reporting BUTTON_POSITIVE before dismissing is what makes the base class pass true
            // to onDialogClosed. Without this call, a tap would close the dialog as a cancel.
            onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            dialog.dismiss();
        });
        builder.setPositiveButton(null, null);
    }

    @Override
    public final void onDialogClosed(boolean positiveResult) {
        // A negative index means nothing was chosen, so nothing is written.
        if (positiveResult && selectedIndex >= 0) {
            String value = entryValues[selectedIndex].toString();
            ListPreference preference = (ListPreference) getPreference();
            if (preference.callChangeListener(value)) {
                preference.setValue(value);
            }
        }
    }

}
