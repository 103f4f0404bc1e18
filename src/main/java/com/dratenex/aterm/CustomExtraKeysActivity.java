/*
 * Lets the user arrange the extra key row: the stored key layout is loaded into the view model's
 * keyEvents list and shown in a draggable grid, while a second grid offers every KeyCode in five
 * columns. onCreate must obtain the view model before loadExtraKeys, which reads it, and it
 * registers preferenceListener. onDestroy unregisters that listener and then writes keyEvents back
 * to the extra_keys preference as rows sized by the current span count. The options menu changes
 * the span count, resets the layout or toggles the row, and onPrepareOptionsMenu re-checks the
 * items from the stored values.
 */
package com.dratenex.aterm;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;


import app.ui.ActionClickListener;
import app.ui.RecyclerAdapter;


import com.dratenex.base.BaseApp;
import com.dratenex.common.widget.FixedGridLayoutManager;
import com.dratenex.nmm.WeakObserver;

import app.ui.util.ArgConverter;

import in.mfile.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.WeakHashMap;

import androidx.core.view.ViewCompat;

import org.json.JSONArray;

import app.storage.access.ThemedActivity;

import terminal.KeyCode;
import terminal.KeyHandler;
import terminal.TerminalViewModel;

import androidx.databinding.ObservableList;

public class CustomExtraKeysActivity extends ThemedActivity {
    public static final int DEFAULT_INDEX = 0;
    public TerminalViewModel viewModel;
    /**
     * Registered in onCreate and removed in onDestroy before the keys are saved.
     */
    public final PreferenceListener preferenceListener = new PreferenceListener(this, 1);

    public
    final void loadExtraKeys() {
        TerminalViewModel mainViewModel = this.viewModel;
        // Unlike the terminal screen, no listener is given to the parsed handlers.
        ArrayList extraKeys = ArgConverter.parseJsonItems(
                ((SharedPreferences) AppSettings.getInstance(BaseApp.instance).preferences)
                        .getString("extra_keys",
                        "[[\"ESC\",\"TAB\",\"CTRL\",\"COLON\",\"MINUS\",\"LEFT\",\"DOWN\",\"UP\",\"RIGHT\"]]"),
                null);
        // The view model's list is cleared and refilled in place, so the same list instance stays
        // bound to the adapters and lives as long as the view model.
        ArrayList keyEvents = mainViewModel.keyEvents;
        keyEvents.clear();
        keyEvents.addAll(extraKeys);

        RecyclerView recyclerView = (RecyclerView) this.findViewById(R.id.rv_extra_keys);
        this.getApplicationContext();
        // Grid width uses the stored span count, default 9, the same count onDestroy uses to split
        // keys into rows.
        int spanCount = ((SharedPreferences) AppSettings.getInstance(this.getApplicationContext()).preferences)
                .getInt("extra_keys_span_count", 9);
        recyclerView.setLayoutManager(new FixedGridLayoutManager(spanCount));

        TerminalViewModel mainViewModel1 = this.viewModel;
        // The adapter gets the view model as first alongside the key list held in second.
        RecyclerAdapter recyclerAdapter = new RecyclerAdapter(1);
        recyclerAdapter.first = mainViewModel1;
        ObservableList items = mainViewModel1.keyEvents;
        // Swap the adapter's backing list, moving the change callback to the new list
        if ((ObservableList) recyclerAdapter.second != items) {
            // items is keyEvents, an ObservableList, so a WeakObserver is registered on it and
            // later list changes are reported to the adapter.
            if (items != null) {
                items.removeOnListChangedCallback((WeakObserver) recyclerAdapter.extra);
            }
            recyclerAdapter.second = items;
            if (items != null) {
                if ((WeakObserver) recyclerAdapter.extra == null) {
                    recyclerAdapter.extra = new WeakObserver(recyclerAdapter);
                }
                items.addOnListChangedCallback((WeakObserver) recyclerAdapter.extra);
            }
            recyclerAdapter.notifyDataSetChanged();
        }
        recyclerView.setAdapter(recyclerAdapter);
        // ItemTouchHelper lets grid items be dragged or swiped as ItemTouchCallback allows, with
        // this activity handed to the callback.
        ItemTouchCallback hoverCallback = new ItemTouchCallback(0, this);
        new androidx.recyclerview.widget.ItemTouchHelper(hoverCallback).attachToRecyclerView(recyclerView);
    }

    @Override
    public
    final void onCreate(Bundle savedInstanceState) {
        this.setupWindowAndTheme(savedInstanceState);
        this.setContentView(R.layout.activity_custom_extra_keys);
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        toolbar.setNavigationOnClickListener(new ActionClickListener(3, this));
        // Fetches the view model under the same key that ViewModelProvider.get(Class) builds by
        // default, so the instance matches any default lookup and is kept across configuration
        // changes.
        ViewModelStore store = this.getViewModelStore();
        ViewModelProvider.Factory factory = this.getDefaultViewModelProviderFactory();
        ViewModelProvider provider = new ViewModelProvider(store, factory);
        kotlin.reflect.KClass modelClass = kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(TerminalViewModel.class);
        String className = modelClass.getQualifiedName();
        // Classes with no qualified name, such as local or anonymous ones, cannot form the key and
        // are rejected.
        if (className == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        this.viewModel = provider.get(
                "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(className), TerminalViewModel.class);
        View appBar = this.findViewById(R.id.app_bar);
        WeakHashMap viewMap = new WeakHashMap();
        ViewCompat.setOnApplyWindowInsetsListener(appBar, ThemedActivity.callbackHelper);
        // Needs viewModel from the lines above, since loadExtraKeys reads it.
        this.loadExtraKeys();
        RecyclerView recyclerView = (RecyclerView) this.findViewById(R.id.rv_all_keys);
        this.getApplicationContext();
        recyclerView.setLayoutManager(new FixedGridLayoutManager(5));

        TerminalViewModel i = this.viewModel;
        KeyCode[] keyCodeArray = KeyCode.values();
        // The key catalogue is a fixed list of every KeyCode value; it is not observable, so no
        // change callback is attached below.
        List items = Arrays.asList(keyCodeArray);
        RecyclerAdapter recyclerAdapter = new RecyclerAdapter(2);
        recyclerAdapter.first = i;
        // Swap the adapter's backing list, moving the change callback to the new list
        if ((List) recyclerAdapter.second != items) {
            boolean observable = items instanceof ObservableList;
            if (observable) {
                ((ObservableList) items).removeOnListChangedCallback((WeakObserver) recyclerAdapter.extra);
            }
            recyclerAdapter.second = items;
            if (observable) {
                if ((WeakObserver) recyclerAdapter.extra == null) {
                    recyclerAdapter.extra = new WeakObserver(recyclerAdapter);
                }
                ((ObservableList) items).addOnListChangedCallback((WeakObserver) recyclerAdapter.extra);
            }
            recyclerAdapter.notifyDataSetChanged();
        }
        recyclerView.setAdapter(recyclerAdapter);
        final SharedPreferences sp = (SharedPreferences) AppSettings.getInstance(this.getApplicationContext())
                .preferences;
        sp.registerOnSharedPreferenceChangeListener(this.preferenceListener);
    }

    @Override
    public
    final void onDestroy() {
        super.onDestroy();
        ((SharedPreferences) AppSettings.getInstance(this.getApplicationContext()).preferences)
                .unregisterOnSharedPreferenceChangeListener(this.preferenceListener);
        AppSettings appSettings = AppSettings.getInstance(this.getApplicationContext());
        ArrayList keyHandlers = this.viewModel.keyEvents;
        // Keys are split into rows of the stored span count, default 9.
        int spanCount = ((SharedPreferences) appSettings.preferences).getInt("extra_keys_span_count", 9);
        JSONArray jsonArray = new JSONArray();
        int size = keyHandlers.size();
        // store the keys as rows of spanCount entries
        for (int i = 0; i < size; i += spanCount) {
            JSONArray jsonArray1 = new JSONArray();
            for (int j = 0; j < spanCount; ++j) {
                if (i + j >= size) {
                    break;
                }
                KeyHandler handler = (KeyHandler) keyHandlers.get(i + j);
                // Stores the enum constant name, the same form the default layout string uses.
                jsonArray1.put(handler.key.name());
            }
            jsonArray.put(jsonArray1);
        }
        // Serialised to a string and saved with apply, which updates memory at once and writes to
        // disk in the background.
        String content = jsonArray.toString();
        ((SharedPreferences) appSettings.preferences)
                .edit()
                .putString("extra_keys", content)
                .apply();
    }

    @Override
    public
    final boolean onOptionsItemSelected(MenuItem item) {
        AppSettings appSettings = AppSettings.getInstance(this.getApplicationContext());
        int itemId = item.getItemId();
        // Columns 5 to 9 map directly to a span count of the same number.
        if (itemId == R.id.column_5) {
            appSettings.setExtraKeysSpanCount(5);
        } else if (itemId == R.id.column_6) {
            appSettings.setExtraKeysSpanCount(6);
        } else if (itemId == R.id.column_7) {
            appSettings.setExtraKeysSpanCount(7);
        } else if (itemId == R.id.column_8) {
            appSettings.setExtraKeysSpanCount(8);
        } else if (itemId == R.id.column_9) {
            appSettings.setExtraKeysSpanCount(9);
        } else if (itemId == R.id.extra_keys_reset_to_default) {
            ((SharedPreferences) appSettings.preferences)
                    .edit()
                    .remove("extra_keys_span_count")
                    .remove("extra_keys")
                    .apply();
        } else {
            // The reset branch above removes both keys so reads fall back to 9 columns and the
            // default row; this branch flips extra_keys_enable, whose absence counts as on.
            if (itemId == R.id.extra_keys_enable) {
                boolean extraKeysEnable = !((SharedPreferences) appSettings.preferences)
                        .getBoolean("extra_keys_enable", true);
                ((SharedPreferences) appSettings.preferences)
                        .edit()
                        .putBoolean("extra_keys_enable", extraKeysEnable)
                        .apply();
            }
        }
        // The super result is returned for every item, whether handled here or not.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public
    final boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared and inflated again on each prepare so checked states follow the
        // current preferences.
        menu.clear();
        this.getMenuInflater().inflate(R.menu.aterm_custom_extra_keys_menu, menu);
        MenuItem spanCountItem = null;
        AppSettings appSettings = AppSettings.getInstance(this.getApplicationContext());
        // A span count outside 5 to 9 matches no case and leaves every column item unchecked.
        switch (((SharedPreferences) appSettings.preferences).getInt("extra_keys_span_count", 9)) {
            case 5: {
                spanCountItem = menu.findItem(R.id.column_5);
                break;
            }
            case 6: {
                spanCountItem = menu.findItem(R.id.column_6);
                break;
            }
            case 7: {
                spanCountItem = menu.findItem(R.id.column_7);
                break;
            }
            case 8: {
                spanCountItem = menu.findItem(R.id.column_8);
                break;
            }
            case 9: {
                spanCountItem = menu.findItem(R.id.column_9);
            }
        }
        if (spanCountItem != null) {
            spanCountItem.setChecked(true);
        }
        MenuItem findItem = menu.findItem(R.id.extra_keys_enable);
        if (findItem != null) {
            // An absent preference shows the toggle checked, matching the default of true used
            // elsewhere in this activity.
            findItem.setChecked(((SharedPreferences) appSettings.preferences).getBoolean("extra_keys_enable", true));
        }
        return true;
    }
}
