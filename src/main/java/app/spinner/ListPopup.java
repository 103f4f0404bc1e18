/*
 * Contract for a spinner's drop-down popup. The popup is shown with a text direction and
 * alignment, and carries a prompt, an adapter, a background and separate horizontal and vertical
 * offsets.
 */
package app.spinner;

import android.graphics.drawable.Drawable;
import android.widget.ListAdapter;

public interface ListPopup {
    void dismiss();
    Drawable getBackground();
    int getHorizontalOffset();
    CharSequence getPromptText();
    int getVerticalOffset();
    boolean isShowing();
    void setAdapter(ListAdapter listAdapter);
    void setBackgroundDrawable(Drawable drawable);
    void setDropDownHorizontalOffset(int i);
    void setHorizontalOffset(int i);
    void setPromptText(CharSequence charSequence);
    void setVerticalOffset(int i);
    void show(int i, int i2);
}
