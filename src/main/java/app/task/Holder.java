/*
 * Wraps one value, with equality and hashing based on that value, so holders compare and hash by
 * content rather than identity.
 */
package app.task;

import java.util.Objects;

public final class Holder {
    public final Object value;

    public Holder(final Object value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        return value.equals(((Holder) o).value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(value, null);
    }
}
