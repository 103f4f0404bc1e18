package app.settings;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import app.dialog4.BaseDialogFragment;
import app.session.SessionViewModel;

import com.dratenex.protect.NativeUtil;

/**
 * Settings dialog that reports through a SettingsListener and reads a SessionViewModel; its
 * lifecycle overrides run in native code.
 */
public class BaseSettingsDialog extends BaseDialogFragment
{
    public SettingsListener listener;
    public SessionViewModel settings;

    @Override
    public final native void onAttach(Context context);
    @Override
    public final native void onCreate(Bundle savedInstanceState);
    @Override
    public final native void onDestroy();

    static
    {
        // Runs once at class initialization, ahead of any native call on this class.
        NativeUtil.classesInit0(198);
    }

    @Override
    public final native Dialog onCreateDialog(Bundle savedInstanceState);
}
