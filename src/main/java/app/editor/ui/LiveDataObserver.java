/*
 * A LiveData Observer whose handling of each new value is native, working from the ProjectNode and
 * index given at construction.
 */
package app.editor.ui;

import androidx.lifecycle.Observer;

import com.dratenex.protect.NativeUtil;

import app.projects.ProjectNode;
import app.adapter.CodeTextWatcher;

public final class LiveDataObserver implements Observer {

    public final ProjectNode binder;
    public final int index;

    static {
        NativeUtil.classesInit0(125);
    }

    public LiveDataObserver(CodeTextWatcher dispatcher, ProjectNode binder, int index) {
        this.index = index;
        this.binder = binder;
     }

     @Override
     public final native void onChanged(Object obj);
}
