/*
 * Value for one search hit: a path, a highlighted title and a summary, which is empty when the
 * two-argument constructor is used. Equality and hash code use only the path, so two entries for
 * the same path compare equal whatever their text.
 */
package app.operation;

import app.vfs.FilePath;

public final class SearchEntry {
    public final FilePath path;
    public final CharSequence title;

    public final CharSequence summary;

    public SearchEntry(FilePath path, CharSequence title, CharSequence summary) {
        this.path = path;
        this.title = title;
        this.summary = summary;
    }

    public SearchEntry(FilePath path, CharSequence title) {
        this.path = path;
        this.title = title;
        this.summary = "";
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || SearchEntry.class != o.getClass()) {
            return false;
        }
        return this.path.isSame(((SearchEntry) o).path);
    }

    @Override
    public final int hashCode() {
        return this.path.hash;
    }

}
