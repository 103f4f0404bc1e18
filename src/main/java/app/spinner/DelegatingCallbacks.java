/*
 * Bundles many unrelated callback interfaces into one final class; each instance wraps a single
 * target object and an int kind. Every method casts target to the type it needs and delegates to
 * it, so an instance only serves the methods that match what it wraps, and any other call throws
 * ClassCastException. The shown uses cover RecyclerView spacing and scrolling, the batch-rename
 * history popup, Glide model loaders and a stream-to-file encoder, byte-pattern search and style
 * spans over a SpannedBuffer, a touch magnifier drawn into a BlurView, and file picking. Only
 * build reads kind, to choose which loader to create.
 */
package app.spinner;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.ActionMenuViewAccess;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dratenex.files.openable.FilePickerActivity;
import com.dratenex.openapi.hex.template.style.StyleBuffer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import androidx.appcompat.view.menu.MenuBuilder;
import app.archive.BrowserCallback;
import app.archive.FileBrowserViewModel;
import app.commons.hex.LongRangeSearcher;
import app.commons.hex.SpannedBuffer;
import app.db.statements.ListPopupHolder;
import app.dialogs.BatchRenameDialog;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import app.filelist.FileEntry;
import app.format.ParcelableState;
import app.history.ui.HistoryItemListener;
import app.hex.key.HistoryEntry;
import app.notify.Messages;
import app.dorvilin.ChunkRange;
import app.dorvilin.Node2;
import app.dorvilin.DorviLin;
import app.dorvilin.PieceCallback;
import app.ui.ActionHandler;
import app.ui.buttons.ButtonListener;
import app.ui.util2.FileDescriptors;
import app.vfs.FilePath;
import commons.text.ScintillaView;
import storage2.ArchiveSelectionListener;
import ui.magnifier.BlurView;
import ui.magnifier.MagnifierConfig;
import ui.magnifier.ViewCallback;
import androidx.core.view.ViewConfigurationCompat;
import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;
import android.view.ViewConfiguration;
import com.bumptech.glide.load.model.ModelCache;
import callback.ChildCallback;
import com.bumptech.glide.load.model.DirectResourceLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import loader.ResourceProvider;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;
import androidx.recyclerview.widget.RecyclerView.LayoutManager;
import androidx.recyclerview.widget.RecyclerView.LayoutParams;
import recycler.ScrollHelper;
import viewmodel.ItemViewModel;
import app.prefs.Prefs;
import androidx.databinding.ObservableArrayList;

/**
 * 委托代理功能
 */
public final class DelegatingCallbacks
        implements MenuBuilder.Callback,
        StyleBuffer,
        LongRangeSearcher,
        ResourceProvider,
        ModelLoaderFactory,
        Encoder,
        ChildCallback,
        ScrollHelper,
        BrowserCallback,
        ButtonListener,
        ViewCallback,
        HistoryItemListener {

    /**
     * Read only by build, where 3 selects the asset-descriptor loader factory and any other value
     * the HTTP URL loader; the convenience constructors below set fixed values.
     */
    public final int kind;
    /**
     * The delegate that each method casts to its own expected type; it is never reassigned, so its
     * type fixes which callbacks of this instance can run.
     */
    public final Object target;

    /**
     * General constructor: the caller must pair kind and target so that the casts in the methods
     * it will call succeed.
     */
    public DelegatingCallbacks(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Space above a child is the layout manager's top decoration height less the child's top
     * margin; the child's params must be RecyclerView.LayoutParams.
     */
    @Override
    public int getTopSpacing(View view) {
        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        return ((LayoutManager) this.target).getTopDecorationHeight(view) - layoutParams.topMargin;
    }

    /**
     * Copies the picked entry's text into the dialog state's summary and fires a property change
     * only when the text differs, so reselecting the same value notifies nothing. A null text
     * leaves the summary untouched. Any attached popup is then dismissed.
     */
    @Override
    public void onItemSelected(HistoryEntry entry) {
        BatchRenameDialog dialog = (BatchRenameDialog) this.target;
        ParcelableState state = dialog.viewModel.state;
        String text = entry.key.text;
        if (text != null) {
            if (!text.equals(state.summary)) {
                state.summary = text;
                state.notifyPropertyChanged(140);
            }
        } else {
            state.getClass();
        }
        ListPopupHolder listPopupHolder = dialog.showHook;
        if (listPopupHolder != null) {
            listPopupHolder.dismissPopup();
        }
    }

    /**
     * Fixed answer; no clipboard is consulted.
     */
    @Override
    public boolean isClipboardEmpty() {
        return false;
    }

    /**
     * Resource type paired with openRawResource, which opens the raw resource as an
     * AssetFileDescriptor, and with closeResource, which closes it.
     */
    @Override
    public Class getType() {
        return AssetFileDescriptor.class;
    }

    /**
     * 打开raw资源
     */
    @Override
    public Object openRawResource(Resources resources, int i, Resources.Theme theme) {
        return resources.openRawResourceFd(i);
    }

    /**
     * 查找字节序列的所有匹配范围
     */
    @Override
    public long[] findMatchRange(long offset, long end, SpannedBuffer buf) {
        // The target must be the byte pattern being searched for.
        byte[] pattern = (byte[]) this.target;
        // frozen stays set while the pieces are snapshotted and scanned, and is cleared before
        // returning on both the null path and the array path.
        buf.frozen = true;
        DorviLin pieces = buf.pieces;
        pieces.getClass();

        ChunkRange hint;
        int matchCount;
        long[] results;
        long pos;

        if (!(offset >= end)) {
            // The pieces are copied into a list while holding the piece tree's lock, so the scan
            // reads a fixed list rather than the live tree. An empty tree (root is NIL) leaves the
            // list empty.
            ArrayList snapshot = new ArrayList();
            if (pieces.root != Node2.NIL) {
                synchronized (pieces) {
                    DorviLin.walk(pieces.root, new PieceCallback(pieces, snapshot, 1));
                }
            }
            // Flat list of pairs: each match appends its start offset and then its exclusive end
            // offset.
            long[] buf2 = new long[64];
            int patLen = pattern.length;
            int[] badShift = FileDescriptors.buildShiftTable(pattern);
            // Horspool-style search: pos is the absolute offset of the last byte of the current
            // window, and the window is compared right to left against the pattern. With offset 0
            // and a 3-byte pattern, the first window ends at 2. Only windows whose last byte lies
            // below end are tried.
            pos = offset + patLen - 1;
            matchCount = 0;
            hint = null;
            while (pos < end) {
                int t = patLen - 1;
                // The previous segment is passed as a hint. A null result stops the whole search.
                hint = DorviLin.findSegment(snapshot, hint, pos);
                if (hint == null) {
                    break;
                }
                byte cur = DorviLin.byteAt(hint, pos);
                long j2 = pos;
                byte byteAt = cur;
                // Each matching byte moves the text offset j2 and the pattern index t one step
                // left. When t reaches -1 the whole pattern has matched, and j2 then sits one byte
                // before the match.
                while (t >= 0 && byteAt == pattern[t]) {
                    j2--;
                    t--;
                    hint = DorviLin.findSegment(snapshot, hint, j2);
                    if (hint == null) {
                        break;
                    }
                    byteAt = DorviLin.byteAt(hint, j2);
                }
                if (t < 0) {
                    // Trace for a 3-byte pattern matched at pos 2: j2 ends at -1, so the pair
                    // recorded is 0 and 3. pos then jumps to -1 + 6 = 5, the last byte of the
                    // window that starts right after the match, so matches never overlap.
                    long j3 = j2 + 1;
                    long j4 = patLen;
                    long j5 = j3 + j4;
                    int i = matchCount + 2;
                    // Grows to twice the capacity, or to the exact need if that is larger, and
                    // copies the filled prefix.
                    if (i > buf2.length) {
                        int max = buf2.length * 2;
                        if (max <= i) {
                            max = i;
                        }
                        long[] jArr = new long[max];
                        System.arraycopy(buf2, 0, jArr, 0, matchCount);
                        buf2 = jArr;
                    }
                    buf2[matchCount] = j3;
                    buf2[matchCount + 1] = j5;
                    matchCount = i;
                    pos = j2 + j4 + j4;
                } else {
                    // On a mismatch the window shifts by the table entry for the byte at the
                    // window's last position, masked to 0..255, not by the entry for the
                    // mismatching byte.
                    pos += badShift[cur & 255];
                }
            }
            // Trims the array to the filled length. No matches therefore yields an empty array,
            // while an empty or inverted range (offset >= end) returns null.
            if (matchCount != buf2.length) {
                long[] jArr2 = new long[matchCount];
                System.arraycopy(buf2, 0, jArr2, 0, matchCount);
                buf2 = jArr2;
            }
            results = buf2;
        } else {
            results = null;
        }
        buf.frozen = false;
        return results;
    }

    /**
     * Copies the InputStream into the file through a 64 KiB buffer borrowed from the ArrayPool
     * target. It returns true only if every read, every write and the close succeed. An
     * IOException yields false and is logged with Log.d when the tag is loggable. The input stream
     * is left open.
     */
    @Override
    public boolean encode(Object obj, File file, Options options) {
        InputStream inputStream = (InputStream) obj;
        ArrayPool referenceCounter = (ArrayPool) this.target;
        byte[] bArr = referenceCounter.get(65536, byte[].class);
        OutputStream outputStream = null;
        boolean z = false;
        try {
            outputStream = new FileOutputStream(file);
            while (true) {
                int read = inputStream.read(bArr);
                if (read == -1) {
                    break;
                }
                outputStream.write(bArr, 0, read);
            }
            outputStream.close();
            z = true;
        } catch (IOException e) {
            if (Log.isLoggable("StreamEncoder", 3)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
            }
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException unused3) {
                }
            }
            // The borrowed buffer goes back to the pool on both the success path and the failure
            // path.
            referenceCounter.put(bArr);
        }
        return z;
    }

    /**
     * Fixed answer: no URI is ever reported as matching.
     */
    @Override
    public boolean matches(Uri uri, FilePath filePath) {
        return false;
    }


    /**
     * 滚动RecyclerView
     */
    @Override
    public boolean scrollBy(float pixel) {
        // Flings along the axis the layout manager scrolls, preferring vertical when both apply.
        // pixel is truncated toward zero, so a value such as 0.7 becomes 0 and nothing happens.
        // Any ongoing scroll is stopped before the new fling starts, and fling's result is
        // returned.
        RecyclerView recyclerView = (RecyclerView) target;
        int x = 0;
        int y = 0;
        if (recyclerView.getLayoutManager().canScrollVertically()) {
            y = (int) pixel;
        } else if (recyclerView.getLayoutManager().canScrollHorizontally()) {
            x = (int) pixel;
        }

        if (x != 0 || y != 0) {
            recyclerView.stopScroll();
            return recyclerView.fling(x, y);
        }
        return false;
    }

    /**
     * 触点位置变化回调，更新放大镜的内容和位置
     *
     * @param view
     * @param w    触点横坐标
     * @param h    触点纵坐标
     */
    @Override
    public void onPositionChanged(View view, int w, int h) {
        // 构建放大镜
        BlurView blurView = (BlurView) target;
        // dirty records that the magnifier has been added to the root view. The add happens once
        // and only when the root is a ViewGroup; otherwise it is retried on later moves.
        if (!blurView.dirty) {
            View root = view.getRootView();
            if (root instanceof ViewGroup) {
                final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                ((ViewGroup) root).addView(blurView, lp);
                blurView.dirty = true;
            }
        }
        if (!blurView.shown) {
            blurView.shown = true;
        }

        final int bmW = blurView.scaledWidth;
        final int bmH = blurView.scaledHeight;

        // Picks a source rectangle of the magnifier's scaled size, centered on the touch and
        // shifted to stay inside the view. With scaledWidth 100, a touch at x 30 gives -20..80,
        // clamped to 0..100. In a 300-wide view, a touch at 280 gives 230..330, moved to 200..300.
        int midW = bmW / 2;
        int bMinX = w - midW;
        int bMaxX = w + midW;
        if (bMinX < 0) {
            bMinX = 0;
            bMaxX = bmW;
        }
        int width = view.getWidth();
        if (bMaxX > width) {
            bMinX = width - bmW;
            bMaxX = width;
        }

        int midH = bmH / 2;
        int bMinY = h - midH;
        int bMaxY = h + midH;
        if (bMinY < 0) {
            bMinY = 0;
            bMaxY = bmH;
        }
        int height = view.getHeight();
        if (bMaxY > height) {
            bMinY = height - bmH;
            bMaxY = height;
        }

        ViewParent par = view.getParent();
        // Draws from the parent when it is a View, otherwise from the view itself, using offsets
        // computed in the view's own coordinates.
        View panel = (par instanceof View) ? ((View) par) : view;

        Bitmap bitmap = null;
        try {
            // Translating by the negated rectangle origin puts the rectangle's top-left at the
            // bitmap's origin, and the clip drops everything outside it. If allocation or drawing
            // throws, the previous bitmap is kept.
            float offx = -bMinX;
            float offy = -bMinY;
            bitmap = Bitmap.createBitmap(bMaxX - bMinX, bMaxY - bMinY, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.clipRect(0, 0, bMaxX - bMinX, bMaxY - bMinY);
            canvas.translate(offx, offy);
            panel.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }

        if (bitmap != null) {
            blurView.bitmap = bitmap;
        }

        // offset the location
        int w2 = blurView.width;
        int h2 = blurView.height;

        // Converts the touch point to window coordinates using the touched view's window location,
        // then into the magnifier's coordinates by subtracting its own window location. The same
        // array serves both lookups.
        int[] loc = blurView.location;
        view.getLocationInWindow(loc);
        int ex = w + loc[0];
        int ey = h + loc[1];
        blurView.getLocationInWindow(loc);
        ex = ex - loc[0];
        ey = ey - loc[1];

        // The window is centered horizontally on the touch and clamped to the BlurView's width.
        // Vertically it sits 1.2 window heights above the touch and is clamped only at the top.
        // For example, height 100 and touch y 300 give offsetY 180.
        int mostX = ex - w2 / 2;
        if (mostX < 0) mostX = 0;
        int oW = blurView.getWidth();
        int oMostX = oW - w2;
        if (mostX > oMostX) mostX = oMostX;
        int mostY = (int) (ey - h2 * 1.2);
        if (mostY < 0) mostY = 0;

        blurView.offsetX = mostX;
        blurView.offsetY = mostY;

        blurView.invalidate();
    }


    /**
     * Fixed answer; no picking state is consulted.
     */
    @Override
    public boolean isPicking() {
        return true;
    }

    /**
     * Only stops any running scroll; no scroll to a position is issued.
     */
    @Override
    public void scrollToEnd() {
        ((RecyclerView) this.target).stopScroll();
    }

    /**
     * Directories keep the picker open: one under the browser's current directory loads in the
     * background with the loading flag set, and any other gets a new browser state pushed. A file
     * completes the pick only when a handler is attached. The result intent then carries the
     * file's URI, the parent path is stored under "file_picker_directory", and the activity
     * finishes.
     */
    @Override
    public void onPick(FileEntry fileEntry) {
        ActionHandler actionHandler;
        ItemViewModel viewModel = (ItemViewModel) this.target;
        boolean z = fileEntry.directory;
        FilePath uri = fileEntry.file;
        if (z) {
            FileBrowserViewModel fileBrowserViewModel = viewModel.browser;
            if (uri.isUnder(fileBrowserViewModel.currentState().getCurrentDirOrDefault())) {
                fileBrowserViewModel.setLoading(true);
                fileBrowserViewModel.loadInBackground(uri);
                return;
            } else {
                fileBrowserViewModel.pushState(fileBrowserViewModel.createState(uri, uri));
                return;
            }
        }
        if ((actionHandler = viewModel.handler) == null) {
            return;
        }
        FilePickerActivity filePickerActivity = (FilePickerActivity) actionHandler.target;
        int i = FilePickerActivity.initialMode;
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.addFlags(1);
        filePickerActivity.getApplicationContext();
        intent.setData(FileDescriptors.getUri(uri, false));
        filePickerActivity.setResult(-1, intent);
        // The parent is stored only when present, so a file without a parent leaves the remembered
        // directory unchanged.
        FilePath parent = uri.parent;
        if (parent != null) {
            String absolutePath = parent.getPath();
            Prefs.preferences().putString("file_picker_directory", absolutePath).apply();
        }
        filePickerActivity.finish();
    }

    /**
     * Releases descriptors produced by openRawResource.
     */
    @Override
    public void closeResource(Object o) throws IOException {
        ((AssetFileDescriptor) o).close();
    }

    /**
     * Kind 3 needs a Context target and builds the asset-file-descriptor loader for the request.
     * Every other kind needs a ModelCache target, as the no-argument constructor supplies.
     */
    @Override
    public ModelLoader build(MultiModelLoaderFactory request) {
        switch (this.kind) {
            case 3:
                return DirectResourceLoader.assetFileDescriptorFactory((Context) this.target).build(request);
            default:
                return new HttpGlideUrlLoader((ModelCache) this.target);
        }
    }

    /**
     * Nothing to release.
     */
    @Override
    public void teardown() {
    }

    /**
     * Replaces the style over [start, end). After the range check, existing spans of that length
     * are removed and one span with the new style is allocated in their place; for example, start
     * 10 and end 14 restyle 4 positions.
     */
    @Override
    public void setStyleRange(long start, long end, int style) {
        SpannedBuffer spannedBuffer = (SpannedBuffer) this.target;
        spannedBuffer.checkRange(start, "setStyle", end);
        long j = end - start;
        spannedBuffer.spans.removeRange(start, j);
        spannedBuffer.spans.allocateRange(start, style, j);
    }

    /**
     * An empty or inverted range returns -1 without checking the range or touching out. Otherwise
     * the span store fills out, and its return value is passed through.
     */
    @Override
    public int getStyleRange(long start, long end, int[] out) {
        if (start >= end) {
            return -1;
        }
        SpannedBuffer spannedBuffer = (SpannedBuffer) this.target;
        // 检查start和end是否在正确的范围内
        spannedBuffer.checkRange(start, "styleRange", end);
        return spannedBuffer.spans.fillRange(start, end, out);
    }

    /**
     * 获取指定位置的样式
     */
    @Override
    public int styleAt(long offset) {
        ArchiveSelectionListener bitSet = ((SpannedBuffer) target).spans;
        long j = bitSet.bits;
        // Valid offsets run from 0 up to, but not including, the span store's bits value, which
        // serves as the length. Anything outside that range throws IndexOutOfBoundsException
        // naming the offset.
        if (offset < 0) {
            throw new IndexOutOfBoundsException("styleAt: " + offset + " < 0");
        }
        if (offset >= j) {
            throw new IndexOutOfBoundsException(Messages.rangeMessage(offset, "styleAt: ", " >= length ").append(j).toString());
        }
        // Reads a single style by filling a one-element range.
        int[] buf = new int[1];
        bitSet.fillRange(offset, offset + 1, buf);
        return buf[0];
    }

    /**
     * Returns one style per position in [start, end), or a new empty array for an empty or
     * inverted range.
     */
    @Override
    public int[] getStyleRange(long start, long end) {
        if (start >= end) {
            return new int[0];
        }
        int[] iArr = new int[(int) (end - start)];
        SpannedBuffer spannedBuffer = (SpannedBuffer) this.target;
        spannedBuffer.checkRange(start, "styleRange", end);
        spannedBuffer.spans.fillRange(start, end, iArr);
        return iArr;
    }

    /**
     * Removing the last history entry also dismisses the popup, since nothing is left to show.
     */
    @Override
    public void onItemDeleted(HistoryEntry entry) {
        BatchRenameDialog dialog = (BatchRenameDialog) this.target;
        dialog.viewModel.outputs.removeEntry(entry);
        if (((ObservableArrayList) dialog.viewModel.outputs.list).isEmpty()) {
            ListPopupHolder listPopupHolder = dialog.showHook;
            if (listPopupHolder != null) {
                listPopupHolder.dismissPopup();
            }
        }
    }

    /**
     * Counts only the layout manager's currently attached child views.
     */
    @Override
    public int getItemCount() {
        return ((LayoutManager) this.target).getChildCount();
    }

    /**
     * 获取index位置的View
     */
    @Override
    public View getChildAt(int index) {
        return ((LayoutManager) this.target).getChildAt(index);
    }

    /**
     * Hides the magnifier and redraws it. The BlurView stays attached to the root, so the next
     * move reuses it.
     */
    @Override
    public void onRelease() {
        BlurView blurView = (BlurView) this.target;
        if (blurView.shown) {
            blurView.shown = false;
        }
        blurView.invalidate();
    }

    /**
     * Lower edge of the content area: the layout manager's height less its bottom padding.
     */
    @Override
    public int getScrollOffset() {
        LayoutManager recyclerLayoutManager = (LayoutManager) this.target;
        return recyclerLayoutManager.getHeight() - recyclerLayoutManager.getPaddingBottom();
    }

    /**
     * Returns the negated scaled scroll factor for the axis the layout manager scrolls, checking
     * vertical first, or 0 when neither axis scrolls.
     */
    @Override
    public float getScrollSpeed() {
        RecyclerView recyclerView = (RecyclerView) this.target;
        float f;
        if (recyclerView.getLayoutManager().canScrollVertically()) {
            f = ViewConfigurationCompat.getScaledVerticalScrollFactor(ViewConfiguration.get(recyclerView.getContext()), recyclerView.getContext());
        } else {
            if (!recyclerView.getLayoutManager().canScrollHorizontally()) {
                return 0.0f;
            }
            f = ViewConfigurationCompat.getScaledHorizontalScrollFactor(ViewConfiguration.get(recyclerView.getContext()), recyclerView.getContext());
        }
        return -f;
    }

    /**
     * Space below a child is the bottom decoration height plus the child's bottom margin, whereas
     * the top margin is subtracted in getTopSpacing.
     */
    @Override
    public int getBottomSpacing(View view) {
        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        return ((LayoutManager) this.target).getBottomDecorationHeight(view) + layoutParams.bottomMargin;
    }

    /**
     * Magnifier instance: creates its own BlurView, sized, rounded and zoomed from the
     * MagnifierConfig read from the view's context.
     */
    public DelegatingCallbacks(ScintillaView view) {
        kind = 12;
        Context context = view.getContext();
        MagnifierConfig config = MagnifierConfig.fromContext(context);
        target = new BlurView(context, config.width, config.height, config.cornerRadius, config.zoom);
    }

    /**
     * Stores cls's declared constructor that takes one primitive long, and throws
     * NoSuchMethodException when cls has none.
     */
    public DelegatingCallbacks(Class cls) throws NoSuchMethodException {
        this.kind = 9;
        Constructor declaredConstructor = cls.getDeclaredConstructor(Long.TYPE);
        this.target = declaredConstructor;
    }

    /**
     * The cache created here is what build passes to the HTTP URL loader.
     */
    public DelegatingCallbacks() {
        kind = 5;
        // Kind 5, owning a fresh ModelCache.
        target = new ModelCache(500);
    }

    /**
     * 收到菜单栏变化
     */
    @Override
    public void onMenuModeChange(MenuBuilder menuBuilder) {
        // Forwards the mode change to the menu-builder callback held by the ActionMenuView, if it
        // has one.
        MenuBuilder.Callback menuCallback = ActionMenuViewAccess.getMenuBuilderCallback((ActionMenuView) this.target);
        if (menuCallback != null) {
            menuCallback.onMenuModeChange(menuBuilder);
        }
    }

    /**
     * 菜单项选择回调
     */
    @Override
    public boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem menuItem) {
        boolean z;
        ActionMenuView actionMenuView = (ActionMenuView) this.target;
        // The menu view's click listener (the toolbar's) gets the item; with none it is not handled.
        ActionMenuView.OnMenuItemClickListener listener = ActionMenuViewAccess.getOnMenuItemClickListener(actionMenuView);
        z = listener != null && listener.onMenuItemClick(menuItem);
        return z;
    }
}
