/*
 * Loads a HexDocument's file in two steps on two threads, chosen by mode. Mode 0 runs in the
 * background: it prepares the temp file, opens the source descriptor, wraps its channel in a
 * SpannedBuffer, clears the loading flag and then posts a mode 1 task to the main executor. That
 * task hands the buffer to the data type rows and sets the LiveData to the document.
 */
package com.dratenex.hexedit.viewmodel;

import android.os.ParcelFileDescriptor;

import androidx.lifecycle.MutableLiveData;

import app.ui.util2.FileDescriptors;

import java.io.FileInputStream;

import app.commons.hex.SpannedBuffer;

import app.files.task.ProgressReporter;

import app.vfs.FilePath;

public final class FileLoadTask implements Runnable {
    public final int mode;
    public final HexDocument document;
    public final MutableLiveData liveData;

    public FileLoadTask(HexDocument document, MutableLiveData liveData, int i) {
        this.mode = i;
        this.document = document;
        this.liveData = liveData;
    }

    @Override
    public final void run() {
        // Mode 0 opens the file in the background, any other mode publishes the loaded document
        switch (this.mode) {
            case 0: {
                HexDocument document = this.document;
                MutableLiveData liveData = this.liveData;
                try {
                    document.fileHolder.prepare(document.tempFile);
                    ParcelFileDescriptor pfd = FileDescriptors.openDescriptor((FilePath) document.fileHolder.source, new ProgressReporter());
                    FileInputStream fis = new ParcelFileDescriptor.AutoCloseInputStream(pfd);
                    document.setData(new SpannedBuffer(fis.getChannel()));
                } catch (Exception e) {
                    document.loadError = e;
                    document.setData(new SpannedBuffer());
                }
                document.setLoading(false);
                // The second step goes to the main executor because MutableLiveData.setValue must
                // be called on the main thread.
                HexDocument.executors.mainExecutor.execute(new FileLoadTask(document, liveData, 1));
                return;
            }
            default: {
                HexDocument loaded = this.document;
                MutableLiveData liveData2 = this.liveData;
                loaded.dataTypes.setData(loaded.getData());
                liveData2.setValue(loaded);
                return;
            }
        }
    }
}
