/*
 * Draws the diff overlay on top of two side-by-side editors. It paints coloured bands over changed
 * line blocks in each editor and small double-chevron marks at the first line of a block when the
 * opposite document is editable. It also paints per-character highlights inside each block and
 * curved ribbons joining matching blocks across the gap between the editors. onDraw walks the
 * visible lines of each editor and looks up the block covering each line; it calls computeDiff,
 * which diffs the bytes of the block's two line ranges and caches the result on the block for
 * later frames. drawSegment turns each character range into row rectangles, and the view repaints
 * when either editor calls onDismiss.
 */
package commons.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.util.Collections;
import java.util.List;

import app.util4.BindingAdapters;
import app.bytes.ByteArraySlice;
import com.google.android.material.datepicker.TwoIntsAndObject;
import app.diff.DiffChange;
import ranges.RangePair;
import zendelor.Scintilla;
import search.DiffBlockSearch;
import app.files.task.TimeoutGuard;

public final class DiffHighlightView
    extends View implements Dismissible
{
    public final TextDiffView diffView;
    /**
     * The Paint and Path are reused across frames so onDraw allocates none per draw; the colour is
     * set again before every fill.
     */
    public final Paint paint = new Paint();
    public final Path path = new Path();

    public DiffHighlightView(TextDiffView view, Context context)
    {
        super(context);
        this.diffView = view;
        // Registering with both editors means a dismiss in either one triggers invalidate and a
        // full repaint of the overlay.
        view.edit1.addOnDismissListener(this);
        view.edit2.addOnDismissListener(this);
    }

    @Override
    public void onDismiss() {
        invalidate();
    }

    /**
     * Line ranges are half-open, [start, end), in each document; the result goes into
     * diffBlock.buffer, and a block whose buffer is already non-null is left untouched, so the
     * byte diff runs once per block rather than once per frame.
     */
    public void computeDiff(TextLayout layout1, TextLayout layout2,
            DiffChange diffBlock, int sciLine1_start, int sciLine1_end,
            int sciLine2_start, int sciLine2_end)
    {
        final long ptr1 = layout1.layoutPtr;
        final long ptr2 = layout2.layoutPtr;

        // An empty range on either side has nothing to compare character by character, so its
        // buffer stays null.
        if (sciLine1_start == sciLine1_end) return;
        if (sciLine2_start == sciLine2_end) return;

        if (diffView.diffHighlighter == null) {
            return;
        }

        var block = (TwoIntsAndObject) diffBlock.buffer;
        if (block != null) return;

        // Each side is cut to at most 131072 bytes from the start of its first line, so a huge
        // block compares only its leading part and its highlights stop there.
        final int MAX_DIFF_SIZE = 1024 * 128;

        var doc = diffView.getDoc1();
        int pos1_start = NativeUtils.getPositionFromLine0(ptr1, sciLine1_start);
        int pos1_end = NativeUtils.getLineEndPosition0(ptr1, sciLine1_end - 1);
        if (pos1_end - pos1_start > MAX_DIFF_SIZE) {
            pos1_end = pos1_start + MAX_DIFF_SIZE; // limit diff size
        }
        byte[] bytes1 = doc.getTextBytes(pos1_start, pos1_end);

        // doc is reused for the second document, with the same clamping and positions taken from
        // layout2.
        doc = diffView.getDoc2();
        int pos2_start = NativeUtils.getPositionFromLine0(ptr2, sciLine2_start);
        int pos2_end = NativeUtils.getLineEndPosition0(ptr2, sciLine2_end - 1);
        if (pos2_end - pos2_start > 1024 * 128) {
            pos2_end = pos2_start + MAX_DIFF_SIZE; // limit diff size
        }
        byte[] bytes2 = doc.getTextBytes(pos2_start, pos2_end);

        var diffHighlighter = diffView.diffHighlighter;
        var diffFlags = diffView.diffFlags;

        TwoIntsAndObject diff2;
        if (bytes1 != null && bytes2 != null) {
            var seq1 = new ByteArraySlice(bytes1, 0, bytes1.length);
            var seq2 = new ByteArraySlice(bytes2, 0, bytes2.length);
            // mode is 2 when flag bit 8 is set, otherwise 3 when bit 2 or bit 4 is set and 1 when
            // neither is; diffFlags 4 gives 3 and diffFlags 10 gives 2.
            int mode = 2;
            if ((diffFlags & 8) != 8) {
                if ((diffFlags & 2) != 2 && (diffFlags & 4) != 4) {
                    mode = 1;
                } else {
                    mode = 3;
                }
            }
            List list;
            try {
                // wordFirst chooses between the two diff routines; each call gets its own
                // TimeoutGuard.
                list = diffHighlighter.wordFirst
                        ? BindingAdapters.diffCleaned(seq1, seq2, mode, new TimeoutGuard())
                        : BindingAdapters.diffByAlgorithm(seq1, seq2, mode, new TimeoutGuard());
            } catch (Exception e) {
                e.printStackTrace();
                // A failing diff stores an empty list rather than null, so the block counts as
                // computed and the failure is not retried every frame.
                list = Collections.EMPTY_LIST;
            }
            // Ranges in the list are offsets into bytes1 and bytes2, which begin at pos1_start and
            // pos2_start, so those starts are kept with the list.
            diff2 = new TwoIntsAndObject(pos1_start, pos2_start, list);
        } else {
            // When either byte read returns null the buffer stays null, so the next draw tries
            // again.
            diff2 = null;
        }
        diffBlock.buffer = diff2;
    }

    /**
     * Picks a fill colour from which side of a pair is empty: an empty first range gives
     * deletedColor, otherwise an empty second range gives changedColor, and two non-empty ranges
     * give insertedColor. It is used both for whole blocks, with line numbers, and for character
     * ranges, with byte offsets.
     */
    public int colorFor(int inserted, int deleted, int line0, int line1)
    {
        final TextDiffView diffView = this.diffView;

        if (inserted == deleted) return diffView.deletedColor;
        if (line0 == line1) return diffView.changedColor;
        return diffView.insertedColor;
    }

    // Fills the text between two document positions row by row, clipped to the editor bounds.
    public static void drawSegment(Canvas canvas, Paint paint,
            TextLayout layout, int mk1, int mk2,
            int sciScrollX, int sciScrollY, int l, int right, int e, int b)
    {
        // Each position is turned into layout coordinates and shifted by the scroll offsets into
        // view space; x is floored at 0 and y capped at b, the editor height.
        final long layoutPtr = layout.layoutPtr;
        int x1 = Scintilla.getMarkerBits(mk1, layoutPtr) - sciScrollX;
        if (x1 < 0) x1 = 0;
        int y1 = Scintilla.getMarkerMaskAt(mk1, layoutPtr) - sciScrollY;
        if (y1 > b) y1 = b;

        int x2 = Scintilla.getMarkerBits(mk2, layoutPtr) - sciScrollX;
        if (x2 < 0) x2 = 0;
        int y2 = Scintilla.getMarkerMaskAt(mk2, layoutPtr) - sciScrollY;
        if (y2 > b) y2 = b;

        // When both ends sit on the same row, one rectangle of row height e is drawn, moved right
        // by the editor's left edge l and cut at right; nothing is drawn if the cut leaves no
        // width.
        if (y1 == y2) {
            y2 += e;

            x2 += l;
            if (x2 > right) {
                x2 = right;
            }
            x1 += l;
            if (x1 < x2) {
                canvas.drawRect(x1, y1, x2, y2, paint);
            }

        } else {
            // When the range spans rows, the first row runs from x1 to the right edge, the rows in
            // between are filled at full width, and the last row runs from l to x2.
            int y = y2;
            y2 = y1 + e;
            x1 += l;
            if (x1 < right) {
                canvas.drawRect(x1, y1, right, y2, paint);
            }

            y1 = y2;
            // Steps down whole rows until reaching the last row's top; with e 20, y1 0 and y 60,
            // the middle band covers 20 to 60 and the last row covers 60 to 80.
            while(y1 < y) {
                y1 += e;
            }
            if (y1 > y2) {
                canvas.drawRect(l, y2, right, y1, paint);
            }

            x2 = l + x2;
            if (x2 > right) {
                x2 = right;
            }
            canvas.drawRect(l, y, x2, y + e, paint);
        }
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        DiffChange[] diffBlocks = diffView.diffBlocks;
        // Nothing is drawn until the diff has produced blocks.
        if (diffBlocks == null) return;

        canvas.save();

        final int h = getHeight();

        canvas.clipRect(getLeft(), getTop(), getRight(), getBottom());

        Paint paint = this.paint;
        Path path = this.path;

        final TextDiffView diffView = this.diffView;
        Paint diamondPaint = diffView.paint;

        int cellW = diffView.cellWidth;
        int cellH = diffView.cellHeight;
        boolean readOnly1 = diffView.doc1 == null || diffView.doc1.isReadOnly();
        boolean readOnly2 = diffView.doc2 == null || diffView.doc2.isReadOnly();

        final ScintillaView editor1 = diffView.edit1;

        final TextLayout layout1 = editor1.getLayout();
        // The row height is read once from the first layout and used for both editors and for
        // every y value below.
        int lineH = Scintilla.getMarginTypeAt(0, layout1.layoutPtr);

        final int scrollY1 = editor1.getSciScrollY();
        int line_pos1_first = NativeUtils.getLineFromLocation0(layout1.layoutPtr, 0, scrollY1);
        // Visible rows plus two for lines partly shown at the top and bottom; a 1000-pixel view
        // with 40-pixel rows checks 27 lines per editor.
        int line_count = 2 + h / lineH;

        final ScintillaView editor2 = diffView.edit2;

        final TextLayout layout2 = editor2.getLayout();
        int scrollY2 = editor2.getSciScrollY();
        int line_pos2_first = NativeUtils.getLineFromLocation0(layout2.layoutPtr, 0, scrollY2);

        final int l1 = diffView.getLeft(), r1 = editor1.getRight();
        final int l2 = editor2.getLeft(), r2 = editor2.getRight();
        final int maxlines1 = Scintilla.getCodePage(layout1.layoutPtr);
        final int maxLines2 = Scintilla.getCodePage(layout2.layoutPtr);

        // line_pos1 advances inside the body: by one for a line outside any block or for an empty
        // block, or straight to the block's end line, so a block is not repainted for each of its
        // lines.
        for (int line_pos1 = line_pos1_first, line_end = Math.min(maxlines1, line_pos1_first + line_count); line_pos1 <= line_end; )
        {
            DiffChange b = DiffBlockSearch.findBlockInFirst(diffBlocks, line_pos1);
            if (b == null) {
                line_pos1++;
                continue;
            }

            final int inserted = b.inserted, deleted = b.deleted;
            final int line0 = b.line0, line1 = b.line1;
            // Only the block's first line gets the marks; a block whose top is scrolled above the
            // view gets none.
            final boolean first1 = line_pos1 == inserted;

            paint.setColor(colorFor(inserted, deleted, line0, line1));

            int y = Scintilla.getLineEndHelper(line_pos1, layout1.layoutPtr) * lineH - scrollY1;
            // A block with no lines on this side is drawn as a 3-pixel bar at its position instead
            // of a band.
            if (inserted == deleted) {
                int y2 = y + 3;
                canvas.drawRect(l1, y, r1, y2, paint);

                line_pos1 += 1;

            } else {
                // The band ends at the block's end line, cut to line_end so a long block is not
                // measured far below the view.
                canvas.drawRect(l1, y, r1,
                        Scintilla.getLineEndHelper(deleted > line_end ? line_end : deleted, layout1.layoutPtr) * lineH - scrollY1, paint);
                line_pos1 += deleted - line_pos1;
            }

            // Marks appear beside the left editor only when the right document is editable. Two
            // chevrons are drawn, the second shifted right by half of w6; with cellW 24 and cellH
            // 30 each runs from (2.5, 4) to (15, 12) and back to (2.5, 20), relative to the band's
            // top at the editor's right edge.
            if (!readOnly2 && first1) {
                int w = cellW;
                int h8 = w / 6;
                float h6 = (float) Math.floor(w / 2.0);
                float w6 = cellH / 2.0f;

                canvas.save();
                canvas.translate(r1, y);

                canvas.drawLine(w6/6.0f, h8, w6, h6, diamondPaint);
                canvas.drawLine(w6, h6, w6/6.0f, w - h8, diamondPaint);

                canvas.translate(w6/2.0f, 0);

                canvas.drawLine(w6/6.0f, h8, w6, h6, diamondPaint);
                canvas.drawLine(w6, h6, w6/6.0f, w - h8, diamondPaint);

                canvas.restore();
            }

            // The block's line pairs are passed as the two half-open ranges; once a buffer is
            // cached this call returns at once, so the second loop reuses the same result.
            computeDiff(layout1, layout2, b,
                inserted, deleted, line0, line1);
            var diff2 = (TwoIntsAndObject) b.buffer;
            if (diff2 != null)
            {
                // The list's offsets are relative to the start of the extracted text, so n shifts
                // them into positions in this editor's document.
                int n = diff2.f;
                var diffList = (List<RangePair>) diff2.h;

                final TextLayout layout = editor1.getLayout();
                final int left = editor1.getLeft(), right = editor1.getRight();
                final int scrollX = editor1.getSciScrollX(), scrollY = editor1.getSciScrollY();
                final int height = editor1.getHeight();
                for (var dfr: diffList)
                {
                    int start = dfr.start, end = dfr.end;
                    // A range empty on this side has nothing to highlight here.
                    if (start == end) continue;

                    paint.setColor(colorFor(start,
                            end, dfr.otherStart, dfr.otherEnd));

                    drawSegment(canvas, paint,
                        layout,
                        n + start, n + end,
                            scrollX, scrollY,
                            left, right,
                        lineH, height);
                }
            }
        }

        // Mirrors the first loop for the right editor, using line0 and line1 as the block's range
        // there.
        for (int line_pos2 = line_pos2_first, line_end = Math.min(maxLines2, line_pos2_first + line_count); line_pos2 <= line_end; )
        {
            DiffChange b = DiffBlockSearch.findBlockInSecond(diffBlocks, line_pos2);
            if (b == null) {
                line_pos2++;
                continue;
            }

            final int inserted = b.inserted, deleted = b.deleted;
            final int line0 = b.line0, line1 = b.line1;
            final boolean first2 = line_pos2 == line0;

            paint.setColor(colorFor(inserted, deleted, line0, line1));

            int y = Scintilla.getLineEndHelper(line_pos2, layout2.layoutPtr) * lineH - scrollY2;
            // An empty range on the right side gets the same 3-pixel bar.
            if (line0 == line1) {
                int y2 = y + 3;
                canvas.drawRect(l2, y, r2, y2, paint);
                line_pos2 += 1;

            } else {
                canvas.drawRect(l2, y, r2,
                        Scintilla.getLineEndHelper(line1 > line_end ? line_end : line1, layout2.layoutPtr) * lineH - scrollY2, paint);
                line_pos2 += line1 - line_pos2;
            }

            // The mirrored marks sit just left of the right editor, drawn as flipped chevrons
            // inside a cellH-wide box, and appear only when the left document is editable.
            if (!readOnly1 && first2) {
                int w = cellW;
                int h8 = w / 6;
                float h6 = (float) Math.floor(w / 2.0);
                float cw = cellH;
                float w6 = cw / 2.0f;

                canvas.save();
                canvas.translate(l2 - cellH, y);

                canvas.drawLine(cw - w6/6.0f, h8, cw - w6, h6, diamondPaint);
                canvas.drawLine(cw - w6, h6, cw - w6/6.0f, w - h8, diamondPaint);

                canvas.translate(-w6/2.0f, 0);

                canvas.drawLine(cw - w6/6.0f, h8, cw - w6, h6, diamondPaint);
                canvas.drawLine(cw - w6, h6, cw - w6/6.0f, w - h8, diamondPaint);

                canvas.restore();
            }

            computeDiff(layout1, layout2, b,
                    inserted, deleted, line0, line1);
            var diff2 = (TwoIntsAndObject) b.buffer;
            if (diff2 != null)
            {
                int n = diff2.g;
                var diffList = (List<RangePair>) diff2.h;

                final TextLayout layout = editor2.getLayout();
                final int left = editor2.getLeft(), right = editor2.getRight();
                final int scrollX = editor2.getSciScrollX(), scrollY = editor2.getSciScrollY();
                final int height = editor2.getHeight();
                for (var dfr: diffList) {
                    // The other-side offsets are the ones in the right document; the colour is
                    // still chosen with the left range first so both editors show the same colour.
                    int start = dfr.otherStart, end = dfr.otherEnd;
                    if (start == end) continue;
                    paint.setColor(colorFor(dfr.start,
                            dfr.end, start, end));

                    drawSegment(canvas, paint,
                            layout,
                        n + start, n + end,
                         scrollX, scrollY,
                         left, right,
                        lineH, height);
                }
            }
        }

        // These are the last lines visible at the bottom of each editor, used with the first
        // visible lines to skip ribbons for blocks outside both views.
        final int max1 = NativeUtils.getLineFromLocation0(layout1.layoutPtr, 0, scrollY1 + h);
        final int max2 = NativeUtils.getLineFromLocation0(layout2.layoutPtr, 0, scrollY2 + h);

        int nLeft = editor1.getRight();
        int nRight = editor2.getLeft();

        int count = 0;
        for (DiffChange b : diffBlocks)
        {
            int inserted = b.inserted, deleted = b.deleted;
            int line0 = b.line0, line1 = b.line1;
            // A block is skipped when it starts below both views or ends above both.
            if (inserted > max1 && line0 > max2 || deleted < line_pos1_first && line1 < line_pos2_first)
                continue;
            // The check comes before the increment, so at most 201 ribbons are drawn per frame.
            if (count > 200) break;
            paint.setColor(colorFor(inserted, deleted, line0, line1));

            int y = Scintilla.getLineEndHelper(inserted, layout1.layoutPtr) * lineH - scrollY1;
            // Empty sides get the same 3-pixel height as their bars, so the ribbon still has some
            // thickness.
            int y2 = (inserted == deleted) ? (y + 3) : (Scintilla.getLineEndHelper(deleted, layout1.layoutPtr) * lineH - scrollY1);
            int r = Scintilla.getLineEndHelper(line0, layout2.layoutPtr) * lineH - scrollY2;
            int rEnd = (line0 == line1) ? (r + 3) : (Scintilla.getLineEndHelper(line1, layout2.layoutPtr) * lineH - scrollY2);
            path.reset();
            path.moveTo(nLeft, y);
            // Control points at 30% and 70% of the gap keep each edge horizontal where it meets an
            // editor, giving an S-shaped curve from the left block's top to the right block's top
            // and back along the bottoms.
            path.cubicTo(nLeft + (nRight - nLeft) * 0.3f, y, nLeft + (nRight - nLeft) * 0.7f, r, nRight, r);
            path.lineTo(nRight, rEnd);
            path.cubicTo(nLeft + (nRight - nLeft) * 0.7f, rEnd, nLeft + (nRight - nLeft) * 0.3f, y2, nLeft, y2);
            path.close();
            canvas.drawPath(path, paint);
            count++;
        }

        // Matches the save at the start of onDraw, dropping the clip.
        canvas.restore();
    }
}
