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
        // SearchField reads focus from its view; other implementations use isFocused().
        if (this instanceof SearchField) {
            return isEnable() && ((EditText) ((SearchField) this).view).isFocused();
        }
        return isEnable() && isFocused();
    }
}
