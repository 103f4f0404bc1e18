/*
 * Plain view that only stores a show listener and a validity flag for other code to read.
 */
package com.dratenex.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui3.ExpansionListener;

public class PlaceHolderFloatingActionsMenu extends View {
    public ExpansionListener onShowListener;
    /**
     * Starts as true; setValid just overwrites it and nothing here reacts.
     */
    public boolean valid = true;

    public PlaceHolderFloatingActionsMenu(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0, 0);
    }

    public void setOnShowListener(ExpansionListener onShowListener) {
        this.onShowListener = onShowListener;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
