package app.commons.hex;

import android.graphics.Paint;
import app.archive2.EditorView;
import codec.HexCodec;
import rbtree.IndexFlagPair;

/**
 * Layout metrics of HexView, computed from the page width and the number of bytes per line.
 */
public final class HexLayout {
    /**
     * Styles 32 and 33 of the shared colour scheme.
     */
    public final IndexFlagPair addressPaint;
    public final IndexFlagPair dataPaint;

    /**
     * Number of hex digits in the address column
     */
    public int charHeight;

    /**
     * 0 while the cursor is in the hex column, otherwise it is in the text column
     */
    public int inputMode = 0;

    /**
     * Width of the address column including one gap character
     */
    public int addressStartX;
    /**
     * Same value as addressStartX
     */
    public int separatorX;
    /**
     * X position of data field (hex characters)
     */
    public int dataStartX;
    /**
     * Width of the hex column
     */
    public int asciiStartX;
    /**
     * X position where the hex column ends
     */
    public int dataEndX;
    /**
     * X position of the text column
     */
    public int rowHeight;
    /**
     * Width of the text column including margins
     */
    public int textColumnWidth;

    /**
     * number of bytes displayed in one line
     */
    public int bytesPerLine = 8;
    /**
     * preallocated byte buffer
     */
    public final byte[] dataBuffer = new byte[4096];
    /**
     * preallocated int buffer
     */
    public final int[] colorBuffer = new int[4096];

    public final EditorView typefaceHolder;

    /**
     * Single-character scratch buffer
     */
    public final char[] charBuffer = new char[1];

    public final PaintHolder paintHolder = new PaintHolder();

    /**
     * Scratch buffer of 16 characters
     */
    public final char[] charCache = new char[16];
    public final int width;
    public final SpannedBuffer document;

    public HexLayout(SpannedBuffer document, int pageWidth, int bytesPerLine) {
        this.document = document;
        this.width = pageWidth;
        this.typefaceHolder = EditorView.obtainShared();
        this.addressPaint = typefaceHolder.getEntry(32);
        this.dataPaint = typefaceHolder.getEntry(33);

        long count = document.pieces.length;
        int length = HexCodec.addressDigits(count);
        computeMetrics(pageWidth, length, bytesPerLine);
    }

    /**
     * Precalculate layout settings for a certain page width value.
     *
     * @param maxWidth Page width to fit
     * @param addressLetters Number of address digits
     * @param bytesPerLine Number of data bytes per text line
     */
    public final void computeMetrics(int maxWidth, int addressLetters, int bytesPerLine) {
        this.charHeight = addressLetters;
        this.bytesPerLine = bytesPerLine;

        int addressWidth = addressLetters + 1;
        int hexWidth = 3 * bytesPerLine - 1;
        // Line width in characters: address, gap, hex digits with separators, spacing, text bytes
        // and a margin. For 8 bytes and 8 address digits: 9+1+23+3+8+1 = 45.
        int lineWidth = addressWidth + 1 + hexWidth + 3 + bytesPerLine + 1;

        // Target width of one character in pixels so that a full line fits the page width.
        int maxPixelsPerChar = (int) ((float) maxWidth / (float) lineWidth);

        float[] charWidth = new float[1];
        PaintHolder paintHolder = this.paintHolder;
        Paint paint = paintHolder.textPaint;
        // Text size grows from 1 until a glyph reaches the target width, so the chosen size can
        // overshoot by one step. The loop does not end if the target is never reached.
        for (int i = 1; ; i++) {
            paint.setTextSize(i);
            paint.getTextWidths("X", charWidth);
            if ((int) charWidth[0] >= maxPixelsPerChar) {
                paintHolder.applyTextSize(i);
                int charWidth1 = paintHolder.charWidth;
                // addressStartX and separatorX share the address width; data starts one character
                // after it.
                this.dataStartX = (separatorX = addressStartX = charWidth1 * addressWidth) + charWidth1;
                int bpl = this.bytesPerLine;
                this.asciiStartX = charWidth1 * (1 + bpl * 3);
                // The field named rowHeight holds the X where the text column begins, one
                // character past dataEndX.
                this.rowHeight = (this.dataEndX = addressStartX + asciiStartX + charWidth1) + charWidth1;
                this.textColumnWidth = charWidth1 * (bpl + 2);
                break;
            }
        }
    }

    /**
     * Total height of all lines.
     */
    public final long getContentHeight() {
        // Adds one line beyond length/bytesPerLine so a final partial line and the end-of-data
        // caret are covered.
        return paintHolder.lineHeight * (1L + document.pieces.length / bytesPerLine);
    }

    public final long getLineY(long lineNumber) {
        return paintHolder.lineHeight * lineNumber;
    }

    public final int getColumnX(long position) {
        int baseX;
        long offsetX;
        if (inputMode == 0) {
            int revision = document.nibble;

            // Each byte takes 3 characters in the hex column, so byte 2 with the low nibble
            // pending is at 3*2 + 1 characters.
            long pixels = paintHolder.charWidth * 3L;
            position %= bytesPerLine;
            // revision 1 moves the caret one character to the right, onto the low nibble.
            offsetX = revision * paintHolder.charWidth + pixels * position;
            baseX = dataStartX;
        } else {
            int cw = paintHolder.charWidth;
            offsetX = (position % bytesPerLine) * cw;
            baseX = rowHeight;
        }
        return (int) (baseX + offsetX);
    }

    public final long getLineStartY(long position) {
        return paintHolder.lineHeight * (position / bytesPerLine);
    }

    public final long getOffsetBottom(long position) {
        return paintHolder.lineHeight * ((position / bytesPerLine) + 1L);
    }

    public final CursorPosition positionAt(long line, int x, boolean clampToLineEnd) {
        long max = document.pieces.length;
        long y = Math.max(0L, line);
        long bytesPerLines = max / bytesPerLine;
        // The line is clamped to 0..length/bytesPerLine, the last line holding the end position.
        y = Math.min(y, bytesPerLines);
        int nibble;
        long nibbleIndex;
        if (inputMode == 0) {
            long left = Math.max(0L, (x - (long) this.dataStartX) / (long) paintHolder.charWidth);
            long bpl3 = this.bytesPerLine * 3L;
            nibbleIndex = Math.min((int) left, bpl3);
            // Any character past the first of a 3-character group, including the space, maps to
            // the low nibble.
            nibble = nibbleIndex % 3 != 0 ? 1 : 0;
            nibbleIndex /= 3;
        } else {
            nibbleIndex = Math.min(Math.max(0, (x - this.rowHeight) / paintHolder.charWidth), this.bytesPerLine);
            nibble = 0;
        }
        // Unless line-end clamping is asked for, a tap past the last column is pulled back to the
        // last byte.
        if (!clampToLineEnd && nibbleIndex >= this.bytesPerLine) {
            nibbleIndex = this.bytesPerLine - 1;
        }
        x = (int) nibbleIndex;
        long offset = y * this.bytesPerLine + x;
        // Positions past the data snap to the end offset with the high nibble.
        if (offset >= max) {
            offset = max;
            nibble = 0;
        }
        return new CursorPosition(nibble, offset);
    }
}
