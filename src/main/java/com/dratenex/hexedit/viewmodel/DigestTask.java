/*
 * Runnable that streams the byte range from start to end of a SpannedBuffer into a Digester and
 * stores the hex of the digest in the view model's result field. Any exception during the write
 * stores its localized message instead, and no digest is read.
 */
package com.dratenex.hexedit.viewmodel;

import digest.DigestUpdater;

import app.commons.hex.SpannedBuffer;

import androidx.databinding.ObservableField;

import app.files.AppUtils;

public final class DigestTask implements Runnable {
   public final ChecksumViewModel viewModel;
   public final SpannedBuffer data;
   public final long start;
   public final long end;
   public final Digester digest;

   public DigestTask(ChecksumViewModel viewModel, SpannedBuffer data, long start, long end, Digester digest) {
      this.viewModel = viewModel;
      this.data = data;
      this.start = start;
      this.end = end;
      this.digest = digest;
   }

   @Override
   public final void run() {
      ObservableField result = this.viewModel.result;

      try {
         this.data.writeRange(this.start, this.end, new DigestUpdater(this));
      } catch (Exception e) {
         result.set(e.getLocalizedMessage());
         return;
      }

      result.set(AppUtils.bytesToHex(this.digest.getDigest()));
   }
}
