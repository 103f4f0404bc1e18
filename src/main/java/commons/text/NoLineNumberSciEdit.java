/*
 * Scintilla-based editor that handles the line-number gutter being shown or hidden. When line
 * numbers are hidden, it gives itself a small start margin and repaints its parent with a color
 * read from the editor. When they are shown again, it removes the margin.
 */
package commons.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;

import zendelor.Scintilla;

public class NoLineNumberSciEdit extends SciEdit {
    @Override
    public void setShowLineNumber(boolean enable) {
        super.setShowLineNumber(enable);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // The margin is changed only when the parent supplied margin-capable layout params;
        // otherwise only the superclass call takes effect.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            if (!enable) {
                // Converts 5 dp to pixels; for example, densityDpi 480 gives 15 px.
                int margin = (int) (getContext().getResources().getDisplayMetrics().densityDpi / 160f * 5);
                ((ViewGroup.MarginLayoutParams) layoutParams).setMarginStart(margin);

                ViewParent parent = getParent();
                if (parent instanceof ViewGroup) {
                    ViewGroup parentGroup = (ViewGroup) parent;
                    parentGroup.setBackground(null);
                    parentGroup.setBackgroundColor(Scintilla.getCaretForeColorAt(32, getScintilla()));
                }
            } else {
                ((ViewGroup.MarginLayoutParams) layoutParams).setMarginStart(0);
            }

            // Passing the edited params back requests a layout, so the new margin takes effect.
            setLayoutParams(layoutParams);
        }
    }

    public NoLineNumberSciEdit(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }
}
