/*
 * Holds a mode and target for a ValueFunction whose `h` is native; loading the class calls
 * `NativeUtil.classesInit0` with 33.
 */
package app.archive;

import com.dratenex.protect.NativeUtil;

import function.ValueFunction;

public final class NativeFunction implements ValueFunction {

    public final int mode;
    public final Object target;

    static {
        NativeUtil.classesInit0(33);
    }

    public NativeFunction(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final native Object h(Object obj);
}
