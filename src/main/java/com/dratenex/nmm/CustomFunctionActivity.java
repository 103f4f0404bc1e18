package com.dratenex.nmm;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.RecyclerView;

import app.storage.access.ThemedActivity;
import com.dratenex.protect.NativeUtil;
import app.editor.ui.BottomBarViewModel;

/**
 * The class body is bound to native code when the class loads, and only the declarations are kept
 * in Java.
 */
public class CustomFunctionActivity extends ThemedActivity {
    public static final int DEFAULT_FLAGS;

    public RecyclerView recyclerView;

    public BottomBarViewModel adapter;

    static {
        DEFAULT_FLAGS = 0;
        // This must run before any native method is called, because it registers the native
        // methods for this class.
        NativeUtil.classesInit0(22);
    }

    /** The bottom bar's buttons in a list: a tap edits one, drag moves one, the cross removes one. */
    @Override public final void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(in.mfile.R.layout.activity_custom_function);
        // The toolbar carries the screen's title and its Add item.
        androidx.appcompat.widget.Toolbar toolbar = (androidx.appcompat.widget.Toolbar) findViewById(in.mfile.R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        recyclerView = (RecyclerView) findViewById(in.mfile.R.id.rv_list);
        recyclerView.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(this));
        adapter = new androidx.lifecycle.ViewModelProvider(this).get(BottomBarViewModel.class);
        recyclerView.setAdapter(new app.ui.RecyclerAdapter(adapter));
        new androidx.recyclerview.widget.ItemTouchHelper(new com.dratenex.aterm.ItemTouchCallback(1, this)).attachToRecyclerView(recyclerView);
    }
    /** Add: a new command button, edited in the function dialog before it joins the list. */
    @Override public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == in.mfile.R.id.add_function) {
            app.settings.ListDialogFragment dialog = app.settings.ListDialogFragment.Z(new app.editor.ui.BottomBarItem(
                    new app.shortcut.Shortcut("", app.shortcut.ItemType.COMMAND, "", 0, 0)));
            dialog.callback = new TaggedCallback(2, adapter);
            dialog.show(getSupportFragmentManager(), null);
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
    @Override public final boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, in.mfile.R.id.add_function, Menu.NONE, in.mfile.R.string.label_add);
        return true;
    }
    /** The list is written back as the user's bottom bar script when the screen is left. */
    @Override public final void onPause() {
        super.onPause();
        adapter.c();
    }
    public final native void runFunction(String path);
}
