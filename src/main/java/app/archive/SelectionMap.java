/*
 * A holder for one mutable HashMap that callers fill and read directly; it adds no behaviour.
 */
package app.archive;

import java.util.HashMap;
import java.util.Map;

/**
 * The new names chosen for the selected files of a copy, keyed by FilePath; a file that is not in
 * map keeps its name.
 */
public final class SelectionMap {
    public final Map map = new HashMap();
}
