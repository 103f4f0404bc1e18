/*
 * Terminal screen that binds to ATermService, shows the current terminal session in a TerminalView
 * and builds a configurable row of extra keys below it. onCreate inflates the layout, runs
 * setupExtraKeys, wires click, input and selection listeners, then starts and binds the service
 * through serviceConnection. applyTerminalSettings attaches a terminal and pushes font, colours,
 * scroller and background alpha from AppSettings, ending with another setupExtraKeys so the key
 * row follows the same preferences. onStop and onDestroy detach the terminal from the view by
 * clearing the references on both sides, and onStart reattaches whatever terminal sessionData
 * currently holds.
 */
package com.dratenex.aterm;

import app.archive.DispatchListener;
import app.db.statements.ListPopupHolder;
import app.dialog4.InputDialogFragment;
import app.torrenix.MultiTypeAdapter;
import app.ui.binding.TerminalActivityBinding;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import aterm.terminal.AbstractTerminal;
import aterm.terminal.FastScroller;
import aterm.terminal.TerminalView;

import com.dratenex.base.BaseApp;
import com.dratenex.common.widget.FixedGridLayoutManager;
import com.dratenex.nmm.WeakObserver;

import app.ui.util.ArgConverter;

import in.mfile.R;

import java.io.File;
import java.util.ArrayList;
import java.util.WeakHashMap;

import androidx.core.view.ViewCompat;

import app.storage.access.ThemedActivity;

import terminal.KeyHandler;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableList;

public class ATermActivity extends ThemedActivity {
   public static final int DEFAULT_INDEX = 0;
   public
   TerminalTabs sessionData;
   public
   TerminalView terminalView;
   public
   TerminalActivityBinding binding;
   public
   ListPopupHolder disposable;
   public
   final DisplayMetrics displayMetrics = new DisplayMetrics();
   public
   TermServiceConnection serviceConnection = new TermServiceConnection(this);
   public
   final PreferenceListener preferenceListener = new PreferenceListener(this, 0);
   public
   final ArrayList modifierKeys = new ArrayList<>();
   public
   final ArrayList extraKeys = new ArrayList<>();
   
   public
   final void showEditSessionDialog(AbstractTerminal abstractTerminal) {
      InputDialogFragment string = InputDialogFragment.Z(
              ATermActivity.this.getString(R.string.edit_session_name),
              "", abstractTerminal.getTitle(), 1, ""
      );
      // The callback is built with this activity and the terminal being renamed, so whatever
      // handles the dialog's result has both; the dialog is shown with no tag.
      string.callback = new DispatchListener(1, this, abstractTerminal);
      string.show(getSupportFragmentManager(), null);
   }
   
   public
   final void setupExtraKeys() {
      // A missing preference means the row is shown; GONE rather than INVISIBLE so the hidden row
      // takes no layout space.
      final boolean extraKeysEnable = ((SharedPreferences) AppSettings.getInstance(this.getApplicationContext()).preferences)
              .getBoolean("extra_keys_enable", true);
      RecyclerView extraKeysView = (RecyclerView) this.findViewById(R.id.extra_keys);
      extraKeysView.setVisibility(extraKeysEnable ? View.VISIBLE : View.GONE);
      // Cleared before parsing because this method runs from onCreate and again from every
      // applyTerminalSettings; without this, keys would pile up on each call.
      this.extraKeys.clear();
      this.modifierKeys.clear();
      this.getApplicationContext();
      // The default of 9 columns matches the nine names in the default key row, so that row fits
      // on one grid line.
      final int spanCount = ((SharedPreferences) AppSettings.getInstance(this.getApplicationContext()).preferences)
              .getInt("extra_keys_span_count", 9);
      extraKeysView.setLayoutManager(new FixedGridLayoutManager(spanCount));
      // The stored value is a JSON array of rows of key names; the default string yields nine
      // handlers, each given an ActivityTerminalListener for this activity.
      for (KeyHandler keyHandler : (ArrayList<KeyHandler>) ArgConverter.parseJsonItems(
              ((SharedPreferences) AppSettings.getInstance(this.getApplication()).preferences)
                      .getString("extra_keys",
                      "[[\"ESC\",\"TAB\",\"CTRL\",\"COLON\",\"MINUS\",\"LEFT\",\"DOWN\",\"UP\",\"RIGHT\"]]"),
              new ActivityTerminalListener(this))) {
         this.extraKeys.add(keyHandler);
         // CTRL and ALT fall through to the same branch; every other key is added only to
         // extraKeys.
         switch (keyHandler.key) {
            case CTRL:
            case ALT:
               this.modifierKeys.add(keyHandler);
         }
      }
      MultiTypeAdapter adapter = new MultiTypeAdapter(1);
      // Swap the adapter's backing list, moving the change callback to the new list
      if ((ArrayList) adapter.items != this.extraKeys) {
         // extraKeys is created as a plain ArrayList, so this test is false here and only the list
         // assignment and the refresh take effect.
         boolean observable = this.extraKeys instanceof ObservableList;
         if (observable) {
            ((ObservableList) this.extraKeys).removeOnListChangedCallback((WeakObserver) adapter.source);
         }
         adapter.items = this.extraKeys;
         if (observable) {
            if ((WeakObserver) adapter.source == null) {
               adapter.source = new WeakObserver(adapter);
            }
            ((ObservableList) this.extraKeys).addOnListChangedCallback((WeakObserver) adapter.source);
         }
         adapter.notifyDataSetChanged();
      }
      extraKeysView.setAdapter(adapter);
   }
   
   public
   final void applyTerminalSettings(final AbstractTerminal abstractTerminal, final AppSettings instance) {
      TerminalView terminalView = this.terminalView;
      // Returns without changes once onDestroy has cleared the view, or before onCreate has set
      // it.
      if (terminalView == null) {
         return;
      }
      terminalView.setTerminal(abstractTerminal);
      Display defaultDisplay = this.getWindowManager().getDefaultDisplay();
      DisplayMetrics metrics = this.displayMetrics;
      // Metrics are refreshed on each call so the current density is used before the font size is
      // scaled.
      defaultDisplay.getMetrics(metrics);
      String s = BaseApp.getHomeDir();
      File file = new File(s, ".aterm/font.ttf");
      Typeface typeface;
      // A font file in the home directory's .aterm folder replaces the default; a missing file or
      // any failure to load it falls back to monospace.
      if (file.exists()) {
         try {
            typeface = Typeface.createFromFile(file);
         } catch (Exception exception) {
            typeface = Typeface.MONOSPACE;
         }
      } else {
         typeface = Typeface.MONOSPACE;
      }
      // The font size is stored as a string; an empty value or one that is not an integer keeps
      // the default of 14.
      String fontSize = ((SharedPreferences) instance.preferences).getString("fontsize", "");
      int size = 14;
      if (!TextUtils.isEmpty(fontSize)) {
         try {
            size = Integer.parseInt(fontSize);
         } catch (NumberFormatException exception) {
            // keep the default size
         }
      }
      // Converts the size to pixels by screen density, e.g. "16" at a density of 2.0 gives 32.0.
      float textSize = size * metrics.density;
      terminalView.paintMetrics.setFont(typeface, textSize);
      terminalView.applyFontSize();
      terminalView.invalidate();
      // The colour array is read as foreground at index 0 and background at index 1.
      int[] is = instance.getColors();
      int foreground = is[0];
      // The view's background colour is set before the terminal's colours so the view and the
      // terminal agree.
      int background = terminalView.backgroundColor = is[1];
      AbstractTerminal current = terminalView.terminal;
      // Only a terminal actually attached to the view receives the colours.
      if (current != null) {
         current.setColors(foreground, background);
      }
      FastScroller scroller = terminalView.scroller;
      // The old scroller is reset to state 0 and dropped before a new one is made, since the new
      // one takes the current foreground colour.
      if (scroller != null) {
         scroller.setState(0);
         terminalView.scroller = null;
      }
      terminalView.scroller = new FastScroller(terminalView, foreground);
      // Alpha defaults to 255, fully opaque.
      terminalView.setBackgroundAlpha(((SharedPreferences) instance.preferences).getInt("background_alpha", 255));
      // Rebuilds the key row so extra key preferences apply together with the display ones.
      this.setupExtraKeys();
   }
   
   @Override
   public
   final void onCreate(Bundle savedInstanceState) {
      this.setupWindowAndTheme(savedInstanceState);
      this.binding = (TerminalActivityBinding) DataBindingUtil.setContentView(this, R.layout.activity_aterm);
      // Colour 0 is fully transparent, so the window itself draws nothing behind the layout.
      this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
      LinearLayout sidebarLayout = this.binding.sidebarLayout;
      WeakHashMap viewMap = new WeakHashMap();
      ViewCompat.setOnApplyWindowInsetsListener(sidebarLayout, ThemedActivity.callbackHelper);
      ViewCompat.setOnApplyWindowInsetsListener(this.binding.keysLayout, new KeysInsetsListener(this));
      // Runs before terminalView is assigned, which is fine because setupExtraKeys does not touch
      // the view.
      this.setupExtraKeys();
      TerminalActivityBinding activityBinding = this.binding;
      this.terminalView = activityBinding.terminalView;
      activityBinding.rightButton.setOnClickListener(new ATermClickListener(this, 0));
      // Separate ActivityTerminalListener instances serve input-stop and modifier-change events.
      this.terminalView.setInputStopTerminalListener(new ActivityTerminalListener(this));
      this.terminalView.setCustomSelectionActionModeCallback(new EditableUtils(this));
      this.terminalView.setModifiersChangedListener(new ActivityTerminalListener(this));
      this.binding.drawerLayout.setOnClickListener(new ATermClickListener(this, 1));
      this.binding.drawerLayout.setOnLongClickListener(new LongClickListener(0, this));
      // The service is started before binding so it keeps running after this activity unbinds; the
      // bind uses flags 0, without auto-create, so this start call is what brings the service up.
      Intent intent = new Intent(this, ATermService.class);
      ATermActivity.this.startService(intent);
      // A refused bind ends onCreate with an IllegalStateException rather than leaving a screen
      // with no service.
      if (!ATermActivity.this.bindService(intent, this.serviceConnection, 0)) {
         throw new IllegalStateException("Failed to bind to TermService!");
      }
      this.binding.leftButton.setOnClickListener(new ATermClickListener(this, 2));
   }
   
   @Override
   public
   final void onDestroy() {
      super.onDestroy();
      TermServiceConnection termServiceConnection = this.serviceConnection;
      if (termServiceConnection != null) {
         this.unbindService(termServiceConnection);
      }
      TerminalView view = this.terminalView;
      if (view != null) {
         // detach the terminal from the view
         AbstractTerminal current = view.terminal;
         if (current != null) {
            current.client = null;
            view.terminal = null;
            view.inputHandler.terminal = null;
         }
      }
      TerminalTabs tabs = this.sessionData;
      if (tabs != null) {
         ((MutableLiveData) tabs.liveTerminal).removeObservers(this);
      }
      ListPopupHolder popup = this.disposable;
      if (popup != null) {
         popup.dismissPopup();
      }
      ((SharedPreferences) AppSettings.getInstance(this.getApplication()).preferences)
              .unregisterOnSharedPreferenceChangeListener(this.preferenceListener);
      // Fields are nulled last so later calls such as applyTerminalSettings find no view and
      // return early.
      this.sessionData = null;
      this.serviceConnection = null;
      this.disposable = null;
      this.terminalView = null;
   }
   
   @Override
   public
   final void onStart() {
      super.onStart();
      TerminalTabs tabs = this.sessionData;
      if (tabs != null) {
         // Reattaches the terminal that onStop detached; with no session data or no current
         // terminal, the view is left as is.
         AbstractTerminal abstractTerminal = (AbstractTerminal) ((MutableLiveData) tabs.liveTerminal).getValue();
         if (abstractTerminal != null) {
            this.terminalView.setTerminal(abstractTerminal);
         }
      }
   }
   
   @Override
   public
   final void onStop() {
      super.onStop();
      TerminalView view = this.terminalView;
      if (view != null) {
         // detach the terminal from the view
         AbstractTerminal current = view.terminal;
         if (current != null) {
            current.client = null;
            view.terminal = null;
            view.inputHandler.terminal = null;
         }
      }
      ListPopupHolder popup = this.disposable;
      if (popup != null) {
         // Closes the popup so it does not stay open while the screen is hidden.
         popup.dismissPopup();
      }
   }
}
