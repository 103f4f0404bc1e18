/*
 * Holds the total size and the file and directory counts of a scan, and publishes them on a
 * FileInfoOperation.
 */
package app.operation;

import app.files.AppUtils;

public final class ScanStatsReporter {
    public final FileInfoOperation operation;
    public long totalSize;
    public long scanStart;
    public int fileCount;
    public int dirCount;

    public ScanStatsReporter(FileInfoOperation operation) {
        this.operation = operation;
    }

    public final void publish() {
        // The title shows the formatted size followed by the exact byte count in parentheses. The
        // message shows the file count and the subtitle the directory count.
        String sizeInfo = AppUtils.formatFileSize(totalSize) + "( " + totalSize + " )";
        operation.setTitle(sizeInfo);
        operation.setMessage(String.valueOf(fileCount));
        operation.setSubtitle(String.valueOf(this.dirCount));
    }
}
