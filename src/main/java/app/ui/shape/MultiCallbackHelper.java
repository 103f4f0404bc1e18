package app.ui.shape;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.animation.AnimationUtils;
import com.bumptech.glide.load.Option;
import app.font.GlyphSpan;
import com.dratenex.aterm.ConnectionViewHolder;
import app.icon.MultiModelLoader;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;
import app.parser.Parser;
import app.request.ResultCallback;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import app.files.AppUtils;

import com.google.android.material.tabs.TabLayout;
import com.dratenex.base.BaseApp;
import com.thegrizzlylabs.sardine.model.Multistatus;
import com.thegrizzlylabs.sardine.model.Response;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import mao.commons.j7zip.cb.IArchiveOpenCallback;
import mao.commons.j7zip.cb.InStream;

import org.xml.sax.SAXException;

public class MultiCallbackHelper implements IArchiveOpenCallback, com.nineoldandroids.animation.TypeEvaluator, app.cache.ActivityTerminalListener, ModelLoaderFactory, Option.CacheKeyUpdater, MenuPresenter.Callback, Downsampler.DecodeCallbacks, ResultCallback, OnApplyWindowInsetsListener, Parser {

    /**
     * Returns an empty rect for a null tab. When the indicator is not full width and the view is a
     * TabView, the rect is centred on the tab, as tall as its content and as wide as its
     * content but at least 24dp. Otherwise it is the tab's full bounds. Example: a tab spanning
     * 100..200 with content width 30 and 24dp = 48 px gives 126..174.
     */
    public static RectF getIndicatorBounds(TabLayout infoLayout, View tabView) {
        if (tabView == null) {
            return new RectF();
        }
        if (!infoLayout.isTabIndicatorFullWidth() && tabView instanceof TabLayout.TabView) {
            TabLayout.TabView tab = (TabLayout.TabView) tabView;
            int tabViewContentWidth = contentSpan(tab, true);
            int tabViewContentHeight = contentSpan(tab, false);
            // minimum indicator width of 24dp
            int minWidth = AppUtils.dpToPx(24, tab.getContext());
            int indicatorWidth = tabViewContentWidth < minWidth ? minWidth : tabViewContentWidth;
            int tabViewLeft = tab.getLeft();
            int centerX = (tab.getRight() + tabViewLeft) / 2;
            int tabViewTop = tab.getTop();
            int centerY = (tab.getBottom() + tabViewTop) / 2;
            int halfWidth = indicatorWidth / 2;
            int top = centerY - tabViewContentHeight / 2;
            int bottom = centerY + tabViewContentHeight / 2;
            return new RectF(centerX - halfWidth, top, halfWidth + centerX, bottom);
        }
        return new RectF(tabView.getLeft(), tabView.getTop(), tabView.getRight(), tabView.getBottom());
    }

    /**
     * Width (or height) of the span the tab's visible children cover. TabLayout.TabView measures
     * its content this way but keeps the measure private in material 1.2.1.
     */
    private static int contentSpan(ViewGroup tab, boolean horizontal) {
        boolean initialized = false;
        int start = 0;
        int end = 0;
        for (int i = 0; i < tab.getChildCount(); i++) {
            View child = tab.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            int childStart = horizontal ? child.getLeft() : child.getTop();
            int childEnd = horizontal ? child.getRight() : child.getBottom();
            start = initialized ? Math.min(start, childStart) : childStart;
            end = initialized ? Math.max(end, childEnd) : childEnd;
            initialized = true;
        }
        return end - start;
    }

    /**
     * <p>
     * Deletes the spans around a collapsed selection.
     * </p>
     * <p>
     * Nothing is done if {@code editable} is null, if {@code backward} or {@code forward} is
     * negative, or if the selection is missing or not a single cursor position. Otherwise the
     * range is extended from the cursor by {@code backward} characters to the left and
     * {@code forward} characters to the right, and every {@link GlyphSpan} inside it is deleted
     * together with its text.
     * </p>
     * <p>
     * If {@code utf16} is {@code true}, the lengths are counted in code points and an unpaired
     * surrogate inside the range makes the call fail.
     * </p>
     *
     * @param mode     receives the batch edit calls around the deletion
     * @param editable edittable text for the span
     * @param backward how many characters before the selection to include.
     *                 In code points when {@code utf16} is {@code true}.
     * @param forward  how many characters after the selection to include.
     *                 In code points when {@code utf16} is {@code true}.
     * @param utf16    Whether to consider UTF-16 surrogate pair when find in edittable text.
     * @return whether any spans was found and deleted
     */
    public static boolean deleteSpanAtSelection(android.view.inputmethod.InputConnection mode, Editable editable, int backward, int forward, boolean utf16) {
        if (editable == null) {
            return false;
        }

        if (backward < 0) return false;
        if (forward < 0) return false;

        int selectionStart = Selection.getSelectionStart(editable);
        int selectionEnd = Selection.getSelectionEnd(editable);

        if (selectionStart == -1 ||
            selectionEnd == -1) {
            return false;
        }

        if (selectionStart != selectionEnd) {
            return false;
        }

        int start;
        int end;
        if (utf16) { // UTF-16
            int length = editable.length();

            start = selectionStart;
            int maxCount = Math.max(backward, 0);
            if (start < 0 || length < start || maxCount < 0) {
                start = -1;
            } else {
                // set after a low surrogate, until its high surrogate is found
                boolean head = false;
                while (maxCount != 0) {
                    --start;

                    if (start < 0) {
                        // Running past the start just clamps to 0, unless a low surrogate is still
                        // waiting for its high half; that lone half fails the call.
                        start = head ? -1 : 0;
                        break;
                    }

                    // Example: in "a" followed by one emoji (indices 1 and 2), a cursor at 3 with
                    // backward 1 steps to the low half at 2, then the high half at 1, so start is
                    // 1 and the pair is removed whole.
                    char codeUnit = editable.charAt(start);

                    if (head) {
                        if (!Character.isHighSurrogate(codeUnit)) {
                            start = -1;
                            break;
                        }

                        --maxCount;
                        head = false;
                    } else if (!Character.isSurrogate(codeUnit)) {
                        --maxCount;
                    } else if (Character.isHighSurrogate(codeUnit)) {
                        start = -1;
                        break;
                    } else {
                        head = true;
                    }
                }
            }

            end = selectionEnd;
            maxCount = Math.max(forward, 0);
            if (end < 0 || length < end || maxCount < 0) {
                end = -1;
            } else {
                // set after a high surrogate, until its low surrogate is found
                boolean tail = false;
                while (maxCount != 0) {
                    // Reaching the end stops the scan with end equal to the length, unless a high
                    // surrogate is still waiting for its low half.
                    if (end >= length) {
                        if (tail) {
                            end = -1;
                        }
                        break;
                    }

                    char codeUnit = editable.charAt(end);

                    if (tail) {
                        if (!Character.isLowSurrogate(codeUnit)) {
                            end = -1;
                            break;
                        }

                        --maxCount;
                        ++end;
                        tail = false;
                    } else if (!Character.isSurrogate(codeUnit)) {
                        --maxCount;
                        ++end;
                    } else if (Character.isLowSurrogate(codeUnit)) {
                        end = -1;
                        break;
                    } else {
                        ++end;
                        tail = true;
                    }
                }
            }

            if (start == -1 || end == -1) {
                return false;
            }
        } else {
            // Without utf16, counts are in code units, clamped to the text, and may split a
            // surrogate pair.
            start = Math.max(selectionStart - backward, 0);
            end = Math.min(selectionEnd + forward, editable.length());
        }

        GlyphSpan[] spans = editable.getSpans(start, end, GlyphSpan.class);
        if (spans != null && spans.length > 0) {
            for (GlyphSpan span : spans) {
                int spanStart = editable.getSpanStart(span);
                int spanEnd = editable.getSpanEnd(span);

                // The range is widened to cover every found span whole, so a span only partly
                // inside the range is deleted entirely, with all its text.
                start = Math.min(spanStart, start);
                end = Math.max(spanEnd, end);
            }

            start = Math.max(start, 0);
            end = Math.min(end, editable.length());

            // The delete is wrapped in a batch edit so mode sees it as a single change.
            mode.beginBatchEdit();
            editable.delete(start, end);
            mode.endBatchEdit();

            return true;
        }
        return false;
    }

    @Override
    public void update(byte[] bytes, Object value, MessageDigest messageDigest) {

    }

    @Override
    public void onResult(Object menu) {

    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {

    }

    @Override
    public String cryptoGetTextPassword() {
        return null;
    }

    /**
     * Parses a DAV multistatus body into one DavResource per response. A missing body
     * throws SardineException with the response code and message. SAXException becomes a
     * RuntimeException, and any other read failure becomes an IOException.
     */
    @Override
    public Object parse(okhttp3.Response response) {
        try {
            com.bumptech.glide.d_2.a0(response);
            okhttp3.ResponseBody entity = response.body();

            if (entity == null) {
                throw new com.github.sardine.impl.SardineException("No entity found in response", response.code(), response.message());
            } else {

                Multistatus multiStatus;
                InputStream stream = entity.source().inputStream();
                try {
                    multiStatus = new org.simpleframework.xml.core.Persister().read(Multistatus.class, stream, true);
                } catch (SAXException e) {
                    throw new RuntimeException(e.getMessage(), e);
                } catch (Exception e) {
                    throw new IOException("Not a valid DAV response", e);
                }

                List<Response> responses = multiStatus.getResponse();
                List<com.thegrizzlylabs.sardine.DavResource> result = new ArrayList(responses.size());
                // A response whose URI is invalid is logged and skipped, so the list can be
                // shorter than the number of responses.
                for (Response res : responses) {
                    try {
                        result.add(new com.thegrizzlylabs.sardine.DavResource(res));
                    } catch (URISyntaxException e) {
                        Log.w("e", "Ignore resource with invalid URI " + res.getHref());
                    }

                }

                return result;
            }
        } catch (Throwable thrown) {
            // Rethrows every Throwable unchanged, including checked IOException, even though parse
            // declares no exceptions.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        Integer start = (Integer) (Object) startValue;
        Integer end = (Integer) (Object) endValue;
        int startInt = start;
        return (int) (fraction * (end.intValue() - startInt) + startInt);
    }

    @Override
    public void onDecodeComplete(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap bitmap) {

    }

    @Override
    public String getVolumeProperty(int index) {
        return null;
    }

    @Override
    public InStream getVolumeStream(String name) {
        return null;
    }

    /**
     * Moves the indicator horizontally between the two tabs' indicator bounds by fraction. It
     * keeps its current top and bottom.
     */
    public void setIndicatorBoundsForOffset(TabLayout layout, View startTab, View endTab, float fraction, Drawable indicator) {
        RectF startBounds = getIndicatorBounds(layout, startTab);
        RectF endBounds = getIndicatorBounds(layout, endTab);
        indicator.setBounds(AnimationUtils.lerp((int) startBounds.left, (int) endBounds.left, fraction), indicator.getBounds().top,
                AnimationUtils.lerp((int) startBounds.right, (int) endBounds.right, fraction), indicator.getBounds().bottom);
    }

    @Override
    public boolean onOpenSubMenu(MenuBuilder subMenu) {
        return false;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        androidx.core.graphics.Insets systemInsets = insets.getSystemWindowInsets();
        // The insets become padding and are returned as received, so they are not marked consumed
        // here.
        view.setPadding(systemInsets.left, systemInsets.top, systemInsets.right, systemInsets.bottom);
        return insets;
    }

    @Override
    public void teardown() {

    }

    @Override
    public void onObtainBounds() {

    }

    @Override
    public void onUpdate(int currentProgress, Object obj) {

    }

    @Override
    public boolean setCompleted(long total, long completed) {
        return true;
    }

    @Override
    public boolean setTotal(long total, long completed) {
        return true;
    }

    @Override
    public ModelLoader build(MultiModelLoaderFactory model) {
        // Each call builds a new loader from the app-wide package manager; BaseApp.instance must
        // already be set.
        return new MultiModelLoader(0, BaseApp.instance.getPackageManager());
    }

    /** Rethrows {@code thrown} as it is, checked or not. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure, the cast is never checked, so the original throwable propagates
        // unchanged. The RuntimeException return type only lets callers write throw
        // sneakyThrow(...); the method never returns.
        throw (T) thrown;
    }
}
