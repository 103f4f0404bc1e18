package com.dratenex.openapi;

import android.widget.EditText;

import search.SearchField;

public interface ITextField {
    String getText();

    void setText(String text);

    void insertText(String text);

    void appendText(String text);

    boolean isEnable();

    void setEnable(boolean enable);

    boolean isFocused();

    default boolean isActive() {
        // Casts this to TextFieldBase, so calling it on any other implementation throws
        // ClassCastException.
        return isEnable() && ((EditText) ((SearchField) this).view).isFocused();
    }
}
