/*
 * Callback that receives the clicked view and the item position it was bound to.
 */
package app.listeners;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);
}
