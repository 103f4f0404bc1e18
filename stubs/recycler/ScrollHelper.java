package recycler;

import android.view.View;

/**
 * Stands in for the bounds part of RecyclerView's ViewBoundsCheck.Callback (package-private in
 * recyclerview): where a child starts and ends, and where the parent's content ends.
 */
public interface ScrollHelper {
    int getTopSpacing(View view);

    int getBottomSpacing(View view);

    int getScrollOffset();
}
