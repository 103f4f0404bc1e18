/*
 * Holds two nullable strings, with equality and hashing based on both parts, so equal pairs always
 * hash alike.
 */
package zip.util;

public final class StringPair {
    public final String first;
    public final String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Only the exact same class compares equal, never a subclass.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        StringPair stringPair = (StringPair) obj;
        String thatSecond = stringPair.second;
        String thatFirst = stringPair.first;
        String thisFirst = this.first;
        // The compare is null-aware: two null firsts count as equal, and the same holds for
        // seconds below.
        if (thisFirst != null ? thisFirst.equals(thatFirst) : thatFirst == null) {
            String thisSecond = this.second;
            if (thisSecond != null) {
                return thisSecond.equals(thatSecond);
            } else if (thatSecond == null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int result = this.first != null ? this.first.hashCode() : 0;
        // The hash is 31*hash(first)+hash(second), with 0 for a null part. For example, a pair of
        // two nulls hashes to 0.
        int hash = result * 31;
        String str2 = this.second;
        return hash + (str2 != null ? str2.hashCode() : 0);
    }
}
