package y5;

import java.util.Iterator;
import java.util.List;

/**
 * The changes of a character diff, listed by s().
 */
public final class e {
    public final List changes;

    public e(List changes) {
        this.changes = changes;
    }

    public Iterator s() {
        return changes.iterator();
    }
}
