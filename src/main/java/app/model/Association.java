/*
 * Immutable value set once in the constructor. It defines no equals, so two rows with the same
 * fields are still different objects.
 */
package app.model;

/**
 * One row of the associations table: the app component chosen to open files with an extension,
 * and whether that choice is the default.
 */
public final class Association {
    public final String extension;
    public final String packageName;
    public final String className;
    public final boolean isDefault;

    public Association(String extension, String packageName, String className, boolean isDefault) {
        this.extension = extension;
        this.packageName = packageName;
        this.className = className;
        this.isDefault = isDefault;
    }
}
