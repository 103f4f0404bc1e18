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
 * Font list dialog; every override runs in native code.
 */
public class FontListPreferenceDialog extends PreferenceDialogFragmentCompat {

    public int selectedIndex;

    public CharSequence[] entries;

    public CharSequence[] entryValues;

    public ArrayAdapter adapter;

    static {
        // Loads the native bodies; must run before any method below.
        NativeUtil.classesInit0(133);
    }

    /**
     * Static entry point that takes a context and the FontListPreference.
     */
    public static native void d0(Context context, FontListPreference pref);

    @Override
    public final native void onCreate(Bundle savedInstanceState);

    @Override
    public final native void onSaveInstanceState(Bundle outState);

    @Override
    public final native Dialog onCreateDialog(Bundle savedInstanceState);

    @Override
    public final native void onPrepareDialogBuilder(AlertDialog.Builder builder);

    @Override
    public final native void onDialogClosed(boolean positiveResult);


}
