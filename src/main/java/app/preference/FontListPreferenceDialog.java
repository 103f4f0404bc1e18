/*
 * Preference dialog for a FontListPreference. It fills the preference's choices from the typeface
 * map and shows them as a single-choice list. onCreate loads the entries, the values and the
 * current index, either fresh or from saved state, and onSaveInstanceState stores the same three.
 * A tap commits the choice at once. onDialogClosed writes the chosen value back only when the
 * change listener accepts it.
 */
package app.preference;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.dratenex.preference.FontListPreference;
import com.dratenex.protect.NativeUtil;

/**
 * Font list dialog: a single-choice list of the fonts the editor knows.
 */
public class FontListPreferenceDialog extends PreferenceDialogFragmentCompat {

    public int selectedIndex;

    public CharSequence[] entries;

    public CharSequence[] entryValues;

    public ArrayAdapter adapter;

    static {
        NativeUtil.classesInit0(133);
    }

    /**
     * Each key of the typeface map becomes both a label and a stored value, so the stored value is
     * the key itself. The order is whatever the map's key set yields.
     */
    public static void d0(Context context, FontListPreference pref) {
        // The fonts the editor knows: the built-in ones and the files in the fonts folder.
        java.util.Set names = ((java.util.Map) app.adapter.CodeTextWatcher.getInstance(context).typefaces).keySet();
        CharSequence[] fonts = (CharSequence[]) names.toArray(new CharSequence[0]);
        pref.setEntries(fonts);
        pref.setEntryValues(fonts);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The font list is rebuilt only on a fresh start. After a restore, the saved arrays are
        // used unchanged.
        if (savedInstanceState == null) {
            FontListPreference preference = (FontListPreference) getPreference();
            d0(requireContext(), preference);
            entries = preference.getEntries();
            entryValues = preference.getEntryValues();
            // findIndexOfValue gives -1 when the current value is not among the fonts. Then no row
            // is checked, and a positive close writes nothing until a row is tapped.
            selectedIndex = preference.findIndexOfValue(preference.getValue());
        } else {
            // The default of 0 applies only when the key is missing from the bundle.
            selectedIndex = savedInstanceState.getInt("FontListPreferenceDialog.index", 0);
            entries = savedInstanceState.getCharSequenceArray("FontListPreferenceDialog.entries");
            entryValues = savedInstanceState.getCharSequenceArray("FontListPreferenceDialog.entryValues");
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("FontListPreferenceDialog.index", selectedIndex);
        outState.putCharSequenceArray("FontListPreferenceDialog.entries", entries);
        outState.putCharSequenceArray("FontListPreferenceDialog.entryValues", entryValues);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public final void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        // entries must be non-null here, because Arrays.asList fails on a null array. The adapter
        // holds a copy of the labels in an ArrayList.
        adapter = new ArrayAdapter(requireContext(), android.R.layout.simple_list_item_single_choice, new java.util.ArrayList(java.util.Arrays.asList(entries)));
        // A tap chooses the font and closes the dialog as if OK had been pressed.
        builder.setSingleChoiceItems(adapter, selectedIndex, (dialog, which) -> {
            selectedIndex = which;
            onClick(dialog, android.content.DialogInterface.BUTTON_POSITIVE);
            dialog.dismiss();
        });
        // With no positive button, tapping a row is the only way to commit a choice.
        builder.setPositiveButton(null, null);
    }

    @Override
    public final void onDialogClosed(boolean positiveResult) {
        if (positiveResult && selectedIndex >= 0) {
            // The value is taken from entryValues at the tapped index. After d0, both arrays hold
            // the same names.
            String value = entryValues[selectedIndex].toString();
            FontListPreference preference = (FontListPreference) getPreference();
            if (preference.callChangeListener(value)) {
                preference.setValue(value);
            }
        }
    }


}
