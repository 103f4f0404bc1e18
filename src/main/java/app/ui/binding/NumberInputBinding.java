/*
 * Binds a NumberField view model to an edit box, a unit label and a hex/decimal toggle button.
 * setViewModel registers the model as local field 0, so its property changes come back through
 * onChangeViewModel as dirty bits. executeBindings then turns those bits into view updates. The
 * toggle button's listener wraps this binding, and its onItemClick converts the current text
 * between bases. The model's hex flag flips only when that conversion succeeds, and the new flag
 * flows back through bit 0x8 to reset the input type, filters and button label.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import com.dratenex.base.BaseApp;
import com.dratenex.hexedit.viewmodel.NumberField;
import com.dratenex.openapi.hex.template.attrs.FormatUtils;

import app.actions.KindedCallback;
import app.input.NumberInputFilter;
import app.listeners.ItemClickAdapter;
import app.listeners.ItemClickListener;
import in.mfile.R;

public final class NumberInputBinding extends ViewDataBinding implements ItemClickListener {

  public NumberField viewModel;

  public final AppCompatEditText inputField;
  public final AppCompatButton toggleButton;
  public final TextView unitLabel;

  public NumberInputBinding(View view) {
    super(null, view, 1);
    Object[] os = ViewDataBinding.mapBindings(view, 4, null, null);
    this.inputField = (AppCompatEditText) os[2];
    this.toggleButton = (AppCompatButton) os[3];
    this.unitLabel = (TextView) os[1];
    this.textWatcher = new KindedCallback(16, this);
    // The -1 is replaced by invalidateAll at the end of the constructor, leaving only bit 0x10.
    this.dirtyFlags = -1;
    inputField.setTag(null);
    ((RelativeLayout) os[0]).setTag(null);
    toggleButton.setTag(null);
    unitLabel.setTag(null);
    setRootTag(view);



    clickListener = new ItemClickAdapter(this, 1);

    invalidateAll();
  }


  /**
   * Bit 0x1 means the model was replaced or fieldId 0 fired; 0x2 is fieldId 170 (initialText), 0x4
   * is 169 (text), 0x8 is 72 (hex) and 0x10 is invalidateAll.
   */
  public long dirtyFlags;

  @Override
  public final boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }


  @Override
  public final void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 16;
    }
    requestRebind();
  }

  @Override
  public final void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }

    NumberField numberField = this.viewModel;
    java.lang.CharSequence numberFieldText = null;
    boolean numberFieldHex = false;
    java.lang.CharSequence numberFieldInitialText = null;
    if ((dirtyFlags & 0x1f) != 0) {

      if (((dirtyFlags & 0x19) != 0) && (numberField != null)) {
        // read NumberField.hex
        numberFieldHex = numberField.hex;
      }
      if (((dirtyFlags & 0x15) != 0) && (numberField != null)) {
        // read NumberField.text
        numberFieldText = numberField.text;
      }
      if (((dirtyFlags & 0x13) != 0) && (numberField != null)) {
        // read NumberField.initialText
        numberFieldInitialText = numberField.initialText;
      }
    }
    if ((dirtyFlags & 0x15) != 0) {

      TextViewBindingAdapter.setText(this.inputField, numberFieldText);
    }
    if ((dirtyFlags & 0x19) != 0) {

      // Input type 1 is InputType.TYPE_CLASS_TEXT, so hex letters can be typed; 2 is
      // TYPE_CLASS_NUMBER for decimal.
      if (numberFieldHex) {
        this.inputField.setInputType(java.lang.Integer.valueOf(1));
      }
      else {
        this.inputField.setInputType(java.lang.Integer.valueOf(2));
      }
      {
        // The filters are replaced wholesale on every hex change, capping input at 19 characters
        // before NumberInputFilter runs.
        this.inputField.setFilters(new android.text.InputFilter[] {new android.text.InputFilter.LengthFilter(19), new NumberInputFilter()});
      }
      if (numberFieldHex) {
        this.toggleButton.setText(R.string.toggle_hex);
      }
      else {
        this.toggleButton.setText(R.string.toggle_dec);
      }
    }
    // The watcher and click listener are final, so they are attached only on a full rebind.
    if ((dirtyFlags & 0x10) != 0) {

      TextViewBindingAdapter.setTextWatcher(this.inputField, this.textWatcher);
      this.toggleButton.setOnClickListener(this.clickListener);
    }
    if ((dirtyFlags & 0x13) != 0) {

      TextViewBindingAdapter.setText(this.unitLabel, numberFieldInitialText);
    }
  }
  /**
   * Re-registering local field 0 moves the observer from the old model to the new one. Bit 0x1
   * then refreshes every view, and a null model clears the text and unit label and selects decimal
   * mode.
   */
  public final void setViewModel(NumberField ViewModel) {
    updateRegistration(0, ViewModel);
    this.viewModel = ViewModel;
    synchronized(this) {
      dirtyFlags |= 0x1;
    }
    notifyPropertyChanged(117);
    requestRebind();
  }

  @Override
  public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
    switch(localFieldId) {
      case 0 :
          return onChangeViewModel((NumberField) object, fieldId);
    }
    return false;
  }
  // fieldId values are the generated binding property ids
  private boolean onChangeViewModel(NumberField viewModel, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized (this) {
              dirtyFlags |= 0x1L;
        }
        return true;
      }
      case 170: {
        synchronized (this) {
              dirtyFlags |= 0x2L;
        }
        return true;
      }
      case 169: {
        synchronized (this) {
              dirtyFlags |= 0x4L;
        }
        return true;
      }
      case 72: {
        synchronized (this) {
              dirtyFlags |= 0x8L;
        }
        return true;
      }
    }
    return false;
  }
  // Switches the field between hex and decimal input, converting the current text.
  @Override
  public final void onItemClick(View view, int sourceId) {
    NumberField numberField = this.viewModel;
    if (numberField != null) {
      boolean hex = numberField.hex;
      boolean toggled = !hex;
      if (toggled != hex) {
        CharSequence text = numberField.text;
        String converted;
        // Empty text converts to an empty string, so the mode still flips with nothing to convert.
        if (TextUtils.isEmpty(text)) {
          converted = "";
        } else {
          try {
            // Example: in hex mode "ff" parses as 255 and becomes "255"; in decimal mode "255"
            // becomes "ff". A negative parse result shows out_of_range and leaves converted null.
            if (hex) {
              long value = FormatUtils.parseUnsignedLong(text.toString(), 16);
              if (value >= 0L) {
                converted = String.valueOf(value);
              } else {
                BaseApp.showToastRes(R.string.out_of_range);
                converted = null;
              }
            } else {
              long value = FormatUtils.parseUnsignedLong(text.toString());
              if (value >= 0L) {
                converted = Long.toString(value > Long.MAX_VALUE ? Long.MAX_VALUE : value, 16);
              } else {
                BaseApp.showToastRes(R.string.out_of_range);
                converted = null;
              }
            }
          } catch (Exception e) {
            // Text the parser rejects shows invalid_value_format instead.
            BaseApp.showToastRes(R.string.invalid_value_format);
            converted = null;
          }
        }
        // On any failure converted is null, so the field keeps both its mode and its text.
        // Otherwise the hex flag is set and announced as property 72 before the converted text is
        // written.
        if (converted != null) {
          numberField.hex = toggled;
          numberField.notifyPropertyChanged(72);
          numberField.setText(converted);
        }
      }
    }
  }

  public final KindedCallback textWatcher;
  public final ItemClickAdapter clickListener;
}
