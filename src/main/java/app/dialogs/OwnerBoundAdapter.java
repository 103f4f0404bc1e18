package app.dialogs;

/**
 * Keeps the data binding alongside the view holder for its root view.
 */
public final class OwnerBoundAdapter extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
  public final m2.a_2 host;

  public OwnerBoundAdapter(x0.y_2 dataBinding) {
    super(dataBinding.j);
    this.host = dataBinding;
  }
}
