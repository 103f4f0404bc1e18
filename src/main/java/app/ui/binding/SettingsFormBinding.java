/*
 * Holds final references to the fields of an SFTP connection form, together with the SftpProfile
 * they edit. These include name, host, port, user, password, key, note and path inputs, the text
 * input layouts for name to password, a check box, a switch and a confirm button.
 * SettingsChangeListener reads enableSwitch and userInput from it to write edits back into
 * viewModel.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;

import app.connection.SftpProfile;

import com.google.android.material.textfield.TextInputLayout;
import com.dratenex.common.widget.DrawableClickTextInputEditText;


public abstract class SettingsFormBinding extends ViewDataBinding {
    public final Button confirmButton;
    public final AppCompatCheckBox checkBox;
    public final DrawableClickTextInputEditText nameInput;
    public final DrawableClickTextInputEditText hostInput;
    public final DrawableClickTextInputEditText portInput;
    /**
     * Its text is what SettingsChangeListener, in any non-zero mode, copies into the profile's
     * passphrase.
     */
    public final DrawableClickTextInputEditText userInput;
    public final DrawableClickTextInputEditText passwordInput;
    public final DrawableClickTextInputEditText keyInput;
    public final EditText noteInput;
    public final DrawableClickTextInputEditText pathInput;
    public final LinearLayout container;
    public final TextInputLayout nameLayout;
    public final TextInputLayout hostLayout;
    public final TextInputLayout portLayout;
    public final TextInputLayout userLayout;
    public final TextInputLayout passwordLayout;
    /**
     * Its checked state is what SettingsChangeListener mode 0 copies into usePrivateKey.
     */
    public final SwitchCompat enableSwitch;
    /**
     * Null until assigned; SettingsChangeListener skips its write-back while it is null.
     */
    public SftpProfile viewModel;

    /**
     * Arguments are stored in parameter order; most inputs share one type, so a swapped argument
     * compiles and binds the wrong field.
     */
    public SettingsFormBinding(DataBindingComponent dataBindingComponent, View view, Button confirmButton, AppCompatCheckBox checkBox, DrawableClickTextInputEditText nameInput, DrawableClickTextInputEditText hostInput, DrawableClickTextInputEditText portInput, DrawableClickTextInputEditText userInput, DrawableClickTextInputEditText passwordInput, DrawableClickTextInputEditText keyInput, EditText noteInput, DrawableClickTextInputEditText pathInput, LinearLayout container, TextInputLayout nameLayout, TextInputLayout hostLayout, TextInputLayout portLayout, TextInputLayout userLayout, TextInputLayout passwordLayout, SwitchCompat enableSwitch) {
        // Reserves one observable slot.
        super(dataBindingComponent, view, 1);
        this.confirmButton = confirmButton;
        this.checkBox = checkBox;
        this.nameInput = nameInput;
        this.hostInput = hostInput;
        this.portInput = portInput;
        this.userInput = userInput;
        this.passwordInput = passwordInput;
        this.keyInput = keyInput;
        this.noteInput = noteInput;
        this.pathInput = pathInput;
        this.container = container;
        this.nameLayout = nameLayout;
        this.hostLayout = hostLayout;
        this.portLayout = portLayout;
        this.userLayout = userLayout;
        this.passwordLayout = passwordLayout;
        this.enableSwitch = enableSwitch;
    }
}
