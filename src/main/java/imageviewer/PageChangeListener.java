package imageviewer;

import com.dratenex.protect.NativeUtil;

import java.util.ArrayList;

import androidx.viewpager2.widget.ViewPager2;

/**
 * kind selects the behaviour; target's type depends on kind.
 */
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
        // The no-argument form uses kind 2 with an empty list of capacity 3.
        this.kind = 2;
        this.target = new ArrayList<>(3);
    }

    @Override
    public native void onPageScrollStateChanged(int position);

    @Override
    public native void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    @Override
    public final native void onPageSelected(int state);
}
