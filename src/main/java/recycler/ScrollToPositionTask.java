/*
 * Runnable that holds one pending scroll request.
 */
package recycler;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Posted with a delay to scroll a list to a position once its adapter has laid out the items; the
 * fields are set again before each post, so only the latest request is carried out.
 */
public final class ScrollToPositionTask implements Runnable {
    public LinearLayoutManager layoutManager;
    public int position;

    @Override
    public void run() {
        // The field is read once into a local so the check and the call use the same manager; with
        // none set, a run does nothing.
        LinearLayoutManager layoutManager = this.layoutManager;
        if (layoutManager != null) {
            layoutManager.scrollToPosition(position);
        }
    }
}
