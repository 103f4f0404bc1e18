/*
 * Abstract data-binding base that keeps a title view, a CircleProgressView and a second text view,
 * passed in by a subclass that has already located them in the inflated root; it declares one
 * observable local field.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import at.grabner.circleprogress.CircleProgressView;

public abstract class CircleProgressBinding extends ViewDataBinding {
    public CircleProgressBinding(DataBindingComponent bindingComponent, View root, TextView title, CircleProgressView progressCircle, TextView text) {
        super(bindingComponent, root, 1);
        this.titleView = title;
        this.progressView = progressCircle;
        this.subtitleView = text;
    }

    public final TextView titleView;
    public final CircleProgressView progressView;
    public final TextView subtitleView;
}
