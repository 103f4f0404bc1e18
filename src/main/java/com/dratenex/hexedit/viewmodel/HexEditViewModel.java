/*
 * Keeps the list of open HexDocuments, the current one, the search state and busy flags for the
 * hex editor. setCurrent saves the previous document's selection before switching; closeSession
 * frees a document's buffer, temp directory and template session, then picks the next current
 * document and unmounts the file if mounted. runSearch starts a byte or text search on a HexView
 * with a ReplaceCallback, which clears searchBusy and reports the outcome through reportResult.
 * onCleared releases every session when the view model is destroyed.
 */
package com.dratenex.hexedit.viewmodel;

import app.archive.ActionRunnable;

import android.text.TextUtils;

import androidx.lifecycle.ViewModel;

import com.dratenex.base.BaseApp;

import in.mfile.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import app.commons.hex.HexView;
import app.commons.hex.Selections;

import app.mount.MountManager;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableArrayList;

import pattern.HexParser;

import app.archive2.ExtractCallback;

import app.files.AppUtils;

import app.vfs.ArchiveItem;
import app.vfs.FilePath;
import app.vfs.FileSystemRegistry;

public class HexEditViewModel extends ViewModel {
   public final FilePath cacheFile = FileSystemRegistry.resolve("hex-editor-virtual-cache");
   public final ObservableArrayList sessions = new ObservableArrayList();
   public final ObservableField current = new ObservableField();
   public final ExtractCallback searchState = new ExtractCallback(1);
   public final ObservableBoolean loading = new ObservableBoolean(false);
   public final ObservableBoolean searchBusy = new ObservableBoolean(false);
   public final ObservableBoolean replaceBusy = new ObservableBoolean(false);
   public final ObservableArrayList options = new ObservableArrayList();

   public HexEditViewModel() {
      this.options.add(new OptionItem(1, AppUtils.getString(R.string.data_type)));
      this.options.add(new OptionItem(0, AppUtils.getString(R.string.template_results)));
   }

   // -1 means nothing was found, -3 means a search is still running
   public static void reportResult(long result) {
      // Any other value, such as the position of a match, shows no toast.
      if (result == -1L) {
         BaseApp.showToast(AppUtils.getString(R.string.not_found));
      } else if (result == -3L) {
         BaseApp.showToastRes(R.string.wait_until_search_ends);
      }

   }

   @Override
   public final void onCleared() {
      // This cleanup runs on the I/O executor, while the session loop below runs on the calling
      // thread.
      BaseApp.instance.dbExecutor.ioExecutor.execute(new ActionRunnable(10, this));
      Iterator iterator = this.sessions.iterator();

      while(iterator.hasNext()) {
         HexDocument document = (HexDocument)iterator.next();
         document.job.release();
         document.dataTypes.items.clear();
      }

   }

   public final void setCurrent(HexDocument document) {
      ObservableField current = this.current;
      HexDocument previous = (HexDocument)current.get();
      // A document without a buffer keeps the selection it saved earlier.
      if (previous != null && previous.data != null) {
         previous.savedStart = previous.data.getStart(Selections.SELECTION_START_KEY);
         previous.savedEnd = previous.data.getStart(Selections.SELECTION_END_KEY);
      }

      current.set(document);
      // Each switch clears the loading flag.
      this.loading.set(false);
   }

   public final void closeSession(HexDocument document) {
      FilePath file = document.getFile();
      ObservableArrayList sessions = this.sessions;
      // Looks up by path, so the instance removed is the one held in the list even if an equal but
      // different document was passed.
      document = this.findSession(file);
      if (document != null) {
         // The index is taken before removal so a neighbour can be selected afterwards.
         int index = sessions.indexOf(document);
         sessions.remove(document);
         if (document.data != null) {
            // Channels are closed and data is set to null, so code that checks data sees no buffer
            // for this document.
            document.data.closeChannels();
            document.data = null;
         }

         ArchiveItem tempFile = document.tempFile;
         if (tempFile != null) {
            try {
               // Errors while closing the temp directory are ignored so the rest of the cleanup
               // still runs.
               tempFile.close();
            } catch (Exception e) {
            }
         }

         document.job.release();
         document.dataTypes.items.clear();
         HexDocument selected = (HexDocument)this.current.get();
         // Example: closing the current document at index 2 of three leaves two, so min(2, 1)
         // selects index 1; closing the only one gives -1, which selectSession matches with no
         // session, so no new document is set.
         if (document.equals(selected)) {
            this.selectSession(Math.min(index, sessions.size() - 1));
         } else {
            // Otherwise the selected document is set again at its new index, which also saves its
            // selection and clears loading.
            this.selectSession(sessions.indexOf(selected));
         }

         MountManager mountManager = MountManager.getInstance();
         // The file is unmounted only if mounted; an IOException is ignored.
         if (mountManager.mountedNodes.containsKey(file)) {
            try {
               mountManager.unmount(file);
            } catch (IOException e) {
            }
         }
      }

   }

   /**
    * Returns the first session whose file, the target if set and else the source, matches the
    * given path, or null.
    */
   public final HexDocument findSession(FilePath file) {
      Iterator iterator = this.sessions.iterator();

      HexDocument document;
      do {
         if (!iterator.hasNext()) {
            return null;
         }

         document = (HexDocument)iterator.next();
      } while(!file.sameAs(document.getFile()));

      return document;
   }

   public final void runSearch(HexView view, boolean forward) {
      if (view != null) {
         ObservableBoolean searchBusy = this.searchBusy;
         ReplaceCallback callback = new ReplaceCallback(this);
         ExtractCallback searchState = this.searchState;
         String text;
         // In this mode the input is parsed first, so an invalid pattern shows its error and no
         // search starts; searchBusy is set only once a search is launched.
         if (((ValueEditViewModel)searchState.primary).hasRegexChars()) {
            CharSequence input = ((ValueEditViewModel)searchState.primary).input;
            // Empty input starts nothing and leaves searchBusy unchanged.
            if (!TextUtils.isEmpty(input)) {
               text = input.toString();

               try {
                  HexParser.parse(text);
               } catch (Exception e) {
                  BaseApp.showToast(e.getLocalizedMessage());
                  return;
               }

               searchBusy.set(true);
               view.findText(text, forward, callback);
               return;
            }
         } else {
            byte[] bytes = ((ValueEditViewModel)searchState.primary).bytes;
            // Empty or missing bytes start no search.
            if (bytes != null && bytes.length != 0) {
               searchBusy.set(true);
               view.findBytes(bytes, forward, callback);
            }
         }
      }

   }

   /**
    * Scans all sessions and makes the one at position current; a position out of range, including
    * -1, changes nothing.
    */
   public final void selectSession(int position) {
      int index = 0;

      while(true) {
         ArrayList sessions = this.sessions;
         if (index >= sessions.size()) {
            break;
         }

         HexDocument document = (HexDocument)sessions.get(index);
         if (index == position) {
            this.setCurrent(document);
         }

         ++index;
      }

   }
}
