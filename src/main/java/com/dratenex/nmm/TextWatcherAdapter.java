/*
 * TextWatcher whose behaviour depends on a kind number and an owner object given at construction.
 * All three TextWatcher callbacks and six private helpers are native.
 */
package com.dratenex.nmm;

import com.dratenex.protect.NativeUtil;

import android.text.TextWatcher;
import android.text.Editable;

public final class TextWatcherAdapter implements TextWatcher {
    public final int kind;
    public final Object owner;

    static {
        NativeUtil.classesInit0(19);
    }

    public TextWatcherAdapter(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

        /**
         * Each helper takes the same four values as onTextChanged, but with the text last.
         */
        private final native void dispatchStart(int start, int before, int count, CharSequence text);
        private final native void dispatchDelete(int start, int before, int count, CharSequence text);
        private final native void dispatchInsert(int start, int before, int count, CharSequence text);
        private final native void dispatchEnd(int start, int before, int count, CharSequence text);
        private final native void dispatchReplace(int start, int before, int count, CharSequence text);
        private final native void dispatchEdit(int start, int before, int count, CharSequence text);

        /**
         * By the TextWatcher contract, this method's third and fourth values are count and after,
         * while onTextChanged's are before and count.
         */
        @Override
        public final native void beforeTextChanged(CharSequence text, int start, int count, int after);


    @Override
        public final native void afterTextChanged(Editable editable);


    @Override
        public final native void onTextChanged(CharSequence text, int start, int before, int count);
}
