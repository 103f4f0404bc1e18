/*
 * Shows delete progress on an ArchiveBrowser at most every 200 ms, and tells the deleting loop
 * whether to go on.
 */
package app.operation;

import app.archive.ArchiveBrowser;
import app.util.ResultFuture;
import app.files.AppUtils;
import app.vfs.FilePath;

import in.mfile.R;

public final class DeleteProgressTracker {
    public volatile boolean cancelled = false;
    public long lastUpdate;
    public final ArchiveBrowser owner;
    public int total;
    public final ResultFuture resultHolder = new ResultFuture();

    public DeleteProgressTracker(ArchiveBrowser browser) {
        owner = browser;
    }

    public final boolean updateProgress(FilePath file, int progress) {
        long time = System.currentTimeMillis();
        if (time - lastUpdate >= 200) {
            owner.setTitle(file.getPath());
            owner.setMessage(AppUtils.getFormattedString(R.string.delete_prompt_speed, progress, total));
            // total must be nonzero before the first displayed call, because integer division by
            // zero throws. For example, 3 of 12 gives 25.
            owner.setProgress(progress * 100 / total);
            lastUpdate = time;
        }
        // Returns false once cancelled is set, even inside the throttle window.
        return !cancelled;
    }
}
