/*
 * Adapts FilePath to ec4j's Resource and ResourcePath so ec4j can walk up from a file, resolve
 * children by name and read them as UTF-8. Parents and children are always built with the file's
 * full path; relativize keeps the other file but swaps in a relative path. Equality and hashing go
 * by path alone.
 */
package editorconfig;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import org.ec4j.core.Resource;
import org.ec4j.core.ResourcePath;
import org.ec4j.core.model.Ec4jPath;

import app.vfs.FilePath;

/**
 * A file or directory of the app's file systems as ec4j sees it, for EditorConfigParser. path is
 * the file's full path, or a relative one made by relativize.
 */
public final class FilePathResource implements Resource, ResourcePath {
    public final FilePath file;
    public final Ec4jPath path;

    public FilePathResource(FilePath file) {
        // The ec4j path is built from the file's own path string.
        this(file, Ec4jPath.Ec4jPaths.of(file.getPath()));
    }

    public FilePathResource(FilePath file, Ec4jPath path) {
        this.file = file;
        this.path = path;
    }

    @Override
    public boolean exists() {
        return file.exists();
    }

    @Override
    public ResourcePath getParent() {
        // getParent and hasParent agree, both going by file.parent, so the chain of parents ends
        // at the first file with none.
        return file.parent == null ? null : new FilePathResource(file.parent);
    }

    @Override
    public Ec4jPath getPath() {
        return path;
    }

    @Override
    public boolean hasParent() {
        return file.parent != null;
    }

    @Override
    public Resource relativize(Resource resource) {
        // The cast expects only resources of this class; any other Resource type fails with
        // ClassCastException.
        FilePathResource other = (FilePathResource) resource;
        return new FilePathResource(other.file, path.relativize(other.path));
    }

    @Override
    public Resource resolve(String name) {
        return new FilePathResource(file.child(name));
    }

    @Override
    public RandomReader openRandomReader() throws IOException {
        // The whole reader is read into memory, and try-with-resources closes it before the random
        // reader is returned.
        try (Reader reader = openReader()) {
            return Resource.Resources.StringRandomReader.ofReader(reader);
        }
    }

    @Override
    public Reader openReader() throws IOException {
        return new InputStreamReader(file.openInputStream(), StandardCharsets.UTF_8);
    }

    @Override
    public boolean equals(Object o) {
        // Two resources with equal paths are equal even if their FilePath objects differ; hashCode
        // follows path to stay consistent.
        return o instanceof FilePathResource && path.equals(((FilePathResource) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
