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

      @Override public final void onCleared() {
          // The documents of the tabs still open go with the screen.
          for (Object tab : items) {
              if (((DocumentTab) tab).document != null) {
                  ((DocumentTab) tab).document.release();
                  ((DocumentTab) tab).document = null;
              }
          }
      }

      public final native void e(DocumentTab l);

      public final native DocumentTab f(FilePath f);

      public final native DocumentTab c(FilePath f);

      public final native void d(DocumentTab storage);

      public final native DocumentTab h(String path);

      public final native DocumentTab g(FilePath editable);

      public final native void i(ScintillaView editor, File file);

      public final native void j(int pos);

    static {
         NativeUtil.classesInit0(126);
         tempDir = MountManager.fakeRoot.resolve("text-temp");
     }

    /**
     * Makes the tab at index the current one and shows it; an index outside the list does
     * nothing.
     */
    public final void selectTab(int index) {
        if (index >= 0 && index < items.size()) {
            currentData.setValue(items.get(index));
            text.set(items.get(index));
        }
    }

    /** The open tab of the file at path, or null. */
    public final DocumentTab getTab(String path) {
        for (Object tab : items) {
            if (((DocumentTab) tab).file.getPath().equals(path)) {
                return (DocumentTab) tab;
            }
        }
        return null;
    }

    /**
     * The tab of file made current, opened as a new tab after the current one when none shows it
     * yet; the caller loads it into a view.
     */
    public final DocumentTab loadFile(FilePath file) {
        DocumentTab tab = getTab(file.getPath());
        if (tab == null) {
            tab = new DocumentTab(this, file);
            int index = items.indexOf(currentData.getValue());
            items.add(index + 1, tab);
        }
        currentData.setValue(tab);
        return tab;
    }

    /**
     * Removes the tab and frees its document. When it was current, the tab now at its place (or
     * the last one) becomes current and shows.
     */
    public final void closeTab(DocumentTab tab) {
        int index = items.indexOf(tab);
        if (index < 0) {
            return;
        }
        items.remove(index);
        if (tab.document != null) {
            tab.document.release();
            tab.document = null;
        }
        if (currentData.getValue() == tab) {
            currentData.setValue(items.isEmpty() ? null : items.get(Math.min(index, items.size() - 1)));
            text.set(currentData.getValue());
        }
    }

    /**
     * The recent files of the drawer (repository.list), newest first; an opened file is recorded
     * first. The rows are read on the I/O executor and shown on the main thread.
     */
    public final void loadRecents(app.data.RecentEntry opened) {
        dao.RepositoryHolder dao = com.dratenex.nmm.db.TextEditDatabase.getInstance(com.dratenex.base.BaseApp.instance).getRecentDao();
        com.dratenex.base.BaseApp.instance.dbExecutor.ioExecutor.execute(() -> {
            if (opened != null) {
                androidx.room.util.DBUtil.performBlocking(dao.database, false, true, connection -> {
                    dao.callback.insert(connection, opened);
                    return null;
                });
            }
            java.util.ArrayList rows = new java.util.ArrayList();
            for (Object row : (java.util.List) androidx.room.util.DBUtil.performBlocking(dao.database, true, false, new app.db.statements.DatabaseQuery(8))) {
                app.editor.data.KeyShortcutEntity entity = new app.editor.data.KeyShortcutEntity();
                entity.title = ((app.data.RecentEntry) row).name;
                entity.subtitle = ((app.data.RecentEntry) row).path;
                entity.createdAt = ((app.data.RecentEntry) row).time;
                rows.add(new KeyShortcut(entity));
            }
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                ((java.util.List) repository.list).clear();
                ((java.util.List) repository.list).addAll(rows);
            });
        });
    }
}
