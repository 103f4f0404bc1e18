/*
 * Main-thread handler that, on message 5, calls notifyChange on each DataTypeItem of its view
 * model, so every row re-reads the bytes last copied into the shared buffer. It ignores every
 * other message code.
 */
package com.dratenex.hexedit.viewmodel;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Iterator;

class DataTypeViewModel$1 extends Handler {
   public final DataTypeViewModel viewModel;

   public DataTypeViewModel$1(DataTypeViewModel viewModel, Looper looper) {
      super(looper);
      this.viewModel = viewModel;
   }

   @Override
   public void handleMessage(Message message) {
      // Message 5 refreshes every data type row
      if (message.what == 5) {
         Iterator iterator = this.viewModel.items.iterator();

         while(iterator.hasNext()) {
            DataTypeItem item = (DataTypeItem)iterator.next();
            item.notifyChange();
         }

      }
   }
}
