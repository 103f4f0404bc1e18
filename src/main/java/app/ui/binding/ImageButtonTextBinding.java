package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import app.hex.state.SavedStateByteOutput;
import com.dratenex.aterm.TerminalTabs;

/**
 * Base binding for a button with a text label; the subclass does the binding and sets controller
 * and session.
 */
public abstract class ImageButtonTextBinding extends x0.y_2 {
    public final ImageButton button;
    public TerminalTabs controller;
    public SavedStateByteOutput session;
    public final TextView text;

    public ImageButtonTextBinding(x0.f_2 component, View view, ImageButton imageButton, TextView textView) {
        // One local field is observed, as declared to the base class.
        super(component, view, 1);
        this.button = imageButton;
        this.text = textView;
    }
}
