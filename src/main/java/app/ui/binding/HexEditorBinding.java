/*
 * Abstract data-binding class for a hex-editor screen that only holds references. These are the
 * back, lock, navigation and first/last buttons, the EditHex view, the toolbar and footer layouts,
 * a progress bar, the offset, size and mode text views, and a HexEditViewModel slot. The
 * constructor receives every view already resolved and stores it, and a concrete subclass supplies
 * the binding logic.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;


import com.dratenex.common.view.CheckableImageView;
import com.dratenex.hexedit.viewmodel.HexEditViewModel;

import app.commons.hex.EditHex;

public abstract class HexEditorBinding extends ViewDataBinding
{
    public final ImageButton backButton;
    public final CheckableImageView lockToggle;
    public final ImageButton prevButton;
    public final ImageButton nextButton;
    public final Button firstButton;
    public final Button lastButton;
    public final EditHex hexView;
    public final LinearLayout toolbarContainer;
    public final ProgressBar progressBar;
    public final LinearLayout footerLayout;
    public final TextView offsetText;
    public final TextView sizeText;
    public final TextView modeText;
    /**
     * Plain mutable field; assigning it does not by itself mark anything dirty or request a
     * rebind.
     */
    public HexEditViewModel viewModel;
    
    public HexEditorBinding(final DataBindingComponent bindingComponent, final View view, final ImageButton backButton, final CheckableImageView lockToggle, final ImageButton prevButton, final ImageButton nextButton, final Button firstButton, final Button lastButton, final EditHex hexView, final LinearLayout toolbarContainer, final ProgressBar progressBar, final LinearLayout footerLayout, final TextView offsetText, final TextView sizeText, final TextView modeText) {
        // 6 is the number of observed local fields a subclass may register, and it sizes the base
        // class's observer slots.
        super(bindingComponent, view, 6);
        this.backButton = backButton;
        this.lockToggle = lockToggle;
        this.prevButton = prevButton;
        this.nextButton = nextButton;
        this.firstButton = firstButton;
        this.lastButton = lastButton;
        this.hexView = hexView;
        this.toolbarContainer = toolbarContainer;
        this.progressBar = progressBar;
        this.footerLayout = footerLayout;
        this.offsetText = offsetText;
        this.sizeText = sizeText;
        this.modeText = modeText;
    }
}
