package app.archive;

import com.dratenex.protect.NativeUtil;

/**
 * Runnable that acts on a config; kind holds the sort mode given.
 */
public final class ResultRunnable implements Runnable {
    public final int kind;
    public final ArchiveConfig owner;

    static {
        NativeUtil.classesInit0(14);
    }

    public ResultRunnable(ArchiveConfig config, int sortMode) {
        this.kind = sortMode;
        this.owner = config;
    }

    @Override
    public final native void run();
}
