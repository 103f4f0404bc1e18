/*
 * Holds only a kind number, fixed at construction. Nothing here reads it, so its meaning lies with
 * the code that checks it.
 */
package common;

/**
 * One of the app's R8-merged classes; the kind picks its role. The only instance built is kind
 * 26, held by ThemedActivity as a static and not read yet.
 */
public final class ChecksumTable {
    public final int kind;

    public ChecksumTable(int kind) {
        this.kind = kind;
    }
}
