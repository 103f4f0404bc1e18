/*
 * A StringCallback whose handling of each dialog result is native. It carries the CodeTextWatcher,
 * ProjectNode, activity and index given at construction.
 */
package app.editor.ui;

import com.dratenex.protect.NativeUtil;

import app.dialog4.StringCallback;
import app.projects.ProjectNode;
import app.adapter.CodeTextWatcher;

public final class TextInputListener implements StringCallback {

   public final CodeTextWatcher dispatcher;
   public final ProjectNode binder;
   public final androidx.appcompat.app.AppCompatActivity dialog;
   public final int index;

   static {
        NativeUtil.classesInit0(124);
    }

   public TextInputListener(CodeTextWatcher dispatcher, ProjectNode binder, androidx.appcompat.app.AppCompatActivity dialog, int index) {
        this.index = index;
        this.dispatcher = dispatcher;
        this.binder = binder;
        this.dialog = dialog;
    }

    @Override
   public final native void onResult(String str);
}
