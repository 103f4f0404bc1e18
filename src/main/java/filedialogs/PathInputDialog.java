/*
 * The nested classes are bare holders: each ActivityModel owns one Value created with it, whose
 * value starts null and is set directly.
 */
package filedialogs;

import androidx.fragment.app.DialogFragment;

/**
 * Dialog taking a path; activityModel is the host screen's model, whose browser value is the
 * file list reloaded once a path is entered.
 */
public class PathInputDialog extends DialogFragment {
    public ActivityModel activityModel;

    public static final class ActivityModel {
        public final Value browser = new Value();
    }

    public static final class Value {
        public Object value;
    }
}
