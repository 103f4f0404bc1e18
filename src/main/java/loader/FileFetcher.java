/*
 * Adapts a File to Glide's DataFetcher. loadData opens the file through the DataConverter and
 * passes the result to the callback, and cleanup later closes that same object through the same
 * converter. The data class reported to Glide comes from the converter, so it always matches what
 * loadData delivers.
 */
package loader;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.File;
import java.io.IOException;

/**
 * Fetches a local file as the converter's data type (as Glide's FileLoader does).
 */
public final class FileFetcher implements DataFetcher {
    public final File file;
    public final DataConverter converter;
    public Object data;

    public FileFetcher(File file, DataConverter converter) {
        this.file = file;
        this.converter = converter;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback callback) {
        try {
            this.data = this.converter.open(this.file);
            callback.onDataReady(this.data);
        } catch (IOException e) {
            callback.onLoadFailed(e);
        }
    }

    @Override
    public void cleanup() {
        if (this.data != null) {
            try {
                this.converter.close(this.data);
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Does nothing: loadData finishes before returning, so no load is left running to stop.
     */
    @Override
    public void cancel() {
    }

    @NonNull
    @Override
    public Class getDataClass() {
        return this.converter.getDataClass();
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }
}
