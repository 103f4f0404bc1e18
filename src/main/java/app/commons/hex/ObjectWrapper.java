/*
 * Wraps one target object and gives it several roles; each method casts target to the type its
 * role needs. ByteBuffer backs the DataSink writes, Magnifier the magnifier calls,
 * BatchRenameDialog the history callbacks and HexParser the search. InputStream backs the byte
 * readers, and RecyclerView or its LayoutManager the layout and animation helpers. A method whose
 * cast does not match the target throws ClassCastException. The constructors set target to a given
 * object, a Magnifier built from MagnifierConfig, or an empty AccessibilityNodeProvider.
 */
package app.commons.hex;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Magnifier;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

import app.dorvilin.DorviLin;
import app.dialogs.BatchRenameDialog;
import app.hex.key.HistoryEntry;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.databinding.ObservableArrayList;
import app.history.ui.HistoryItemListener;
import magnifier.MagnifierCallback;
import ui.magnifier.MagnifierConfig;
import commons.text.ScintillaView;
import zip.util.DataSink;
import app.db.statements.ListPopupHolder;
import app.format.ParcelableState;

import pattern.HexParser;

/**
 * Forwards each implemented role to the wrapped target object.
 */
public class ObjectWrapper implements LongRangeSearcher, DataSink, MagnifierCallback, HistoryItemListener {
    /**
     * Set once in a constructor; its runtime type decides which methods can run.
     */
    public final Object target;

    @Override
    public void writeBuffer(ByteBuffer buffer) throws IOException {
        // Counted before put for the message. On overflow ByteBuffer.put moves no bytes, so
        // neither buffer changes.
        int remaining = buffer.remaining();
        try {
            ((ByteBuffer)target).put(buffer);
        } catch (BufferOverflowException ex) {
            throw new IOException("Insufficient space in output buffer for " + remaining + " bytes", ex);
        }
    }

    /**
     * Returns no accessibility node for any position.
     */
    public androidx.core.view.accessibility.AccessibilityNodeInfoCompat a(int position) {
        return null;
    }

    @Override
    public void onItemDeleted(HistoryEntry item) {
        BatchRenameDialog host = (BatchRenameDialog)target;
        host.viewModel.inputs.removeEntry(item);
        // The dismiss hook popup is closed only when the last entry has been removed.
        if (((ObservableArrayList) host.viewModel.inputs.list).isEmpty()) {
            ListPopupHolder popup = host.dismissHook;
            if (popup != null) {
                popup.dismissPopup();
            }
        }
    }

    public androidx.core.view.accessibility.AccessibilityNodeInfoCompat c(int position) {
        return null;
    }

    @Override
    public void showMagnifier(View view, int x, int y) {
        try {
            ((Magnifier)target).show(x, y);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Right edge of the content area; for example, width 1080 with right padding 16 gives 1064.
     */
    public int e() {
        RecyclerView.LayoutManager manager = (RecyclerView.LayoutManager)target;
        return manager.getWidth() - manager.getPaddingRight();
    }

    /**
     * Loops because one read may return fewer bytes than asked. It returns a short count only at
     * end of stream, and throws EOFException only when the stream ends before any byte. For
     * example, asking for 10 from 4 remaining bytes returns 4, and the next call throws. A len of
     * 0 returns 0 without reading.
     */
    public int f(byte[] buf, int len) throws IOException {
        InputStream in = (InputStream)target;
        int offset = 0;
        int r = 0;
        while (offset < len) {
            r = in.read(buf, offset, len - offset);
            if (r == -1) {
                break;
            }
            offset += r;
        }
        if (offset == 0 && r == -1) {
            throw new java.io.EOFException();
        }
        return offset;
    }

    /**
     * One unsigned byte, 0 to 255, held in a short; end of stream throws EOFException instead of
     * returning -1.
     */
    public short g() throws IOException {
        int result = ((InputStream)target).read();
        if (result != -1) {
            return (short)result;
        }
        throw new java.io.EOFException();
    }

    /**
     * Decorated left edge moved out by the left margin, which gives the child's outer left bound.
     */
    public int h(View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)view.getLayoutParams();
        return ((RecyclerView.LayoutManager)target).getDecoratedLeft(view) - params.leftMargin;
    }

    @Override
    public void onItemSelected(HistoryEntry item) {
        BatchRenameDialog host = (BatchRenameDialog)target;
        ParcelableState settings = host.viewModel.state;
        String key = item.key.text;
        // A null key leaves the hint unchanged, and the notify is skipped when the hint is already
        // equal. The popup is closed in every case.
        if (key != null) {
            if (!key.equals(settings.hint)) {
                settings.hint = key;
                // notify observers of the changed property
                settings.notifyPropertyChanged(144);
            }
        }
        ListPopupHolder popup = host.dismissHook;
        if (popup != null) {
            popup.dismissPopup();
        }
    }

    /**
     * Big-endian 16-bit value: bytes 0x12 then 0x34 give 0x1234, 4660. Either byte missing throws
     * EOFException from g.
     */
    public int j() throws IOException {
        int high = g();
        int low = g();
        return high << 8 | low;
    }

    @Override
    public long[] findMatchRange(long startOffset, long endOffset, SpannedBuffer text) {
        java.util.regex.Pattern regex = ((HexParser)target).pattern;
        DorviLin dorviLin = text.pieces;

        if (startOffset == endOffset) {
            return null;
        }

        final int CHUNK_SIZE = 64 * 1024;
        final int OVERLAP = 1024;
        byte[] chunkBuffer = new byte[CHUNK_SIZE];

        if (startOffset < endOffset) {
            // 正向查找：从 startOffset -> endOffset
            long currentStart = startOffset;

            while (true) {
                // For example, 0 to 200000 reads [0, 65536) first, and the next chunk starts at
                // 65536 - 1024 = 64512.
                long currentEnd = Math.min(currentStart + CHUNK_SIZE, endOffset);
                int len = dorviLin.readInto(currentStart, currentEnd, chunkBuffer);
                java.util.regex.Matcher subject = regex.matcher(new String(chunkBuffer, 0, len, java.nio.charset.StandardCharsets.ISO_8859_1));

                int groupCount = subject.groupCount();
                int[] groups = new int[groupCount * 2 + 2];
                // find(0) resets the matcher and scans the whole chunk, so the first hit is the
                // earliest in it.
                boolean found = subject.find(0);
                if (found) {
                    groups[0] = subject.start();
                    groups[1] = subject.end();
                }
                if (found) {
                    if (groupCount < 0) {
                        throw new IndexOutOfBoundsException("Group index out of bounds: 0");
                    }
                    if (!found) {
                        throw new IllegalStateException("perhaps no match attempted");
                    }
                    long matchStart = currentStart + groups[0];
                    if (groupCount < 0) {
                        throw new IndexOutOfBoundsException("Group index out of bounds: 0");
                    }
                    if (!found) {
                        throw new IllegalStateException("perhaps no match attempted");
                    }
                    return new long[]{
                        matchStart,
                        currentStart + groups[1]
                    };
                }

                // Stops once the chunk has reached endOffset. Otherwise chunks overlap by 1024
                // bytes, so a match crossing a chunk border can still fall wholly inside the next
                // chunk.
                if (currentEnd >= endOffset) {
                    return null;
                }
                // 下一次从当前块末尾减去 OVERLAP，重叠读取保证跨块匹配
                currentStart = currentEnd - OVERLAP;
            }
        }

        // 逆向查找：从 startOffset 开始逐块向偏移 0 方向查找
        long currentEnd = startOffset;

        while (true) {
            // 块为 [currentEnd - CHUNK_SIZE, currentEnd]，起点不小于 0
            long currentStart = Math.max(currentEnd - CHUNK_SIZE, 0);
            int len = dorviLin.readInto(currentStart, currentEnd, chunkBuffer);
            java.util.regex.Matcher subject = regex.matcher(new String(chunkBuffer, 0, len, java.nio.charset.StandardCharsets.ISO_8859_1));

            int groupCount = subject.groupCount();
            int[] groups = new int[groupCount * 2 + 2];
            int subjectLength = len;
            boolean any = false;
            int lastMatchStart = -1;
            int lastMatchEnd = -1;

            // 块内取最后一个匹配
            while (true) {
                int offset;          // 块内偏移
                // Continues after the previous match. An empty match, such as one at 5 to 5, moves
                // the search to 6, or the loop would find it again forever.
                if (any) {
                    // 从上一次找到的位置继续找下一个，空匹配时前进一个字节
                    offset = groups[1];
                    if (groups[0] == offset) {
                        offset++;
                    }
                } else {
                    offset = 0;
                }

                // The bound check is needed because Matcher.find(int) throws
                // IndexOutOfBoundsException for a start past the input length.
                boolean found = offset <= subjectLength && subject.find(offset);
                if (found) {
                    any = true;
                    groups[0] = subject.start();
                    groups[1] = subject.end();
                }
                if (!found) {
                    break;
                }
                if (groupCount < 0) {
                    throw new IndexOutOfBoundsException("Group index out of bounds: 0");
                }
                if (!any) {
                    throw new IllegalStateException("perhaps no match attempted");
                }
                lastMatchStart = groups[0];
                if (groupCount < 0) {
                    throw new IndexOutOfBoundsException("Group index out of bounds: 0");
                }
                if (!any) {
                    throw new IllegalStateException("perhaps no match attempted");
                }
                lastMatchEnd = groups[1];
            }

            // Both values are set together, so either one being set means the chunk held a match;
            // the last one found is the one nearest start.
            if (lastMatchStart != -1 && lastMatchEnd != -1) {
                return new long[]{
                    currentStart + lastMatchStart,
                    currentStart + lastMatchEnd
                };
            }

            // A chunk that already began at 0 has covered the rest of the buffer.
            if (currentStart <= 0) {
                return null;
            }
            // 下一个块的末尾为 currentStart + OVERLAP
            currentEnd = currentStart + OVERLAP;
        }
    }

    /**
     * Performs no accessibility action for any command.
     */
    public boolean l(int command, int position, Bundle bundle) {
        return false;
    }

    public void m(RecyclerView.ViewHolder holder, RecyclerView.ItemAnimator.ItemHolderInfo preInfo, RecyclerView.ItemAnimator.ItemHolderInfo postInfo) {
        RecyclerView recyclerView = (RecyclerView)target;
        // The holder is made non-recyclable before the animator is given it.
        holder.setIsRecyclable(false);
        // The item animator must be a DefaultItemAnimator, or the cast fails.
        DefaultItemAnimator animator = (DefaultItemAnimator) recyclerView.getItemAnimator();
        boolean changed;
        if (preInfo != null) {
            // A known old position that differs from the new one animates as a move.
            // runPendingAnimations is posted only if the animator took the move.
            if (preInfo.left != postInfo.left || preInfo.top != postInfo.top) {
                changed = animator.animateMove(holder, preInfo.left, preInfo.top, postInfo.left, postInfo.top);
                if (changed) {
                    recyclerView.postOnAnimation(animator::runPendingAnimations);
                }
                return;
            }
        }
        // With no old info, or at the same place, the view starts fully transparent and fades in
        // through animateAdd.
        animator.endAnimation(holder);
        holder.itemView.setAlpha(0.0f);
        animator.animateAdd(holder);
        recyclerView.postOnAnimation(animator::runPendingAnimations);
    }

    public void n(RecyclerView.ViewHolder holder, RecyclerView.ItemAnimator.ItemHolderInfo preInfo, RecyclerView.ItemAnimator.ItemHolderInfo postInfo) {
        RecyclerView recyclerView = (RecyclerView)target;
        // RecyclerView itself takes the holder out of its scrap and keeps its view while it
        // animates out; those steps are not public.
        holder.setIsRecyclable(false);
        DefaultItemAnimator animator = (DefaultItemAnimator) recyclerView.getItemAnimator();
        int left = preInfo.left;
        int top = preInfo.top;
        View view = holder.itemView;
        int offsetLeft;
        int offsetTop;
        // With no new info, the view's current left and top serve as the target.
        if (postInfo == null) {
            offsetLeft = view.getLeft();
        } else {
            offsetLeft = postInfo.left;
        }
        if (postInfo == null) {
            offsetTop = view.getTop();
        } else {
            offsetTop = postInfo.top;
        }
        boolean changed;
        // Removed or unmoved items are animated out instead of being
        // moved.
        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION || (left == offsetLeft && top == offsetTop)) {
            animator.endAnimation(holder);
            animator.animateRemove(holder);
            changed = true;
        } else {
            // The view is first laid out at its new place, because animateMove offsets it back to
            // the old spot by translation and animates it to zero.
            view.layout(offsetLeft, offsetTop, view.getWidth() + offsetLeft, view.getHeight() + offsetTop);
            changed = animator.animateMove(holder, left, top, offsetLeft, offsetTop);
        }
        if (changed) {
            recyclerView.postOnAnimation(animator::runPendingAnimations);
        }
    }

    /**
     * position is a child index among the laid-out views, not an adapter position.
     */
    public View q(int position) {
        return ((RecyclerView.LayoutManager)target).getChildAt(position);
    }

    public int s() {
        return ((RecyclerView.LayoutManager)target).getPaddingLeft();
    }

    /**
     * Returns how many bytes were passed over, which is 0 for a negative n. When skip returns 0 or
     * less, one read tells a stall from the end of the stream, and a byte read counts as skipped.
     * For example, n 5 on a stream holding 3 such bytes returns 3.
     */
    public long skip(long n) throws IOException {
        InputStream in = (InputStream)target;
        if (n < 0) {
            return 0;
        }
        long remaining;
        long result;
        for (remaining = n; remaining > 0; remaining -= result) {
            result = in.skip(remaining);
            if (result <= 0) {
                if (in.read() == -1) {
                    break;
                }
                result = 1;
            }
        }
        return n - remaining;
    }

    /**
     * Decorated right edge moved out by the right margin, the mirror of h.
     */
    public int t(View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)view.getLayoutParams();
        return ((RecyclerView.LayoutManager)target).getDecoratedRight(view) + params.rightMargin;
    }

    @Override
    public void writeBytes(byte[] buf, int offset, int length) throws IOException {
        try {
            ((ByteBuffer)target).put(buf, offset, length);
        } catch (BufferOverflowException ex) {
            throw new IOException("Insufficient space in output buffer for " + length + " bytes", ex);
        }
    }

    @Override
    public void dismissMagnifier() {
        ((Magnifier)target).dismiss();
    }

    public ObjectWrapper(Object o) {
        target = o;
    }

    public ObjectWrapper(ScintillaView view) {
        // The magnifier's size, corner radius, zoom and elevation all come from MagnifierConfig
        // for the view's context.
        MagnifierConfig config = MagnifierConfig.fromContext(view.getContext());
        target = new Magnifier.Builder(view)
            .setSize(config.width, config.height)
            .setCornerRadius(config.cornerRadius)
            .setInitialZoom(config.zoom)
            .setElevation(config.elevation)
            .build();
    }

    public ObjectWrapper() {
        // An accessibility node provider that creates no nodes, finds no focus and performs no
        // action, as a, c and l answer.
        if (Build.VERSION.SDK_INT >= 26) {
            target = new android.view.accessibility.AccessibilityNodeProvider() { };
        } else {
            target = new android.view.accessibility.AccessibilityNodeProvider() { };
        }
    }
}
