/*
 * An observable titled row that notifies data-binding listeners only on real changes. setValue
 * ignores null and equal values. markShown can only reveal a row, never hide it.
 */
package app.apkinfo;

import androidx.databinding.BaseObservable;

public final class PropertyItem extends BaseObservable {

  public final CharSequence title;
  public CharSequence value;
  public boolean shown;

  public PropertyItem(String title, boolean shown) {
    this.title = title;
    this.shown = shown;
  }

  public final void setValue(CharSequence value) {
    if (value != null && !value.equals(this.value)) {
      this.value = value;
      notifyPropertyChanged(183);
    }
  }

  public final void markShown() {
    if (!shown) {
      shown = true;
      notifyPropertyChanged(186);
    }
  }
}
