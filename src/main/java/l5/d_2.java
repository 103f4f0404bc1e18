/*
 * Serves two roles in one class. As a MenuBuilder.Callback it forwards item selections to a
 * popup's click listener; as an AccessibilityViewCommand it moves a ViewPager2 back one page.
 * Neither method checks kind, so each must be used only with the target its role expects, or its
 * cast fails.
 */
package l5;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.viewpager2.widget.ViewPager2;

import aterm.terminal.MultiRoleHolder;

/**
 * Callbacks by kind; target is the object served. 2 is the popup menu's callback of a
 * MultiRoleHolder (kind 15), which hands a selected item to the click listener in its fourth slot;
 * 9 is the page-back accessibility action of a MultiRoleHolder's pager role (kind 19).
 */
public final class d_2 implements MenuBuilder.Callback, AccessibilityViewCommand {
    public final int kind;
    public final Object target;

    public d_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        // fourth is read on every selection, so a listener set later is used. With no listener,
        // the item counts as not handled.
        PopupMenu.OnMenuItemClickListener listener = (PopupMenu.OnMenuItemClickListener) ((MultiRoleHolder) target).fourth;
        return listener != null && listener.onMenuItemClick(item);
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
    }

    @Override
    public boolean perform(View view, CommandArguments arguments) {
        ViewPager2 pager = (ViewPager2) view;
        if (pager.isUserInputEnabled()) {
            // At page 0 ViewPager2 keeps the index at 0. True is returned even when input is
            // disabled.
            pager.setCurrentItem(pager.getCurrentItem() - 1, true);
        }
        return true;
    }
}
