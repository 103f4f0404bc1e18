package app.storage.access;

import android.content.SharedPreferences;

import com.dratenex.protect.NativeUtil;

/**
 * onSharedPreferenceChanged is native. The static block calls NativeUtil.classesInit0 before any
 * instance is created.
 */
public final class PrefsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

   public final int id;
   public final Object owner;

   static {
      NativeUtil.classesInit0(244);
   }

   public PrefsChangeListener(int id, Object owner) {
      this.id = id;
      this.owner = owner;
   }

   @Override
   public final native void onSharedPreferenceChanged(SharedPreferences preferences, String key);
}
