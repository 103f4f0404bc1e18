/*
 * A ListPreference that adds nothing of its own: all four constructors forward to the superclass.
 */
package com.dratenex.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

public class ThemeListPreference extends ListPreference {

    public ThemeListPreference(Context context) {
        // A null attribute set leaves every option at its default.
        super(context, null);
    }

    public ThemeListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        // defStyleRes 0 means no default style resource.
        super(context, attrs, defStyleAttr, 0);
    }

    public ThemeListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
