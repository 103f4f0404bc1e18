/*
 * Adds to AbstractOperation a list of failed items that stays readable after the run.
 * TestArchiveOperation shows this list in its errors dialog.
 */
package app.archive;

import androidx.appcompat.app.AppCompatActivity;

import com.dratenex.files.operations.AbstractOperation;

/**
 * An operation that goes through an archive's entries (the archive test): its progress dialog
 * and its progress reporter talk to it.
 */
public abstract class ListOperation extends AbstractOperation {
    /** The items that failed, as ArchiveRefs. */
    public final java.util.ArrayList errors = new java.util.ArrayList();

    public ListOperation(AppCompatActivity activity) {
        super(activity);
    }
}
