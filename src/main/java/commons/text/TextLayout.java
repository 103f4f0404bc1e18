/*
 * Holds a native layout pointer. It wraps native calls for the layout's height and for the
 * getMarkerMaskAt value of a line's first position, the value onGetContentRect uses as a vertical
 * coordinate.
 */
package commons.text;

import zendelor.Scintilla;

public final class TextLayout {
    public final long layoutPtr;
    public TextLayout(final long layoutPtr) {
        this.layoutPtr=layoutPtr;
    }
    public final int getHeight() {
        return NativeUtils.layoutHeight0(this.layoutPtr,1);
    }
    public final int getLineOffset(final int line) {
        return Scintilla.getMarkerMaskAt(NativeUtils.getPositionFromLine0(this.layoutPtr,line),this.layoutPtr);
    }
}
