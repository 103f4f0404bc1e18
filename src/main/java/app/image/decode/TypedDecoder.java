/*
 * A ResourceDecoder whose type fixes the expected source class and the result. Types 0 and 1 check
 * a ByteBuffer or InputStream header for the avif brand but decode to null. Types 2 and 3 wrap a
 * Bitmap or Drawable as given, and any other type wraps a File.
 */
package app.image.decode;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.icon.BitSetIntArray;

import com.bumptech.glide.load.engine.Resource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

import commons.text.AppUtils;

import com.bumptech.glide.load.resource.SimpleResource;

public final class TypedDecoder implements ResourceDecoder {
    public final int type;

    public TypedDecoder(int type) {
        this.type = type;
    }

    @Override
    public final boolean handles(Object source, Options options) throws IOException {
        switch (type) {
            case 0: {
                ByteBuffer buf = (ByteBuffer) source;
                byte[] header = new byte[24];
                // Consumes 24 bytes from the buffer's current position, and throws if fewer
                // remain.
                buf.get(header);
                // The major brand in mask is checked first, then each listed brand; if no file
                // type box is found or nothing matches, isAvifBuffer decides.
                BitSetIntArray boxType =
                        AppUtils.readFileTypeBox(ByteBuffer.wrap(header));
                // 1635150182 is the 'avif' brand
                if (boxType != null) {
                    if (boxType.mask == 1635150182) {
                        return true;
                    }
                    for (int brand : boxType.values) {
                        if (brand == 1635150182) {
                            return true;
                        }
                    }
                }
                return AppUtils.isAvifBuffer(ByteBuffer.wrap(header));
            }
            case 1: {
                InputStream is = (InputStream) source;
                byte[] header = new byte[24];
                // A single read may return fewer than 24 bytes, so only size bytes are wrapped for
                // the checks.
                int size = is.read(header);
                BitSetIntArray boxType =
                        AppUtils.readFileTypeBox(ByteBuffer.wrap(header, 0, size));
                if (boxType != null) {
                    if (boxType.mask == 1635150182) {
                        return true;
                    }
                    for (int brand : boxType.values) {
                        if (brand == 1635150182) {
                            return true;
                        }
                    }
                }
                return AppUtils.isAvifBuffer(ByteBuffer.wrap(header, 0, size));
            }
            case 2: {
                Bitmap bitmap = (Bitmap) source;
                // Bitmaps are accepted unconditionally; the cast only rejects other source types.
                return true;
            }
            case 3: {
                Drawable drawable = (Drawable) source;
                return true;
            }
            default: {
                return true;
            }
        }
    }

    @Override
    public final Resource decode(Object source, int width, int height, Options options) {
        switch (this.type) {
            case 0: {
                // Types 0 and 1 recognise avif sources but do not decode them, and return null.
                return null;
            }

            case 1: {
                return null;
            }

            case 2: {
                Bitmap bitmap = (Bitmap) source;
                // The bitmap is wrapped as it is, with no resizing to width or height.
                return new SimpleResource(bitmap);
            }

            case 3: {
                Drawable drawable = (Drawable) source;
                // A null drawable gives null; otherwise kind 1 marks it as an arbitrary Drawable
                // with nothing to free on recycle.
                return drawable != null
                        ? new DrawableResource(drawable, 1)
                        : null;
            }

            default: {
                File file = (File) source;
                // Any type above 3 expects a File and wraps it unchanged.
                return new SimpleResource(file);
            }
        }
    }
}
