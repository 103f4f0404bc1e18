/*
 * Adapts a FilePath to ZipDataSource by opening FileChannels through ParcelFileDescriptors, and
 * answers size, path and validity directly from the file. Reads use a descriptor from
 * FileDescriptors, and writes open mode "wt", which truncates the file. Closing a returned channel
 * also closes its descriptor through the AutoClose stream wrapper, so close itself has nothing to
 * release.
 */
package app.files.task;

import android.os.ParcelFileDescriptor;

import zip.ZipDataSource;
import app.vfs.FilePath;
import app.ui.util2.FileDescriptors;

import java.io.IOException;
import java.nio.channels.FileChannel;

public final class ParcelFileSource implements ZipDataSource {

    public final FilePath file;

    public ParcelFileSource(FilePath file) {
        this.file = file;
    }

    // flag bit 1 opens for reading, bit 2 for writing
    @Override
    public FileChannel openChannel(int flag) throws IOException {
        FilePath f = file;
        // Bit 1 is tested first, so a flag with both bits set opens for reading; a flag with
        // neither bit throws.
        if ((flag & 1) == 1) {
            final ParcelFileDescriptor descriptor = FileDescriptors.openReadDescriptor(f);
            if (descriptor == null) {
                throw new IOException("Open file channel failed: " + f);
            } else {
                return new ParcelFileDescriptor.AutoCloseInputStream(descriptor).getChannel();
            }
        } else if ((flag & 2) == 2) {
            final ParcelFileDescriptor fd = f.openFileDescriptor("wt");
            return new ParcelFileDescriptor.AutoCloseOutputStream(fd).getChannel();
        }
        throw new IOException("Open file channel failed: " + f);
    }

    @Override
    public void close() {
    }

    @Override
    public long size() {
        return file.length();
    }

    @Override
    public String getPathString() {
        return file.getPath();
    }

    @Override
    public boolean isValid() {
        return file.exists();
    }
}
