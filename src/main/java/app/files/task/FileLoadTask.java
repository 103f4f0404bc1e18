/*
 * Reads one FilePath in one of three modes and posts the outcome to a LiveData with postValue, so
 * it can run off the main thread. Mode 0 posts a Boolean for existence, mode 1 posts a FileStat,
 * and any other mode posts the file's bytes. The two-argument constructor selects the contents
 * mode. A file larger than 1 MiB, or a read that throws IOException, posts null instead, so
 * observers must handle null.
 */
package app.files.task;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import app.vfs.FilePath;
import app.vfs.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class FileLoadTask implements Runnable {

    public final MutableLiveData result;
    public final FilePath file;

    // 0: existence check, 1: size and directory flag, otherwise: file contents
    public final int mode;

    public FileLoadTask(@NonNull FilePath file,
                        @NonNull MutableLiveData result) {
        this.mode = 2;
        this.file = file;
        this.result = result;
    }

    public FileLoadTask(@NonNull MutableLiveData result,
                        @NonNull FilePath file,
                        int mode) {
        this.mode = mode;
        this.result = result;
        this.file = file;
    }

    @Override
    public void run() {
        FilePath file;
        MutableLiveData result;
        switch (mode) {
            case 0:
                file = this.file;
                result = this.result;
                boolean exists = file.exists();
                result.postValue(exists);
                break;
            case 1:
                file = this.file;
                result = this.result;
                boolean isDir = file.isDirectory();
                long size = file.length();
                result.postValue(new FileStat(size, isDir));
                break;
            default:
                file = this.file;
                long size2 = file.length();
                result = this.result;
                // 1024 * 1024 is 1,048,576 bytes; a file of exactly that size is still read.
                if (size2 > 1024 * 1024) {
                    result.postValue(null);
                    break;
                }
                try {
                    // The length is read again here. The check above keeps this int cast in range,
                    // and the value only sets the buffer's starting capacity, since
                    // ByteArrayOutputStream grows as needed.
                    int sizeInt = (int) file.length();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream(sizeInt);
                    IoUtils.copy(file.openInputStream(), baos);
                    final byte[] byteArray = baos.toByteArray();
                    result.postValue(byteArray);
                } catch (IOException ex) {
                    result.postValue(null);
                }
        }
    }
}
