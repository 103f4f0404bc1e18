/*
 * Base for file operations that run at a fixed thread priority of -14 and report one main file.
 * Its result and failed collections are empty unless a subclass overrides them.
 */
package app.operation;

import androidx.appcompat.app.AppCompatActivity;

import app.vfs.FilePath;

import com.dratenex.files.operations.AbstractOperation;

import java.util.Collection;
import java.util.Collections;

public abstract class FileOperation extends AbstractOperation {

    public FileOperation(AppCompatActivity context) {
        super(context);
    }

    @Override
    public final int getThreadPriority() {
        return -14;
    }

    public abstract FilePath getFile();

    public Collection getResultFiles() {
        return Collections.emptyList();
    }

    public Collection getFailedFiles() {
        return Collections.emptyList();
    }
}
