/*
 * Pairs a spannable text with a sort priority. Equality and hashing use the text alone, so two
 * items with the same text but different priorities are equal.
 */
package app.spanned;

import android.text.SpannableString;

import androidx.annotation.NonNull;

import util.StringUtils;

public final class SpannedItem implements Comparable<SpannedItem> {
    public final SpannableString text;
    public final int priority;

    public SpannedItem(int priority, @NonNull SpannableString text) {
        this.priority = priority;
        this.text = text;
    }


    /**
     * When the first step gives zero, an item of priority 5 compared with one of priority 2
     * returns Integer.compare(2, 5) = -1, so it sorts first.
     */
    @Override
    public int compareTo(SpannedItem o) {
        int diff = StringUtils.ordinal(2) - StringUtils.ordinal(2);
        if (diff != 0) {
            return diff > 0 ? 1 : -1;
        }
        // higher priority sorts first
        return Integer.compare(o.priority, priority);
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SpannedItem that = (SpannedItem) o;

        return text.equals(that.text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

}
