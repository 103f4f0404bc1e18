/*
 * Mutable pair of a tint list and a target state set; both stay null until assigned.
 */
package tint;

import android.content.res.ColorStateList;

/**
 * Icon tint of a checkable button: the tint list and the state set the icon animates towards.
 */
public final class TintState {
    public ColorStateList tintList;
    public int[] stateSet;
}
