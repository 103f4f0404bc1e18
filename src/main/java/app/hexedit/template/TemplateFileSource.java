/*
 * Template source backed by a FilePath on a file system. Every method forwards to that path
 * object, so the name, time and contents reflect the file at call time, and the type is SOURCE_FS.
 */
package app.hexedit.template;

import app.vfs.FilePath;

import java.io.IOException;
import java.io.InputStream;

public final class TemplateFileSource extends DataSource {

    public final FilePath source;

    public TemplateFileSource(FilePath source) {
        this.source = source;
    }

    @Override
    public long lastModified() {
        return source.lastModified();
    }

    @Override
    public String fileName() {
        return source.name;
    }

    @Override
    public InputStream open() throws IOException {
        return source.openInputStream();
    }

    @Override
    public String path() {
        return source.getPath();
    }

    @Override
    public int sourceType() {
        return SOURCE_FS;
    }
}
