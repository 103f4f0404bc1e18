/*
 * Reacts to preference changes in a way chosen by id; id 0, which ThemedActivity registers,
 * reapplies night mode and recreates the activities when a theme-related key changes.
 */
package app.storage.access;

import com.dratenex.base.BaseApp;

import android.content.SharedPreferences;

import com.dratenex.protect.NativeUtil;

public final class PrefsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

   public final int id;
   public final Object owner;

   static {
      NativeUtil.classesInit0(244);
   }

   /**
    * owner must be a ThemedActivity when id is 0, because the change handler casts it.
    */
   public PrefsChangeListener(int id, Object owner) {
      this.id = id;
      this.owner = owner;
   }

   /**
    * 0: a themed activity takes a new theme or dark mode by recreating the activities.
    */
   @Override
   public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
      switch (this.id) {
         case 0:
            if ("main_theme".equals(key) || "dark_mode".equals(key) || "system_uimode".equals(key)) {
               BaseApp.applyNightMode();
               ((ThemedActivity) this.owner).recreateActivities();
            }
            return;
         default:
            // Any other id fails here, at the first preference change, not at construction.
            throw new UnsupportedOperationException("PrefsChangeListener kind " + this.id);
      }
   }
}
