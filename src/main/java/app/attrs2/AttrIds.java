/*
 * Groups of integer attribute ids, kept as shared static arrays in an abstract class with no
 * methods, so callers only read them. Each array lists its ids in ascending order. Several groups
 * hold identical values: switchAttrs matches chipGroupAttrs, and toolbarAttrs and iconAttrs match
 * chipAttrs.
 */
package app.attrs2;

/** @noinspection unused*/
public abstract class AttrIds {
    public static final int[] chipGroupAttrs = {2130968783, 2130969340, 2130969341};

    public static final int[] chipAttrs = {2130969083, 2130969084, 2130969091, 2130969094};

    public static final int[] toolbarAttrs = {2130969083, 2130969084, 2130969091, 2130969094};

    public static final int[] badgeAttrs = {2130969084, 2130969085, 2130969091};

    /**
     * Twelve ids in one array; writing into any of these arrays changes it for every reader, since
     * each is a single shared instance.
     */
    public static final int[] flowAttrs = {
            16842804,
            16842901,
            16843041,
            16843666,
            2130968646,
            2130968921,
            2130968922,
            2130968923,
            2130968924,
            2130968925,
            2130969083,
            2130969084};

    public static final int[] iconAttrs = {2130969083, 2130969084, 2130969091, 2130969094};

    public static final int[] buttonAttrs = {2130969197, 2130969200, 2130969201};

    public static final int[] sliderAttrs = {16842804, 16843087, 2130969084, 2130969086, 2130969092};

    public static final int[] switchAttrs = {2130968783, 2130969340, 2130969341};

    public static final int[] themeAttrs = {2130969300};
}
