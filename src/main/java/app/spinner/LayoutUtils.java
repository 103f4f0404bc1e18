/*
 * Works out how wide a spinner's dropdown must be to fit its rows. It measures a window of at most
 * 15 adapter rows around the selection and reuses one row view per view type while measuring.
 */
package app.spinner;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * Layout helpers for the spinner dropdown.
 */
public final class LayoutUtils {
    /** Whether views know a right-to-left layout direction. */
    public static final boolean supportsRtl = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;

    /** Rows measured at most, around the selected one. */
    public static final int MAX_ITEMS_MEASURED = 15;

    private LayoutUtils() {
    }

    /**
     * The width of the widest of up to 15 rows around the spinner's selection, plus the
     * background's horizontal padding; 0 without an adapter.
     */
    public static int measureContentWidth(AppCompatSpinner spinner, SpinnerAdapter adapter, Drawable background) {
        if (adapter == null) {
            return 0;
        }
        int width = 0;
        View itemView = null;
        int itemType = 0;
        // UNSPECIFIED lets each row report its natural width; the spinner's measured size goes in
        // only as a hint.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(spinner.getMeasuredWidth(), View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(spinner.getMeasuredHeight(), View.MeasureSpec.UNSPECIFIED);
        // getSelectedItemPosition gives -1 when nothing is selected, so the window then starts at
        // row 0.
        int start = Math.max(0, spinner.getSelectedItemPosition());
        int end = Math.min(adapter.getCount(), start + MAX_ITEMS_MEASURED);
        // When the window runs into the adapter's end, it slides back so that up to 15 rows are
        // still measured. With 20 rows and selection 12, end is 20 and start becomes 12 - (15 - 8)
        // = 5, so rows 5 to 19 are measured.
        start = Math.max(0, start - (MAX_ITEMS_MEASURED - (end - start)));
        for (int i = start; i < end; i++) {
            int positionType = adapter.getItemViewType(i);
            // A view made for one view type cannot be recycled for another, so a type change drops
            // the reused view and the adapter builds a new one.
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }
            itemView = adapter.getView(i, itemView, spinner);
            // measure needs layout params, and rows that were never attached may have none.
            if (itemView.getLayoutParams() == null) {
                itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            itemView.measure(widthMeasureSpec, heightMeasureSpec);
            width = Math.max(width, itemView.getMeasuredWidth());
        }
        // Adds the background's left and right padding so the widest row is not clipped by it.
        if (background != null) {
            Rect padding = new Rect();
            background.getPadding(padding);
            width += padding.left + padding.right;
        }
        return width;
    }
}
