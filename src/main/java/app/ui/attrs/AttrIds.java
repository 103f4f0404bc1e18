/*
 * Groups fixed integer attribute identifiers into three public static arrays for direct reading;
 * the abstract class declares no methods.
 */
package app.ui.attrs;

public abstract class AttrIds {
    public static final int[] attrsSingle = {2130969193};
    /**
     * Twenty-four identifiers kept in ascending numeric order.
     */
    public static final int[] attrsSet = {
        16842766,
        2130968669,
        2130968670,
        2130968713,
        2130969122,
        2130969140,
        2130969179,
        2130969180,
        2130969186,
        2130969187,
        2130969188,
        2130969190,
        2130969194,
        2130969195,
        2130969196,
        2130969290,
        2130969304,
        2130969569,
        2130969735,
        2130969772,
        2130969811,
        2130969819,
        2130969830,
        2130970114
    };
    /**
     * Eight further identifiers, also ascending.
     */
    public static final int[] attrsExtra = {
        2130969181,
        2130969182,
        2130969183,
        2130969184,
        2130969185,
        2130969189,
        2130969191,
        2130969192
    };
}
