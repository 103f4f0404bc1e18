/*
 * A ViewModel that builds one ArchiveOptions when it is created, so the form state lives as long
 * as the model does.
 */
package app.archive;

import androidx.lifecycle.ViewModel;

import app.vfs.FilePath;

public final class ArchiveOptionsModel extends ViewModel {
    public final ArchiveOptions options;

    public ArchiveOptionsModel(FilePath file, String path, boolean allFormats) {
        this.options = new ArchiveOptions(file, path, allFormats);
    }
}
