/*
 * Dialog preference holding one String value and its own copy of the summary. setValue is the
 * single path that stores the value, used both for the default value and for restored state. When
 * v() is false, D wraps the value in a SavedState and a(Parcelable) feeds it back through
 * setValue. o returns p()'s result when p() is set, else the stored summary, else the
 * superclass's.
 */
package mao.nmm.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;
import androidx.preference.Preference;

import app.browser.StyleableAttrs;

import b.b.k.w;

public class FontListPreference extends DialogPreference {
    public String value;
    public String summary;
    /**
     * False until the first setValue, which therefore always stores its argument and calls c, even
     * when it equals the initial null.
     */
    public boolean initialized;

    public FontListPreference(Context context) {
        this(context, (AttributeSet) null);
    }

    public FontListPreference(Context context, AttributeSet attrs) {
        // Resolves the default style attribute through w.a with the app's and the platform's
        // dialogPreferenceStyle attributes.
        this(context, attrs, w.a(context, in.mfile.R.attr.dialogPreferenceStyle,
                android.R.attr.dialogPreferenceStyle));
    }

    public FontListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    @SuppressLint("PrivateResource")
    public FontListPreference(Context context,
                              AttributeSet attrs,
                              int defStyleAttr,
                              int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        final TypedArray a = context.obtainStyledAttributes(
                attrs, StyleableAttrs.Preference, defStyleAttr, defStyleRes);
        // The initial summary is what w.a returns for the typed array with indices 33 and 7; the
        // array is recycled right after.
        summary = w.a(a, 33, 7);
        a.recycle();
    }

    @Override
    public Object a(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    public void a(Parcelable state) {
        // getClass().equals requires exactly SavedState, so a subclass state also goes to super.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.a(state);
            return;
        }

        SavedState myState = (SavedState) state;
        super.a(myState.getSuperState());
        setValue(myState.value);
    }

    @Override
    public Parcelable D() {
        final Parcelable superState = super.D();
        if (v()) {
            // No need to save instance state since it's persistent
            return superState;
        }

        final SavedState myState = new SavedState(superState);
        myState.value = getValue();
        return myState;
    }

    public String getValue() {
        return value;
    }

    @Override
    public void a(CharSequence summary) {
        super.a(summary);
        // Keeps the summary field in step: null clears it, different non-null text is stored as a
        // String, and equal text leaves it.
        if (summary == null && this.summary != null)
            this.summary = null;
        else if (summary != null && !summary.equals(this.summary))
            this.summary = summary.toString();
    }

    @Override
    public void b(Object defaultValue) {
        setValue(b((String) defaultValue));
    }

    public void setValue(String value) {
        // TextUtils.equals treats two nulls as equal. With value "mono" already set,
        // setValue("mono") does nothing, while setValue("serif") stores it and calls c and then y.
        final boolean changed = !TextUtils.equals(this.value, value);
        if (changed || !this.initialized) {
            this.value = value;
            this.initialized = true;
            c(value);
            if (changed)
                y();
        }
    }

    public static class SavedState extends Preference.b_2 {
        public static final Creator<SavedState> CREATOR =
                new Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
        public String value;

        /**
         * Reads the super state first and then value, the same order writeToParcel writes them.
         */
        public SavedState(Parcel source) {
            super(source);
            value = source.readString();
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(value);
        }
    }

    @Override
    public CharSequence o() {
        if (p() != null)
            return p().a(this);

        CharSequence superSummary = super.o();
        return summary == null ? superSummary : summary;
    }
}
