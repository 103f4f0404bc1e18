package settings;

import androidx.databinding.BaseObservable;

/**
 * The values of the path settings form: the name and path typed in, the switch, the path shown
 * below them and the label of the confirm button. The form's listeners write the typed values back.
 */
public final class AppSettings extends BaseObservable {
    public String name;
    public String path;
    public String displayPath;
    public boolean switchChecked;
    public String okText;
}
