package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratenex.common.widget.DrawableClickTextInputEditText;

import app.archive.ArchiveInputViewModel;

/**
 * Abstract holder for a two-input archive form; the 5 passed to the base class is the count of
 * observed fields it reserves.
 */
public abstract class ItemInputBinding extends x0.y_2 {
    public final TextView titleText;
    public final DrawableClickTextInputEditText nameInput;
    public final DrawableClickTextInputEditText pathInput;
    public final RelativeLayout rootLayout;
    public ArchiveInputViewModel mViewModel;

    public ItemInputBinding(x0.f_2 bindingComponent, View root,
            TextView titleText, DrawableClickTextInputEditText nameInput, DrawableClickTextInputEditText pathInput,
            RelativeLayout rootLayout) {
        super(bindingComponent, root, 5);
        this.titleText = titleText;
        this.nameInput = nameInput;
        this.pathInput = pathInput;
        this.rootLayout = rootLayout;
    }
}
