package commons.text;

import android.view.View;
import android.widget.TextView;

import in.mfile.R;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the TextView with id text from a RecyclerView item, looked up once when the holder is
 * built.
 */
public final class TextViewHolder extends RecyclerView.ViewHolder {

  public final TextView textView;

  public TextViewHolder(View itemView) {
    super(itemView);
    textView = itemView.findViewById(R.id.text);
  }
}
