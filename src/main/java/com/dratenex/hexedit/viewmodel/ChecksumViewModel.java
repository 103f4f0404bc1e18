/*
 * Computes a checksum or message digest over a byte range of a buffer on a background executor and
 * publishes the hex text through the observable result field. The constructor fills the list of
 * algorithm names and selects the first one, so a name is selected from the start. computeChecksum
 * picks a Digester for the selected name and passes it, with the range, to a DigestTask, which
 * later writes the outcome into result.
 */
package com.dratenex.hexedit.viewmodel;

import action.PropertyCallback;

import androidx.lifecycle.ViewModel;

import com.dratenex.base.BaseApp;

import app.adapter.CodeTextWatcher;

import in.mfile.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;

import app.commons.hex.SpannedBuffer;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableBoolean;

import app.files.AppUtils;

public class ChecksumViewModel extends ViewModel {
   /**
    * The six selectable names; their order sets the default, which is the first entry, "CRC32".
    */
   public final ArrayList algorithmNames = new ArrayList();
   public final ObservableField algorithm = new ObservableField();
   public final ObservableField result = new ObservableField();
   public final ObservableBoolean progress = new ObservableBoolean();
   public final ObservableBoolean busy = new ObservableBoolean();
   public volatile boolean cancelled;

   public ChecksumViewModel() {
      Collections.addAll(this.algorithmNames, new String[]{"CRC32", "Adler32", "MD5", "SHA1", "SHA256", "SHA512"});
      // The callback is registered before the first set, so it also sees the initial selection.
      PropertyCallback callback = new PropertyCallback(this, 2);
      this.algorithm.addOnPropertyChangedCallback(callback);
      this.algorithm.set((CharSequence)this.algorithmNames.get(0));
   }

   public final void computeChecksum(long start, long end, SpannedBuffer data) {
      ObservableField algorithm = this.algorithm;
      // Concatenating with "" turns a null selection into the text "null", which matches neither
      // checksum and so goes to the MessageDigest lookup.
      String name = "" + algorithm.get();
      boolean progressFlag = this.progress.get();
      Digester digester;
      // CRC32 and Adler32 are checksums, everything else goes through MessageDigest
      if (!name.equals("CRC32")) {
         if (!name.equals("Adler32")) {
            try {
               // The selected name is passed to MessageDigest unchanged; a name it does not know
               // throws and leaves digester null.
               MessageDigest instance = MessageDigest.getInstance(name);
               digester = new CodeTextWatcher(19, instance);
            } catch (NoSuchAlgorithmException e) {
               e.printStackTrace();
               digester = null;
            }
         } else {
            digester = new ChecksumDigester(3, progressFlag);
         }
      } else {
         digester = new ChecksumDigester(2, progressFlag);
      }

      // A null digester means the lookup failed, so a toast names the algorithm and no task
      // starts.
      if (digester == null) {
         BaseApp.showToast(AppUtils.getFormattedString(R.string.algorithm_not_found, algorithm.get()));
         return;
      }
      // The digest runs on the I/O executor, and result is filled in later by the task, not by
      // this method.
      BaseApp.instance.dbExecutor.ioExecutor.execute(new DigestTask(this, data, start, end, digester));
   }
}
