package y5;

import java.util.Iterator;
import java.util.List;

/**
 * The changes of a line diff, listed by s().
 */
public final class g_2 {
    public final List changes;

    public g_2(List changes) {
        this.changes = changes;
    }

    public Iterator s() {
        return changes.iterator();
    }
}
