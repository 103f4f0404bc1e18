package app.editor.ui;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dratenex.protect.NativeUtil;

import app.archive.NativeRefHandle;
import app.db.statements.MultiStateHolder;
import app.files.ObservableList;
import app.mount.MountManager;
import androidx.databinding.ObservableField;
import app.vfs.FilePath;
import app.repository.RepositoryHolder;
import app.adapter.CodeTextWatcher;

import commons.text.ScintillaView;

import java.io.File;

   public class EditorViewModel extends ViewModel {
 
       /**
        * This is a temp-directory path under the mount manager's fake root. It is resolved once,
        * when the class loads.
        */
       public static final FilePath tempDir;

      public final ObservableList items = new ObservableList();
      public final MutableLiveData currentData = new MutableLiveData();
       public final ObservableField text = new ObservableField();
      public final MutableLiveData eventData = new MutableLiveData();
     /**
      * Each view model owns its own find/replace state. That state reads its defaults from
      * preferences on construction.
      */
     public final FindReplaceState findReplace = new FindReplaceState();
       public final RepositoryHolder repository = new RepositoryHolder(2);
     public final MultiStateHolder stateHolder = new MultiStateHolder(7);
      public final CodeTextWatcher textWatcher = new CodeTextWatcher(21);
      /**
       * The handle is given this view model, so the reference it holds points back to this
       * instance.
       */
      public final NativeRefHandle refHandle = new NativeRefHandle(this, 4);
       public boolean initialized;
      /**
       * The loading and saving flags are volatile so background threads see updates without
       * locking.
       */
      public volatile boolean loading;
    public volatile boolean saving;
      public RepositoryHolder pendingRepository;

      @Override public final native void onCleared();

      public final native void e(LongClickListener l);

      public final native LongClickListener f(FilePath f);

      public final native LongClickListener c(FilePath f);

      public final native void d(LongClickListener storage);

      public final native LongClickListener h(String path);

      public final native LongClickListener g(FilePath editable);

      public final native void i(ScintillaView editor, File file);

      public final native void j(int pos);

    static {
         NativeUtil.classesInit0(126);
         tempDir = MountManager.fakeRoot.resolve("text-temp");
     }
}
