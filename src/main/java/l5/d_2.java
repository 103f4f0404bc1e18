package l5;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.viewpager2.widget.ViewPager2;

import aterm.terminal.MultiRoleHolder;

/**
 * Callbacks of MultiRoleHolder, by kind: 2 is the popup menu's callback (kind 15), which hands a
 * selected item to the click listener in fourth; 9 is the page-back accessibility action of the
 * pager role (kind 19).
 */
public final class d_2 implements MenuBuilder.Callback, AccessibilityViewCommand {
    public final int kind;
    public final MultiRoleHolder holder;

    public d_2(int kind, MultiRoleHolder holder) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        PopupMenu.OnMenuItemClickListener listener = (PopupMenu.OnMenuItemClickListener) holder.fourth;
        return listener != null && listener.onMenuItemClick(item);
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
    }

    @Override
    public boolean perform(View view, CommandArguments arguments) {
        ViewPager2 pager = (ViewPager2) view;
        if (pager.isUserInputEnabled()) {
            pager.setCurrentItem(pager.getCurrentItem() - 1, true);
        }
        return true;
    }
}
