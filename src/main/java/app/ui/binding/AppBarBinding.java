/*
 * Abstract data-binding base for an app-bar layout. It keeps final references to the layout's app
 * bar, toolbar, OK and cancel buttons, two drawable-click text inputs, a switch and a
 * click-to-copy path view. It also holds one mutable settings variable.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.dratenex.common.view.ClickCopyTextView;
import com.dratenex.common.widget.DrawableClickTextInputEditText;
import settings.AppSettings;

public abstract class AppBarBinding extends ViewDataBinding {
    public final AppBarLayout mAppBar;
    public final Button mCancelButton;
    public final Button mOkButton;
    public final DrawableClickTextInputEditText mPathInput;
    public final DrawableClickTextInputEditText mNameInput;
    /**
     * This is the only non-final field, and the constructor does not set it, so it stays null
     * until something assigns it.
     */
    public AppSettings mSettings;
    public final SwitchCompat mSwitch;
    public final Toolbar mToolbar;
    public final ClickCopyTextView mPathView;

    public AppBarBinding(DataBindingComponent cmp, View view, AppBarLayout appBar, Button cancelButton,
            Button okButton, DrawableClickTextInputEditText pathInput, DrawableClickTextInputEditText nameInput, SwitchCompat switchCompat,
            Toolbar toolbar, ClickCopyTextView pathView) {
        // The last argument reserves one observable-field slot in ViewDataBinding for change
        // tracking.
        super(cmp, view, 1);
        mAppBar = appBar;
        mCancelButton = cancelButton;
        mOkButton = okButton;
        mPathInput = pathInput;
        mNameInput = nameInput;
        mSwitch = switchCompat;
        mToolbar = toolbar;
        mPathView = pathView;
    }
}
