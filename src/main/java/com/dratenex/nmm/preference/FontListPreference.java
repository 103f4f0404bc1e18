/*
 * A dialog preference that holds one string value, persists it through the preference store and
 * shows it as its summary. A fallback text, read from the summary attributes in the constructor,
 * stands in for the summary when none is set or when the value is null. setValue updates the
 * value, the stored string, the summary and the changed flag together. onSaveInstanceState writes
 * a SavedState only once that flag is set, and onRestoreInstanceState reads the value back from
 * it.
 */
package com.dratenex.nmm.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.preference.DialogPreference;
import androidx.preference.Preference;

import com.dratenex.protect.NativeUtil;

import in.mfile.R;

import styles.PreferenceStyles;

/**
 * Font list preference
 */
public class FontListPreference extends DialogPreference {

  /**
   * Current string; null until setValue runs, or after a restore from a state that is not a
   * SavedState, and setSummary then shows defaultValue instead.
   */
  public String value;
  /**
   * Fallback text taken from the summary attributes rather than a default-value attribute; used by
   * getSummary, setSummary and onSetInitialValue.
   */
  public String defaultValue;
  /**
   * Set by setValue and never cleared here, so once a value has been set, every later save carries
   * it in a SavedState.
   */
  public boolean changed;

  public FontListPreference(Context context) {
    this(context, null);
  }

  public FontListPreference(Context context, AttributeSet attrs) {
    // The third argument is the default style attribute id chosen below, not a style resource.
    this(context, attrs, resolveDialogPreferenceStyle(context));
  }

  public FontListPreference(Context context, AttributeSet attrs, int defStyle) {
    this(context, attrs, defStyle, 0);
  }

  @SuppressLint("PrivateResource")
  public FontListPreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
    super(context, attrs, defStyle, defStyleRes);
    TypedArray styledAttributes =
        context.obtainStyledAttributes(attrs, PreferenceStyles.styleable, defStyle, defStyleRes);

    // The app summary attribute takes precedence; the android one is read only when it is unset.
    defaultValue = styledAttributes.getString(R.styleable.Preference_summary);
    if (defaultValue == null) {
      // fall back to the second attribute when the first one is unset
      defaultValue = styledAttributes.getString(R.styleable.Preference_android_summary);
    }
    // Recycled straight after reading; the TypedArray must not be used past this point.
    styledAttributes.recycle();
  }

  @Override
  public final Object onGetDefaultValue(TypedArray a, int index) {
    return a.getString(index);
  }

  @Override
  public final void onSetInitialValue(Object defaultValue) {
    // getPersistedString returns the stored string if one exists and its argument otherwise. For
    // example, with nothing stored and no default-value attribute, the summary text becomes the
    // value, and setValue then writes it to storage.
    setValue(
        (defaultValue != null)
            ? getPersistedString((String) defaultValue)
            : getPersistedString((String) this.defaultValue));
  }

  private static int resolveDialogPreferenceStyle(Context context) {
    TypedValue outValue = new TypedValue();
    // With resolveRefs true the attribute is followed to its final resource; resourceId stays 0
    // when the theme does not define the app attribute, and the platform attribute is used
    // instead.
    context.getTheme().resolveAttribute(R.attr.dialogPreferenceStyle, outValue, true);

    return (outValue.resourceId == 0)
        ? android.R.attr.dialogPreferenceStyle
        : R.attr.dialogPreferenceStyle;
  }

  private static CharSequence defaultToValueIfNull(CharSequence value, CharSequence fallback) {
    return value != null ? value : fallback;
  }

  @Override
  public final CharSequence getSummary() {
    // A preference with no summary set still displays defaultValue.
    return defaultToValueIfNull(super.getSummary(), defaultValue);
  }

  /**
   * Keeps and persists the value, marks it changed so it is saved in the instance state, and
   * shows it as the summary.
   */
  public final void setValue(String value) {
    // value is assigned before setSummary so that its null check sees the new value.
    this.value = value;
    changed = true;
    persistString(value);
    setSummary(value);
  }

  @Override
  public final void setSummary(CharSequence summary) {
    // Compares against what getSummary would show. With no summary set and defaultValue "Sans",
    // setSummary("Sans") returns without reaching the superclass.
    if (TextUtils.equals(defaultToValueIfNull(super.getSummary(), defaultValue), summary)) {
      // nothing to set
      return;
    }
    // A null value shows the fallback text, whatever summary was passed.
    if (value == null) {
      summary = defaultValue;
    }
    super.setSummary(summary);
  }

  @Override
  public final Parcelable onSaveInstanceState() {
    final Parcelable superState = super.onSaveInstanceState();
    // An unchanged preference skips the wrapper and saves only the superclass state.
    if (!changed) {
      return superState;
    }
    final SavedState myState = new SavedState(superState);
    myState.value = this.value;
    return myState;
  }

  @Override
  public final void onRestoreInstanceState(Parcelable state) {
    // Checks for the exact class rather than using instanceof; anything else, null included, goes
    // to the superclass and clears value.
    if (state == null || !state.getClass().equals(SavedState.class)) {
      super.onRestoreInstanceState(state);
      value = null;
      return;
    }
    SavedState myState = (SavedState) state;
    super.onRestoreInstanceState(myState.getSuperState());
    // Assigns value first and then updates the summary from it, like setValue but without
    // persisting or setting changed.
    setSummary(value = myState.value);
  }

  public static final class SavedState extends Preference.BaseSavedState {
    public String value;

    public SavedState(Parcelable p) {
      super(p);
    }

    /**
     * Reads in the same order that writeToParcel writes: the superclass state first, then the
     * string.
     */
    public SavedState(Parcel in) {
      super(in);
      value = in.readString();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
      super.writeToParcel(dest, flags);
      dest.writeString(value);
    }

    static {
      // Static initialisers run in source order, so this call finishes before CREATOR is assigned.
      NativeUtil.classesInit0(230);
    }

    public static final Creator<SavedState> CREATOR =
        new Creator<SavedState>() {
          static {
            NativeUtil.classesInit0(116);
          }

          @Override
          public final SavedState createFromParcel(Parcel in) {
            return new SavedState(in);
          }

          @Override
          public final SavedState[] newArray(int size) {
            return new SavedState[size];
          }
        };
  }

  static {
    NativeUtil.classesInit0(241);
  }
}
