/*
 * Holds two fixed tables of theme attribute identifiers, with five primary entries and six
 * secondary entries.
 */
package app.attrs;

public abstract class ThemeAttrs {
    public static final int[] themeAttrsPrimary = {2130968689, 2130968690, 2130968691, 2130968692, 2130968693};
    public static final int[] themeAttrsSecondary = {2130968915, 2130968916, 2130968917, 2130968918, 2130968919, 2130968920};
}
