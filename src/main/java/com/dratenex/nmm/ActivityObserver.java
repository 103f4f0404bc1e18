/*
 * Observes a LiveData value on behalf of a TextEditorActivity, together with a resume flag; both
 * are fixed at construction, and onChanged itself is a native method.
 */
package com.dratenex.nmm;

import androidx.lifecycle.Observer;

import com.dratenex.protect.NativeUtil;

public final class ActivityObserver implements Observer {
    public final TextEditorActivity activity;
    public final boolean resume;

    static {
        NativeUtil.classesInit0(221);
    }

    public ActivityObserver(TextEditorActivity activity, boolean resume) {
        this.activity = activity;
        this.resume = resume;
    }

    @Override
    public final native void onChanged(Object obj);
}
