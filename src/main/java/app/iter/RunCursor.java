package app.iter;

// Cursor over a sequence of ranges; hasCurrent() is false once it is exhausted.
public interface RunCursor {

    int getStartCol();

    boolean hasCurrent();

    int getRow();

    int getCol();

    int getStartRow();

    void next();
}
