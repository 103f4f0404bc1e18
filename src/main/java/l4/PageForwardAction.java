/*
 * Moves a ViewPager2 one page forward, with smooth scrolling, when user input is enabled.
 */
package l4;

import android.view.View;

import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.viewpager2.widget.ViewPager2;

import aterm.terminal.MultiRoleHolder;

/**
 * The page-forward accessibility action of MultiRoleHolder's pager role (kind 19).
 */
public final class PageForwardAction implements AccessibilityViewCommand {
    public final MultiRoleHolder holder;

    public PageForwardAction(MultiRoleHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean perform(View view, CommandArguments arguments) {
        ViewPager2 pager = (ViewPager2) view;
        if (pager.isUserInputEnabled()) {
            // ViewPager2 clamps the index to the last page, so at the end this does nothing. True
            // is returned even when input is disabled and nothing moves.
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
        }
        return true;
    }
}
