/*
 * Tracks a copy or move run by FileTransferOperation and mirrors it onto that operation's title,
 * warning, subtitle, message, footer and progress. updateProgress adds the bytes of each finished
 * piece and refreshes the display at most every 200 ms. onCounted shows the totals once counting
 * is done. The overwrite, skip, ignore-errors and apply-to-all flags and cancelled are state
 * shared with the copying code. The operation's cleanup sets cancelled.
 */
package app.operation;

import app.files.AppUtils;
import app.vfs.FilePath;

import in.mfile.R;

public final class CopyProgressTracker {

    public final FileTransferOperation owner;
    public FilePath sourceFile;
    public FilePath targetFile;
    public int copiedCount;
    public int totalCount;
    /**
     * Bytes copied so far.
     */
    public long copiedBytes;
    /**
     * Total bytes to be copied.
     */
    public long totalBytes;
    public long startTime;
    public long lastUpdate;
    /**
     * The operation's cleanup writes this and the copy loop reads it; volatile makes the write
     * visible across threads.
     */
    public volatile boolean cancelled = false;
    public boolean overwriteAll = false;
    public boolean skipAll = false;
    public boolean ignoreErrors = false;

    public CopyProgressTracker(FileTransferOperation owner) {
        this.owner = owner;
        // Starts at the target directory so the warning line has a path before the first file is
        // reported.
        targetFile = owner.targetDir;
    }

    public final void updateProgress(FilePath sourceFile, FilePath targetFile, int copiedCount, long copySize) {
        this.sourceFile = sourceFile;
        this.targetFile = targetFile;
        this.copiedCount = copiedCount;
        // copySize adds to the running byte count, while copiedCount replaces the stored count.
        // The caller therefore passes the number of files done so far, not an increment.
        this.copiedBytes = copiedBytes + copySize;

        long currentTime = System.currentTimeMillis();
        // Within the 200 ms window only the fields are updated. lastUpdate starts at 0, so the
        // first call updates the display.
        if (currentTime - lastUpdate >= 200) {
            if (startTime == 0) {
                startTime = currentTime;
            }

            lastUpdate = currentTime;
            publishText();

            String speedText = "";
            long elapsedTime = currentTime - startTime;
            if (elapsedTime != 0L) {
                // Multiplying before dividing keeps whole bytes per second. For example, 3,000,000
                // bytes over 1500 ms gives 2,000,000. The first displayed call has zero elapsed
                // time and shows no speed.
                long speed = copiedBytes * 1000L / elapsedTime;
                speedText = AppUtils.getFormattedString(R.string.copy_speed, AppUtils.formatFileSize(speed));
            }

            owner.setMessage(speedText);

            // A zero total shows 0 percent. For example, 512 of 2048 bytes gives 25.
            int progress = totalBytes == 0 ? 0 : (int) (copiedBytes * 100.0 / totalBytes);
            owner.setProgress(progress);
        }
    }

    public final void publishText() {
        owner.setTitle(sourceFile.getPath());
        owner.setWarning(targetFile.getPath());
        var copiedCountStr = AppUtils.getFormattedString(R.string.copy_progress_copied_count, copiedCount, totalCount);
        owner.setSubtitle(copiedCountStr);

        var countText = AppUtils.getFormattedString(R.string.copy_progress_copied_size,
                AppUtils.formatFileSize(copiedBytes), AppUtils.formatFileSize(totalBytes));
        owner.setFooter(countText);
    }

    /**
     * The answer to the overwrite question applies to every later conflict, so it is not asked
     * again.
     */
    public boolean applyToAll = false;

    /**
     * Called once every source has been walked, so totalCount and totalBytes are final: shows the
     * counts before the first byte is copied.
     */
    public final void onCounted() {
        owner.setSubtitle(AppUtils.getFormattedString(R.string.copy_progress_copied_count, copiedCount, totalCount));
        owner.setFooter(AppUtils.getFormattedString(R.string.copy_progress_copied_size,
                AppUtils.formatFileSize(copiedBytes), AppUtils.formatFileSize(totalBytes)));
    }
}
