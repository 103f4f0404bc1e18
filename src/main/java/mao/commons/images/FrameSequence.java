/*
 * Parses the RIFF/WebP chunk layout directly to find an animated WebP's canvas size, loop count
 * and frames, and repackages each frame's image chunks as a standalone WebP so BitmapFactory can
 * decode it; for any other image only the bounds are probed. Drawing goes through a State:
 * createState registers it in the static states map under a fresh handle, the static getFrame
 * resolves that handle and composes frames in order onto the State's own canvas, and destroy
 * unregisters it. Because each State keeps its own canvas, several players of one sequence never
 * disturb each other.
 */
package mao.commons.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A decoded animated image. An animated WebP is split into its frames, each decoded with
 * BitmapFactory and composed on a canvas the size of the image; any other image BitmapFactory
 * reads (a HEIF sequence, a still WebP) is one frame. A State's nativeState is the handle
 * getFrame looks the decoding state up by.
 */
public final class FrameSequence
{
    /**
     * Live States by handle, shared by all sequences and threads, hence the concurrent map; a
     * handle is gone once its State is destroyed.
     */
    static final ConcurrentHashMap<Long, State> states = new ConcurrentHashMap<>();
    /**
     * incrementAndGet makes the first handle 1, so 0 never names a live State and serves as the
     * destroyed marker.
     */
    static final AtomicLong lastHandle = new AtomicLong();

    public final int width;
    public final int height;
    public final boolean opaque;
    public final int frameCount;
    public final int defaultLoopCount;

    /**
     * The whole encoded file; still images are decoded from it again on every draw.
     */
    final byte[] data;
    // animated WebP frames; null for a single image
    final Frame[] frames;

    /**
     * One ANMF frame: placement and size on the canvas in pixels, duration in milliseconds,
     * whether it alpha-blends over the canvas, whether its area is cleared before the next frame,
     * and its chunks wrapped as a still WebP.
     */
    static final class Frame
    {
        int x;
        int y;
        int w;
        int h;
        int duration;
        boolean blend;
        boolean dispose;
        byte[] webp;
    }

    private FrameSequence(byte[] data, Frame[] frames, int width, int height, boolean opaque, int loopCount)
    {
        this.data = data;
        this.frames = frames;
        this.width = width;
        this.height = height;
        this.opaque = opaque;
        this.frameCount = frames == null ? 1 : frames.length;
        this.defaultLoopCount = loopCount;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public boolean isOpaque()
    {
        return opaque;
    }

    public int getFrameCount()
    {
        return frameCount;
    }

    public int getDefaultLoopCount()
    {
        return defaultLoopCount;
    }

    public static FrameSequence decodeByteArray(byte[] data, int offset, int length)
    {
        if (data == null)
            throw new IllegalArgumentException();
        // A range running past the array is rejected; the range is then copied, so the sequence
        // never shares the caller's array.
        if (offset < 0 || length < 0 || offset + length > data.length)
            throw new IllegalArgumentException("invalid offset/length parameters");
        byte[] bytes = new byte[length];
        System.arraycopy(data, offset, bytes, 0, length);
        return decode(bytes);
    }

    public static FrameSequence decodeByteBuffer(ByteBuffer buffer)
    {
        if (buffer == null)
            throw new IllegalArgumentException();
        // duplicate has its own position, so reading the remaining bytes leaves the caller's
        // buffer position unchanged.
        ByteBuffer b = buffer.duplicate();
        byte[] bytes = new byte[b.remaining()];
        b.get(bytes);
        return decode(bytes);
    }

    /**
     * Little-endian read; a value with the top bit set comes out negative, which chunk parsing
     * treats as invalid. Bytes 10 00 00 00 give 16.
     */
    static int le32(byte[] d, int p)
    {
        return (d[p] & 0xff) | (d[p + 1] & 0xff) << 8 | (d[p + 2] & 0xff) << 16 | (d[p + 3] & 0xff) << 24;
    }

    static int le24(byte[] d, int p)
    {
        return (d[p] & 0xff) | (d[p + 1] & 0xff) << 8 | (d[p + 2] & 0xff) << 16;
    }

    /**
     * Compares the four bytes at p with the tag's characters; the caller must keep p + 4 within
     * the array.
     */
    static boolean isTag(byte[] d, int p, String tag)
    {
        for (int i = 0; i < 4; i++)
            if (d[p + i] != tag.charAt(i))
                return false;
        return true;
    }

    static FrameSequence decode(byte[] d)
    {
        // 30 bytes cover the RIFF header and a full VP8X chunk, so the flags byte at 20 and the
        // canvas size at 24 and 27 are in bounds; only a VP8X file with the animation flag (2) is
        // parsed here, anything else goes to BitmapFactory.
        if (d.length >= 30 && isTag(d, 0, "RIFF") && isTag(d, 8, "WEBP") && isTag(d, 12, "VP8X")
                && (d[20] & 2) != 0)
            return decodeAnimatedWebp(d);

        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(d, 0, d.length, o);
        // inJustDecodeBounds only measures; a non-positive size means BitmapFactory could not read
        // the data, and null is returned.
        if (o.outWidth <= 0 || o.outHeight <= 0)
            return null;
        // A still image is shown once.
        return new FrameSequence(d, null, o.outWidth, o.outHeight, false, 1);
    }

    private static FrameSequence decodeAnimatedWebp(byte[] d)
    {
        // The VP8X alpha flag decides opacity; canvas width and height are stored minus one, so
        // stored bytes FF 01 00 give 511 + 1 = 512.
        boolean alpha = (d[20] & 0x10) != 0;
        int width = le24(d, 24) + 1;
        int height = le24(d, 27) + 1;
        int loopCount = 0;
        ArrayList<Frame> frames = new ArrayList<>();
        // The RIFF size counts the bytes after the first 8, so the walk stops at the declared end
        // or the real end of the data, whichever is first.
        int end = Math.min(d.length, 8 + le32(d, 4));
        int p = 12;
        // Chunks start at 12, after 'RIFF', its size and 'WEBP'; each has a 4-byte tag and a
        // 4-byte size, and a negative or overrunning size ends the walk while keeping the frames
        // found so far.
        while (p + 8 <= end)
        {
            int size = le32(d, p + 4);
            int body = p + 8;
            if (size < 0 || body + size > end)
                break;
            if (isTag(d, p, "ANIM") && size >= 6)
            {
                // The ANIM loop count is the little-endian 16-bit value following 4 background
                // colour bytes.
                loopCount = (d[body + 4] & 0xff) | (d[body + 5] & 0xff) << 8;
            } else if (isTag(d, p, "ANMF") && size >= 16)
            {
                Frame f = new Frame();
                // Offsets are stored halved, so a stored 5 puts the frame at x = 10; width and
                // height are stored minus one, like the canvas size.
                f.x = le24(d, body) * 2;
                f.y = le24(d, body + 3) * 2;
                f.w = le24(d, body + 6) + 1;
                f.h = le24(d, body + 9) + 1;
                f.duration = le24(d, body + 12);
                // With flag bit 2 set the frame overwrites instead of blending; bit 1 clears its
                // area after it is shown. The frame's own chunks follow the 16-byte ANMF header.
                int flags = d[body + 15];
                f.blend = (flags & 2) == 0;
                f.dispose = (flags & 1) != 0;
                f.webp = stillWebp(d, body + 16, body + size, f.w, f.h);
                frames.add(f);
            }
            // Chunk bodies are padded to even length, so a 7-byte chunk moves p on by 8 + 7 + 1 =
            // 16.
            p = body + size + (size & 1);
        }
        // A file flagged animated but without a usable frame yields null, like an unreadable
        // still.
        if (frames.isEmpty())
            return null;
        return new FrameSequence(d, frames.toArray(new Frame[0]), width, height, !alpha, loopCount);
    }

    /**
     * Wraps one frame's ALPH and VP8/VP8L chunks as a still WebP file BitmapFactory can read.
     */
    private static byte[] stillWebp(byte[] d, int from, int to, int w, int h)
    {
        // Keeps only ALPH, VP8 and VP8L chunks; a chunk whose size is invalid or overruns the
        // frame takes the rest of the frame, which also ends the walk.
        ByteArrayOutputStream chunks = new ByteArrayOutputStream();
        boolean alph = false;
        int p = from;
        while (p + 8 <= to)
        {
            int size = le32(d, p + 4);
            int len = 8 + size + (size & 1);
            if (size < 0 || p + len > to)
                len = to - p;
            if (isTag(d, p, "ALPH"))
                alph = true;
            if (isTag(d, p, "ALPH") || isTag(d, p, "VP8 ") || isTag(d, p, "VP8L"))
                chunks.write(d, p, len);
            p += len;
        }
        byte[] c = chunks.toByteArray();
        // A 30-byte header: 12 for RIFF, size and WEBP, 8 for the VP8X tag and size, 10 of VP8X
        // payload. The RIFF size excludes the first 8, so 100 bytes of chunks give a 130-byte file
        // with RIFF size 122.
        ByteBuffer out = ByteBuffer.allocate(30 + c.length).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        out.put(new byte[]{'R', 'I', 'F', 'F'}).putInt(22 + c.length).put(new byte[]{'W', 'E', 'B', 'P'});
        // The alpha flag is set only when an ALPH chunk was copied; three zero bytes complete the
        // flags field.
        out.put(new byte[]{'V', 'P', '8', 'X'}).putInt(10).put((byte) (alph ? 0x10 : 0)).put(new byte[3]);
        // Width and height minus one are written as 3-byte little-endian values, mirroring how
        // they were read.
        out.put((byte) (w - 1)).put((byte) ((w - 1) >> 8)).put((byte) ((w - 1) >> 16));
        out.put((byte) (h - 1)).put((byte) ((h - 1) >> 8)).put((byte) ((h - 1) >> 16));
        out.put(c);
        return out.array();
    }

    /**
     * Each call makes an independent State with its own handle and canvas, which stays in the
     * states map until destroyed.
     */
    public State createState()
    {
        State s = new State(this);
        s.nativeState = lastHandle.incrementAndGet();
        states.put(s.nativeState, s);
        return s;
    }

    /**
     * Draws frame index into output and returns how long it is shown, in ms. previousFrame is the
     * frame two before, which the composed canvas kept here makes unneeded.
     */
    public static long getFrame(long nativeState, int index, Bitmap output, int previousFrame)
    {
        // A destroyed or never-issued handle is absent from the map and throws.
        State s = states.get(nativeState);
        if (s == null)
            throw new IllegalStateException("attempted to draw destroyed FrameSequenceState");
        return s.getFrame(index, output);
    }

    public static final class State
    {
        public long nativeState;
        final FrameSequence sequence;
        final Paint copy = new Paint();
        Bitmap canvasBitmap;
        Canvas canvas;
        int lastIndex = -1;

        State(FrameSequence sequence)
        {
            this.sequence = sequence;
            copy.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        }

        public synchronized long getFrame(int index, Bitmap output)
        {
            // Only ARGB_8888 is accepted; the output is cleared before drawing, so nothing it held
            // before shows through transparent areas.
            if (output == null || output.getConfig() != Bitmap.Config.ARGB_8888)
                throw new IllegalArgumentException("Bitmap passed must be non-null and ARGB_8888");
            if (nativeState == 0L)
                throw new IllegalStateException("attempted to draw destroyed FrameSequenceState");
            FrameSequence seq = sequence;
            Canvas out = new Canvas(output);
            output.eraseColor(Color.TRANSPARENT);
            // A still image is decoded from the full data on every call and drawn into the image's
            // bounds; its duration is 0.
            if (seq.frames == null)
            {
                Bitmap b = BitmapFactory.decodeByteArray(seq.data, 0, seq.data.length);
                if (b != null)
                {
                    out.drawBitmap(b, null, new Rect(0, 0, seq.width, seq.height), copy);
                    b.recycle();
                }
                return 0;
            }
            // The composition canvas is made on first use and reused until destroy recycles it.
            if (canvasBitmap == null)
            {
                canvasBitmap = Bitmap.createBitmap(seq.width, seq.height, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(canvasBitmap);
            }
            // Composition continues from the frame after the last one drawn: with lastIndex 4,
            // index 7 draws 5, 6 and 7. An index at or below lastIndex, such as 0 after the last
            // frame, clears the canvas and redraws from frame 0.
            int start = lastIndex + 1;
            if (index < start)
            {
                canvasBitmap.eraseColor(Color.TRANSPARENT);
                start = 0;
            }
            for (int i = start; i <= index; i++)
                drawFrame(i);
            lastIndex = index;
            // The SRC paint copies the canvas pixels, alpha included, instead of blending them
            // into the cleared output.
            out.drawBitmap(canvasBitmap, 0, 0, copy);
            return seq.frames[index].duration;
        }

        private void drawFrame(int i)
        {
            Frame[] frames = sequence.frames;
            // A previous frame marked for disposal has its rectangle cleared to transparent first,
            // even when this frame then fails to decode.
            if (i > 0 && frames[i - 1].dispose)
            {
                Frame p = frames[i - 1];
                canvas.drawRect(p.x, p.y, p.x + p.w, p.y + p.h, clearPaint());
            }
            Frame f = frames[i];
            Bitmap b = BitmapFactory.decodeByteArray(f.webp, 0, f.webp.length);
            if (b == null)
                return;
            // A null paint alpha-blends over the canvas; the SRC paint replaces the pixels inside
            // the frame's rectangle.
            canvas.drawBitmap(b, null, new Rect(f.x, f.y, f.x + f.w, f.y + f.h), f.blend ? null : copy);
            b.recycle();
        }

        private static Paint clearPaint()
        {
            Paint p = new Paint();
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            return p;
        }

        /**
         * Removing the handle makes the static getFrame throw for it, and zero in nativeState
         * makes this State's getFrame throw; being synchronized, it never runs while a frame is
         * being composed.
         */
        public synchronized void destroy()
        {
            states.remove(nativeState);
            nativeState = 0L;
            if (canvasBitmap != null)
            {
                canvasBitmap.recycle();
                canvasBitmap = null;
                canvas = null;
            }
        }
    }
}
