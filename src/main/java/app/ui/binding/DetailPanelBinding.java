/*
 * Abstract holder for the views of a detail panel tied to an ApkInfoViewModel: an icon, eight
 * LabelValueBinding rows, a LinearLayout container and two ClickCopyTextView fields. The
 * constructor only stores the views it receives. Because the class is abstract and defines no
 * executeBindings, moving data from viewModel into these views is left to a concrete subclass.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.apkinfo.ApkInfoViewModel;
import com.dratenex.common.view.ClickCopyTextView;

public abstract class DetailPanelBinding extends ViewDataBinding {
  /**
   * Plain public field. Assigning it by itself registers no observer and schedules no rebind.
   */
  public ApkInfoViewModel viewModel;

  public final ImageView iconView;

  public final LabelValueBinding labelRow1;

  public final LabelValueBinding labelRow2;

  public final LabelValueBinding labelRow3;

  public final LabelValueBinding labelRow4;

  public final LabelValueBinding labelRow5;

  public final LabelValueBinding labelRow6;

  public final LabelValueBinding labelRow7;

  public final LinearLayout container;

  public final LabelValueBinding labelRow8;

  public final ClickCopyTextView valueView;

  public final ClickCopyTextView summaryView;

  public DetailPanelBinding(DataBindingComponent bindingComponent, View root,
      ImageView iconView, LabelValueBinding labelRow1, LabelValueBinding labelRow2,
      LabelValueBinding labelRow3, LabelValueBinding labelRow4, LabelValueBinding labelRow5,
      LabelValueBinding labelRow6, LabelValueBinding labelRow7, LinearLayout container,
      LabelValueBinding labelRow8, ClickCopyTextView valueView, ClickCopyTextView summaryView) {
    // Passes 19 to ViewDataBinding where single-model bindings pass 1.
    super(bindingComponent, root, 19);
    // Every view is stored exactly as passed, with no null check. labelRow8 comes after container
    // in the parameter list, so callers must supply the arguments in this exact order.
    this.iconView = iconView;
    this.labelRow1 = labelRow1;
    this.labelRow2 = labelRow2;
    this.labelRow3 = labelRow3;
    this.labelRow4 = labelRow4;
    this.labelRow5 = labelRow5;
    this.labelRow6 = labelRow6;
    this.labelRow7 = labelRow7;
    this.container = container;
    this.labelRow8 = labelRow8;
    this.valueView = valueView;
    this.summaryView = summaryView;
  }
}
