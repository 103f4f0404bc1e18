/*
 * Base binding for the find options panel. It holds four check boxes, two text views and a
 * SearchOptions model that a subclass binds. The 1 passed to the superclass reserves one
 * observable slot, which the subclass uses at local field 0 for the model.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.editor.ui.SearchOptions;

public abstract class FindOptionsBinding extends ViewDataBinding {
    public final CheckBox checkOne;
    public final CheckBox checkTwo;
    public final CheckBox checkThree;
    public SearchOptions mModel;
    public final CheckBox checkFour;
    public final TextView closeText;
    public final TextView replaceEnableText;

    public FindOptionsBinding(DataBindingComponent _bindingComponent, View _root, CheckBox checkOne, CheckBox checkTwo, CheckBox checkThree, CheckBox checkFour, TextView closeText, TextView replaceEnableText) {
        super(_bindingComponent, _root, 1);
        this.checkOne = checkOne;
        this.checkTwo = checkTwo;
        this.checkThree = checkThree;
        this.checkFour = checkFour;
        this.closeText = closeText;
        this.replaceEnableText = replaceEnableText;
    }
}
