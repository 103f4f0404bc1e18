package app.widget;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;

/**
 * A menu item click handler that can serve both a toolbar menu and a popup menu.
 */
public interface MenuItemClickListener extends Toolbar.OnMenuItemClickListener, PopupMenu.OnMenuItemClickListener {
}
