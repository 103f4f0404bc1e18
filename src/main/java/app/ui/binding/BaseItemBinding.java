/*
 * Provides a base data binding for an item with an action button, a size text and a circular
 * progress view. Subclasses fill these views from boundItem, a ProgressState.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import app.files.task.ProgressState;

import at.grabner.circleprogress.CircleProgressView;

public abstract class BaseItemBinding extends ViewDataBinding {
    public final AppCompatButton actionButton;

    public ProgressState boundItem;
    public final TextView sizeText;
    public final CircleProgressView progressView;

    public BaseItemBinding(DataBindingComponent dataBindingComponent, View view, AppCompatButton appCompatButton, TextView textView, CircleProgressView circleProgressView) {
        // The last argument tells the binding framework how many observable local fields it
        // tracks, here one.
        super(dataBindingComponent, view, 1);
        this.actionButton = appCompatButton;
        this.sizeText = textView;
        this.progressView = circleProgressView;
    }
}
