/*
 * Orders FilePath values by name. Kind 0 compares extensions first and then base names, and every
 * other kind compares whole names through BindingErrorMessages.compare. The constructors fix kind
 * and caseSensitivity, which compare and toString read. The static constants give extension order
 * and name order, each with a reversed CompositeComparator wrapper.
 */
package file.order;

import binding.BindingErrorMessages;
import app.vfs.FilePath;

import java.io.Serializable;

import naming.NameUtils;

public final class NameComparator extends SortComparator implements Serializable {
    /**
     * The two-argument constructor with kind 0 gives extension order with caseSensitivity 2.
     */
    public static final NameComparator EXTENSION_ORDER = new NameComparator(0, (byte) 0);
    public static final CompositeComparator REVERSED_EXTENSION_ORDER = new CompositeComparator(EXTENSION_ORDER);
    /**
     * The one-argument constructor always yields kind 1 with caseSensitivity 2.
     */
    public static final NameComparator NAME_ORDER = new NameComparator(0);
    public static final CompositeComparator REVERSED_NAME_ORDER = new CompositeComparator(NAME_ORDER);
    public final int caseSensitivity;
    public final int kind;

    // Plain name order; the argument is not used.
    public NameComparator(int kind) {
        super(0);
        this.kind = 1;
        this.caseSensitivity = 2;
    }

    public NameComparator(int kind, byte b) {
        super(0);
        this.kind = kind;
        // caseSensitivity is 1 only for kind 1; every other kind gets 2.
        this.caseSensitivity = kind != 1 ? 2 : 1;
    }

    @Override // java.util.Comparator
    public int compare(Object o1, Object o2) {
        int result;
        switch (this.kind) {
            case 0: {
                FilePath t1 = (FilePath) o1;
                FilePath t2 = (FilePath) o2;
                String name1 = t1.name;
                String name2 = t2.name;
                // bothFiles ends up true only when neither entry is a directory.
                boolean bothFiles = t1.isDirectory() ? false : true;
                if (t2.isDirectory()) {
                    bothFiles = false;
                }
                // If either entry is a directory, whole names are compared and extensions are
                // ignored.
                if (!bothFiles) {
                    result = BindingErrorMessages.compare(this.caseSensitivity, name1, name2);
                } else if (name1.charAt(0) == '.' || name2.charAt(0) == '.') {
                    result = BindingErrorMessages.compare(this.caseSensitivity, name1, name2);
                } else {
                    // Compare by extension first, then by the name without extension.
                    int leftNameLen = name1.length();
                    // 46 is the character code of '.', so this finds the last dot; -1 means there
                    // is none.
                    int leftExtStart = name1.lastIndexOf(46);
                    int rightNameLen = name2.length();
                    int rightExtStart = name2.lastIndexOf(46);
                    // Extension regions run from just after the last dot to the end, and are empty
                    // when there is no dot. For example, "a.txt" against "b.doc" compares "txt"
                    // with "doc", so "b.doc" sorts first. The last argument is the negation of
                    // isCaseSensitive for the stored setting.
                    result = NameUtils.compareRegions(name1, leftExtStart + 1, leftExtStart == -1 ? 0 : leftNameLen, name2, rightExtStart + 1, rightExtStart == -1 ? 0 : rightNameLen, !BindingErrorMessages.isCaseSensitive(this.caseSensitivity));
                    if (result == 0) {
                        // A tie on extension falls back to the part before the last dot, or the
                        // whole name when there is no dot. For example, "a.txt" against "b.txt"
                        // compares "a" with "b".
                        result = NameUtils.compareRegions(name1, 0, leftExtStart == -1 ? leftNameLen : leftExtStart, name2, 0, rightExtStart == -1 ? rightNameLen : rightExtStart, !BindingErrorMessages.isCaseSensitive(this.caseSensitivity));
                    }
                }
                return result;
            }
            default: {
                FilePath t12 = (FilePath) o1;
                FilePath t22 = (FilePath) o2;
                String name12 = t12.name;
                String name22 = t22.name;
                return BindingErrorMessages.compare(this.caseSensitivity, name12, name22);
            }
        }
    }

    @Override
    public String toString() {
        // Both branches give the same text: the class name plus the described caseSensitivity.
        switch (this.kind) {
            case 0: {
                return super.toString() + "[caseSensitivity=" + BindingErrorMessages.describe(this.caseSensitivity) + "]";
            }
            default: {
                return super.toString() + "[caseSensitivity=" + BindingErrorMessages.describe(this.caseSensitivity) + "]";
            }
        }
    }
}
