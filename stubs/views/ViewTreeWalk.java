package views;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;
import java.util.NoSuchElementException;

import sequences.SequenceIterator;

/**
 * Stands in for androidx.core-ktx's View.allViews walk (not in the build): the view itself, then
 * every descendant, depth first in child order.
 */
public final class ViewTreeWalk {
    public SequenceIterator iterator;
    private final ArrayDeque<View> pending = new ArrayDeque<>();

    public ViewTreeWalk(View root, SequenceIterator iterator) {
        this.iterator = iterator;
        pending.push(root);
    }

    public boolean hasNext() {
        return !pending.isEmpty();
    }

    public View next() {
        if (pending.isEmpty()) {
            throw new NoSuchElementException();
        }
        View view = pending.pop();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                pending.push(group.getChildAt(i));
            }
        }
        return view;
    }
}
