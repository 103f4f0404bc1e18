/*
 * Holds the bytes at the selection end of a SpannedBuffer and the list of rows that decode them as
 * numbers. setData must come first: it stores the buffer and rebuilds the nineteen rows.
 * scheduleRefresh then copies up to eight bytes into the shared buffer and posts a delayed message
 * 5, whose handler notifies every row.
 */
package com.dratenex.hexedit.viewmodel;

import android.os.Handler;
import android.os.Looper;

import app.hex.codec.ScalarCodec;

import app.commons.hex.Selections;
import app.commons.hex.SpannedBuffer;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.BaseObservable;

public final class DataTypeViewModel extends BaseObservable {
   public SpannedBuffer data;
   public long startOffset;
   public int bytesRead;
   public final StringBuilder textBuffer = new StringBuilder(32);
   public final ObservableArrayList items = new ObservableArrayList();
   /**
    * Shared eight byte window that every row reads; bytesRead tells how many of its bytes are
    * valid.
    */
   public final byte[] buffer = new byte[8];
   /**
    * Stays -1 until the first refresh that finds a valid selection.
    */
   public long endOffset = -1L;
   public final Handler handler = new DataTypeViewModel$1(this, Looper.getMainLooper());

   public final void setData(SpannedBuffer data) {
      this.data = data;
      ObservableArrayList items = this.items;
      // Clearing first means a second call to setData still leaves nineteen rows, not
      // thirty-eight.
      items.clear();
      // Codec codes 10 to 18 are added before 0 to 9, and this is the order of the list.
      items.add(new DataTypeItem(this, new ScalarCodec(10)));
      items.add(new DataTypeItem(this, new ScalarCodec(11)));
      items.add(new DataTypeItem(this, new ScalarCodec(12)));
      items.add(new DataTypeItem(this, new ScalarCodec(13)));
      items.add(new DataTypeItem(this, new ScalarCodec(14)));
      items.add(new DataTypeItem(this, new ScalarCodec(15)));
      items.add(new DataTypeItem(this, new ScalarCodec(16)));
      items.add(new DataTypeItem(this, new ScalarCodec(17)));
      items.add(new DataTypeItem(this, new ScalarCodec(18)));
      items.add(new DataTypeItem(this, new ScalarCodec(0)));
      items.add(new DataTypeItem(this, new ScalarCodec(1)));
      items.add(new DataTypeItem(this, new ScalarCodec(2)));
      items.add(new DataTypeItem(this, new ScalarCodec(3)));
      items.add(new DataTypeItem(this, new ScalarCodec(4)));
      items.add(new DataTypeItem(this, new ScalarCodec(5)));
      items.add(new DataTypeItem(this, new ScalarCodec(6)));
      items.add(new DataTypeItem(this, new ScalarCodec(7)));
      items.add(new DataTypeItem(this, new ScalarCodec(8)));
      items.add(new DataTypeItem(this, new ScalarCodec(9)));
   }

   public final void scheduleRefresh(int delay) {
      SpannedBuffer data = this.data;
      // Does nothing before setData, or when either selection key gives a negative position.
      if (data != null) {
         long start = data.getStart(Selections.SELECTION_START_KEY);
         long end = data.getStart(Selections.SELECTION_END_KEY);
         if (start >= 0L && end >= 0L) {
            this.startOffset = start;
            this.endOffset = end;
            // Read up to 8 bytes from the selection end, bounded by the data length
            long limit = end + 8L;
            long length = data.pieces.length;
            long readEnd = limit;
            if (limit > length) {
               readEnd = length;
            }

            this.bytesRead = data.getBytes(end, readEnd, this.buffer);
            Handler handler = this.handler;
            // Removing any pending message before posting merges quick successive calls into one
            // refresh, timed by the last delay.
            handler.removeMessages(5);
            handler.sendEmptyMessageDelayed(5, (long)delay);
            this.notifyChange();
         }
      }
   }
}
