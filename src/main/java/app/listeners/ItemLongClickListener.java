/*
 * Long-click callback that receives only the view and returns a boolean.
 */
package app.listeners;

import android.view.View;

public interface ItemLongClickListener {
    boolean onItemLongClick(View v);
}
