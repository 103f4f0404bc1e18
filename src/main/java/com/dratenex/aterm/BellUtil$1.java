/*
 * Message handler that acts only on messages whose what code is 6555.
 */
package com.dratenex.aterm;

import android.os.Handler;
import android.os.Message;

class BellUtil$1 extends Handler {
   @Override
   public
   void handleMessage(Message msg) {
      if (msg.what == 6555) {
         throw null;
      }
   }
}
