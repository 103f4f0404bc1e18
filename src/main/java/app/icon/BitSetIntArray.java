/*
 * Ten int slots with a bitmask that marks which slots were set. For example, setSlot(7, 42) sets
 * bit 128, so getValue7 returns 42 instead of the default 65535.
 */
package app.icon;

public final class BitSetIntArray {
    public int mask;
    public final int[] values;

    public BitSetIntArray() {
        this.values = new int[10];
    }

    public final int getValue7() {
        return (this.mask & 128) != 0 ? this.values[7] : 65535;
    }

    public final void setSlot(int index, int value) {
        // An out-of-range index is ignored, and mask and values stay unchanged.
        if (index < 0 || index >= this.values.length) {
            return;
        }
        this.mask = (1 << index) | this.mask;
        this.values[index] = value;
    }

    public BitSetIntArray(int i, int[] iArr) {
        this.mask = i;
        this.values = iArr;
    }
}
