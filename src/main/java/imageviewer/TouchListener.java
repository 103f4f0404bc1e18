/*
 * Touch listener holding a kind and a target object, whose onTouch is a native method;
 * NativeUtil.classesInit0 runs when the class is loaded.
 */
package imageviewer;

import android.view.MotionEvent;
import android.view.View;

import com.dratenex.protect.NativeUtil;

public final class TouchListener implements View.OnTouchListener {
    public final int kind;
    public final Object target;

    static {
        NativeUtil.classesInit0(49);
    }

    public TouchListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final native boolean onTouch(View view, MotionEvent motionEvent);

}
