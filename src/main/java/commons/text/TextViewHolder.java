package commons.text;

import android.view.View;
import android.widget.TextView;

import in.mfile.R;

import recycler.BaseViewHolder;

public final class TextViewHolder extends BaseViewHolder {

  public final TextView textView;

  /**
   * Looks up the child with id text once so binding does not search again.
   */
  public TextViewHolder(View itemView) {
    super(itemView);
    textView = itemView.findViewById(R.id.text);
  }
}
