/*
 * Holds the views of one progress row, a NumberProgressBar plus name, size, speed and percent text
 * views, and the AbstractOperation they describe, for a subclass to bind.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.dratenex.files.operations.AbstractOperation;


public abstract class ProgressItemBinding extends ViewDataBinding {
    public final NumberProgressBar progressBar;
    public final TextView nameView;
    public final TextView sizeView;
    public final TextView speedView;
    public final TextView percentView;
    /**
     * Null until assigned; the constructor leaves it unset.
     */
    public AbstractOperation operationTask;

    public ProgressItemBinding(DataBindingComponent dataBindingComponent, View view, NumberProgressBar progressBar, TextView nameView, TextView sizeView, TextView speedView, TextView percentView) {
        // Reserves one observable slot.
        super(dataBindingComponent, view, 1);
        this.progressBar = progressBar;
        this.nameView = nameView;
        this.sizeView = sizeView;
        this.speedView = speedView;
        this.percentView = percentView;
    }
}
