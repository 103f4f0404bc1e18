package app.preference;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.t_2;

import com.dratenex.protect.NativeUtil;

/**
 * List dialog; every override runs in native code.
 */
public class ListPreferenceDialog extends t_2 {

    public int selectedIndex;

    public CharSequence[] entries;

    public CharSequence[] entryValues;

    static {
        // Loads the native bodies; must run before any method below.
        NativeUtil.classesInit0(136);
    }

    @Override
    public final native void B(Bundle savedInstanceState);

    @Override
    public final native void H(Bundle outState);

    @Override
    public final native void c0(AlertDialog.Builder builder);

    @Override
    public final native void b0(boolean positiveResult);

}
