/*
 * Hands out bitmaps of width w and height h, and takes them back.
 */
package mao.commons.images;

import android.graphics.Bitmap;

public interface BitmapPool
{
    Bitmap obtain(int w, int h);

    void recycle(Bitmap b);
}
