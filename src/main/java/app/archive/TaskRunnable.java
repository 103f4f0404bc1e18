package app.archive;

import com.dratenex.protect.NativeUtil;

/**
 * Runnable whose kind selects the action run on target with argument.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    static {
        NativeUtil.classesInit0(18);
    }

    public TaskRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final native void run();
}
