/*
 * Single-method callback that receives a pair of long positions.
 */
package app.dialog2;

/**
 * What ListDialog's host (the hex editor) is told once a range was entered: the selection dialog
 * hands over its start and end.
 */
public interface ActivityRecreator {
    void onRangeEntered(long start, long end);
}
