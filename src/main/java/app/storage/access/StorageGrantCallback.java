/*
 * Answers a confirm dialog: on a positive answer it hands the stored request and tree URI to the
 * current activity's launchFileOperation; ThemedActivity.requestTreeAccess creates it with kind 0.
 */
package app.storage.access;

import android.net.Uri;

import app.archive2.ExtractCallback;

import app.dialog4.BooleanCallback;
import app.dialog4.ConfirmListener;

import com.dratenex.base.BaseApp;

public final class StorageGrantCallback implements BooleanCallback, ConfirmListener {

   public final Uri uri;
   public final ExtractCallback request;
   public final int kind;


   public StorageGrantCallback(ExtractCallback request, Uri uri, int kind) {
      this.kind = kind;
      this.request = request;
      this.uri = uri;
   }

   @Override
   public final void onConfirm(boolean confirmed) {
      // Every kind, unknown ones included, behaves the same way, and a declined dialog does
      // nothing.
      switch (this.kind) {
         case 0:
         default:
            if (confirmed) {
               BaseApp.currentActivity.launchFileOperation(this.request, this.uri);
            }
            break;
         case 1:
            if (confirmed) {
               BaseApp.currentActivity.launchFileOperation(this.request, this.uri);
            }
      }
   }
}
