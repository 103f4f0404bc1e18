/*
 * Two public constant int arrays, holding 25 and 3 ids. Only the array references are final, so
 * any code can overwrite their elements.
 */
package app.resources;

/**
 * Styleable attribute id arrays.
 */
public abstract class TextDiffStyleable {

    public static final int[] styleIds = {2130968710, 2130968759, 2130968760, 2130968762, 2130968763, 2130968764,
            2130968930, 2130969043, 2130969129, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244,
            2130969245, 2130969246, 2130969267, 2130969491, 2130969662, 2130969663, 2130969952, 2130970020,
            2130970021, 2130970022, 2130970149};

    public static final int[] attrIds = {2130968859, 2130968860, 2130968861};
}
