/*
 * Holds a form's inputs as observable fields that outlive configuration changes. Name and path
 * start as empty strings, the format option as false and the password as null.
 */
package app.archive;

import androidx.lifecycle.ViewModel;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableBoolean;

public class ArchiveInputViewModel extends ViewModel {
    public final ObservableField nameInput = new ObservableField("");
    public final ObservableField pathInput = new ObservableField("");
    public final ObservableBoolean formatOption = new ObservableBoolean();
    public final ObservableField passwordInput = new ObservableField();
}
