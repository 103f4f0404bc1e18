package app.preference;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.dratenex.protect.NativeUtil;

/**
 * List dialog; every override runs in native code.
 */
public class ListPreferenceDialog extends PreferenceDialogFragmentCompat {

    public int selectedIndex;

    public CharSequence[] entries;

    public CharSequence[] entryValues;

    static {
        // Loads the native bodies; must run before any method below.
        NativeUtil.classesInit0(136);
    }

    @Override
    public final native void onCreate(Bundle savedInstanceState);

    @Override
    public final native void onSaveInstanceState(Bundle outState);

    @Override
    public final native void onPrepareDialogBuilder(AlertDialog.Builder builder);

    @Override
    public final native void onDialogClosed(boolean positiveResult);

}
