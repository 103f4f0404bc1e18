/*
 * Kept from shrinking: a callback for left and right clicks on an editor margin.
 */
package zendelor;

import androidx.annotation.Keep;

@Keep
public interface MarginClickListener {
    void onMarginClick(int p0, int p1, int p2);
    void onMarginRightClick(int p0, int p1, int p2);
}
