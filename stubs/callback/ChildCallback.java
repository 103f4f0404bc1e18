package callback;

import android.view.View;

/**
 * Stands in for the child access part of RecyclerView's ViewBoundsCheck.Callback (package-private
 * in recyclerview): the children a bounds check walks.
 */
public interface ChildCallback {
    int getItemCount();

    View getChildAt(int index);
}
