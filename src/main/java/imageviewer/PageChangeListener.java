/*
 * Handles ViewPager2 page callbacks in a way that depends on kind: 0 drives the image viewer's
 * selected image and position text, 2 fans every event out to a list of callbacks, and 3 tells the
 * file manager's navigator which page is selected. Scroll events only reach kind 2's list, and any
 * kind other than 0, 2 or 3 throws UnsupportedOperationException.
 */
package imageviewer;

import com.dratenex.protect.NativeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.dratenex.files.ui.FileManagerActivity;
import com.dratenex.plugin.imageviewer.ImageViewerActivity;

import androidx.viewpager2.widget.ViewPager2;

public final class PageChangeListener extends ViewPager2.OnPageChangeCallback {
    public final int kind;
    public final Object target;

    static {
        NativeUtil.classesInit0(46);
    }

    public PageChangeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public PageChangeListener() {
        this.kind = 2;
        // Kind 2's target starts as an empty list with room for three callbacks.
        this.target = new ArrayList<>(3);
    }

    /**
     * The callbacks scrolling passes on to: kind 2's list; kinds 0 and 3 ignore scrolling.
     */
    private List scrollCallbacks() {
        switch (this.kind) {
            case 2:
                return (List) this.target;
            case 0:
            case 3:
                return Collections.emptyList();
            default:
                // An unknown kind fails on the first page event of any type.
                throw new UnsupportedOperationException("PageChangeListener kind " + this.kind);
        }
    }

    @Override
    public void onPageScrollStateChanged(int position) {
        for (Object callback : scrollCallbacks()) {
            ((ViewPager2.OnPageChangeCallback) callback).onPageScrollStateChanged(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        for (Object callback : scrollCallbacks()) {
            ((ViewPager2.OnPageChangeCallback) callback).onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public final void onPageSelected(int state) {
        switch (this.kind) {
            case 0: {
                // The image viewer: the page swiped to is the selected image.
                ImageViewModel viewModel = ((ImageViewerActivity) this.target).viewModel;
                // With no images left nothing can be selected, so the activity finishes instead of
                // reading images.get(state).
                if (viewModel.images.isEmpty()) {
                    // The last picture was deleted (the empty pager still selects page 0): the
                    // viewer closes.
                    ((ImageViewerActivity) this.target).finish();
                    return;
                }
                viewModel.selectedImage.set(viewModel.images.get(state));
                // The position text is one-based, e.g. state 0 with five images gives "1/5"; state
                // must be below the list size.
                viewModel.currentEvent.set((state + 1) + "/" + viewModel.images.size());
                return;
            }
            case 2:
                // Callbacks are called in list order, and each entry is cast, so an entry that is
                // not an OnPageChangeCallback throws ClassCastException.
                for (Object callback : (List) this.target) {
                    ((ViewPager2.OnPageChangeCallback) callback).onPageSelected(state);
                }
                return;
            case 3:
                // The file manager shows the tab of the page swiped to.
                ((FileManagerActivity) this.target).navigator.q(state);
                return;
            default:
                throw new UnsupportedOperationException("PageChangeListener kind " + this.kind);
        }
    }
}
