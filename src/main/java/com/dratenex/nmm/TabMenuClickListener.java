/*
 * Handles clicks on a tab in the editor's tab list. The adapter's extra field holds an
 * ActionDispatcher2 whose target is the TextEditorActivity; if it is null, the click does nothing.
 * With action 0, a click on the current tab opens its popup menu and a click on any other tab
 * selects it. Any other action closes the tab through handleBufferAction.
 */
package com.dratenex.nmm;

import android.content.Context;
import android.view.View;

import com.dratenex.aterm.MultiTypeListAdapter;

import app.actions.ActionDispatcher2;
import app.archive.DispatchListener;
import app.editor.ui.DocumentTab;
import app.editor.ui.EditorViewModel;
import aterm.terminal.MultiRoleHolder;
import in.mfile.R;

public final class TabMenuClickListener implements View.OnClickListener {
  public final int action;
  public final MultiTypeListAdapter host;
  public final DocumentTab tab;

  public TabMenuClickListener(MultiTypeListAdapter host, DocumentTab tab, int action) {
    this.action = action;
    this.host = host;
    this.tab = tab;
  }

  @Override
  public void onClick(View view) {
    switch (action) {
      case 0:
      {
        ActionDispatcher2 dispatcher = (ActionDispatcher2) this.host.extra;
        if (dispatcher != null) {
          TextEditorActivity activity = (TextEditorActivity) dispatcher.target;
          EditorViewModel editorViewModel = activity.bufferManager;
          Object currentTab = editorViewModel.currentData.getValue();
          DocumentTab tab = this.tab;
          // Reference comparison: the tab must be the very object the view model holds as current.
          if (currentTab == tab) {
            // Clicking the current tab shows its menu
            Context context = view.getContext();
            MultiRoleHolder popup = new MultiRoleHolder(context, view, 0);
            androidx.appcompat.view.menu.MenuBuilder menu = (androidx.appcompat.view.menu.MenuBuilder) popup.first;
            new androidx.appcompat.view.SupportMenuInflater(context).inflate(R.menu.text_editor_tab_menu, menu);
            // The inflated menu is shown without its close-others entry.
            menu.removeItem(R.id.tab_menu_close_others);
            // Menu choices go to a DispatchListener of kind 8, which gets the dispatcher and this
            // tab.
            popup.fourth = new DispatchListener(8, dispatcher, tab);
            popup.show();
          } else {
            // A click on a tab that is not current switches to it.
            activity.selectBuffer(editorViewModel.items.indexOf(tab));
          }
        }
        return;
      }
      default:
      {
        ActionDispatcher2 dispatcher = (ActionDispatcher2) this.host.extra;
        if (dispatcher != null) {
          TextEditorActivity activity = (TextEditorActivity) dispatcher.target;
          // Every action other than 0 acts as choosing Close from the tab menu for this tab.
          TextEditorActivity.handleBufferAction(activity, tab, R.id.tab_menu_close);
        }
        return;
      }
    }
  }
}
