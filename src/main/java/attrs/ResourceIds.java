/*
 * Holds one shared static table of fourteen consecutive integer resource identifiers.
 */
package attrs;

public abstract class ResourceIds {
    public static final int[] ids = {
        2130968975, 2130968976, 2130968977, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982, 2130968983,
        2130968984, 2130968985, 2130968986, 2130968987, 2130968988
    };
}
