/*
 * Abstract base that binds one end icon button to its TextInputLayout; subclasses add the field
 * they watch and set the icon's checked state and visibility.
 */
package widgets;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

/**
 * End icon behaviour of a text field: the layout it belongs to and the icon view it shows,
 * checks and fades.
 */
public abstract class BaseItem {
    public final TextInputLayout layout;
    public final CheckableImageButton view;

    protected BaseItem(TextInputLayout layout, CheckableImageButton view) {
        this.layout = layout;
        this.view = view;
    }

    /**
     * Redraws the icon after its checked or focus state changed.
     */
    public void refreshState() {
        // refreshDrawableState makes the icon's drawable pick up its new state set, such as
        // checked.
        view.refreshDrawableState();
    }
}
