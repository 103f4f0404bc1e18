/*
 * A text field whose text can be read, replaced, inserted into or appended to; it counts as active
 * when it is both enabled and focused.
 */
package com.dratenex.openapi;

public interface ITextField {
    String getText();

    void setText(String text);

    void insertText(String text);

    void appendText(String text);

    boolean isEnable();

    void setEnable(boolean enable);

    boolean isFocused();

    default boolean isActive() {
        return isEnable() && isFocused();
    }
}
