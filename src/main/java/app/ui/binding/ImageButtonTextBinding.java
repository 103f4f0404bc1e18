/*
 * Abstract binding base that holds an image button and a text view, plus the controller and
 * session variables for subclass binding expressions.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import app.hex.state.SavedStateByteOutput;
import com.dratenex.aterm.TerminalTabs;

public abstract class ImageButtonTextBinding extends ViewDataBinding {
    public final ImageButton button;
    public TerminalTabs controller;
    public SavedStateByteOutput session;
    public final TextView text;

    public ImageButtonTextBinding(DataBindingComponent component, View view, ImageButton imageButton, TextView textView) {
        // The 1 reserves one local observable-field slot for registrations made by subclasses.
        super(component, view, 1);
        this.button = imageButton;
        this.text = textView;
    }
}
