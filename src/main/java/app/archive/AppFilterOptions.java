/*
 * Observable model of the permission editor: the constructor fixes the starting mode, owner and
 * group, the current fields are the ones the editor changes, and onMaskChanged tells the bound
 * views to redraw the two texts derived from the mask.
 */
package app.archive;

import androidx.databinding.BaseObservable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * State of the permission editor: the mode bits being edited, the owner (order) and group (flags)
 * ids it started with and the ones chosen (currentOrder, currentFlags), the names offered for
 * them, and the state of its run button.
 */
public final class AppFilterOptions extends BaseObservable {
    /**
     * Binding ids of the two views derived from the mask: the octal mode text and the permission
     * string.
     */
    public static final int MODE_TEXT_ID = 62;
    public static final int PERMISSION_TEXT_ID = 128;

    /**
     * The mode being edited; it starts equal to mask and the constructor sets only its low twelve
     * bits.
     */
    public int currentMask;
    /** The mode bits the file had. */
    public final int mask;
    public final int order;
    public final int flags;
    public int currentOrder;
    public int currentFlags;
    public boolean showUser;
    public boolean showSystem;
    public int sortMode;
    /** Label shown for each id. */
    public final HashMap uidNames = new HashMap();
    /** The labels the owner and group spinners offer. */
    public final ArrayList appNames = new ArrayList();
    /** The id entry (app.files.IdLabel) behind each label. */
    public final HashMap appMap = new HashMap();

    /**
     * uid and gid are -1 when the file's owner is unknown; owner and group then stay fixed.
     */
    public AppFilterOptions(int mode, int uid, int gid) {
        // 4095 is octal 7777, the read, write and execute bits for owner, group and others plus
        // setuid, setgid and sticky; file type bits are dropped, so octal mode 100644 becomes 644.
        this.currentMask = mode & 4095;
        this.mask = this.currentMask;
        // order and currentOrder start equal, as do flags and currentFlags; the final fields keep
        // the starting ids after the current ones change.
        this.order = uid;
        this.currentOrder = uid;
        this.flags = gid;
        this.currentFlags = gid;
    }

    /**
     * Called after a mode bit was changed: the mode text and the permission string follow the
     * mask.
     */
    public final void onMaskChanged() {
        notifyPropertyChanged(MODE_TEXT_ID);
        notifyPropertyChanged(PERMISSION_TEXT_ID);
    }
}
