/*
 * RecyclerView view holder that keeps the data binding whose root view it holds.
 */
package app.dialogs;

import androidx.databinding.ViewDataBinding;

public final class OwnerBoundAdapter extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
  public final ViewDataBinding host;

  public OwnerBoundAdapter(ViewDataBinding dataBinding) {
    super(dataBinding.root);
    this.host = dataBinding;
  }
}
