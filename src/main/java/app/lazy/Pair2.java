/*
 * Serializable pair of two nullable values held in final fields, equal when both parts are equal
 * and printed as (first, second).
 */
package app.lazy;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class Pair2<A, B> implements Serializable {
    public final A first;
    public final B second;

    public Pair2(A a, B b) {
        this.first = a;
        this.second = b;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Pair2)) {
            return false;
        }
        Pair2 pair = (Pair2) obj;
        if (!Intrinsics.areEqual(this.first, pair.first)) {
            return false;
        }
        if (Intrinsics.areEqual(this.second, pair.second)) {
            return true;
        }
        return false;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        A a = this.first;
        // A null part counts as 0 and the first part is weighted by 31: first hash 2 and second
        // hash 5 give 2*31+5 = 67, while the swapped pair gives 5*31+2 = 157.
        int hashCode = (a == null ? 0 : a.hashCode()) * 31;
        B b = this.second;
        return hashCode + (b != null ? b.hashCode() : 0);
    }

    @Override // java.lang.Object
    public final String toString() {
        return "(" + this.first + ", " + this.second + ")";
    }
}
