package app.archive;

import app.observable.ChangeListener2;
import app.observable.ItemState;

import com.dratenex.protect.NativeUtil;

/**
 * List change callback whose handlers are implemented in native code.
 */
public final class NativeAdapter extends ChangeListener2 {
    /**
     * Identifies which listener the native handlers act as.
     */
    public final int listenerId;
    public final ArchiveMainViewModel owner;
    /**
     * Handlers are native; their behaviour is not defined in Java.
     */
    public NativeAdapter(ArchiveMainViewModel owner, int listenerId) {
        super();
        this.listenerId = listenerId;
        this.owner = owner;
    }

    @Override
    public final native void c(ItemState state);

    @Override
    public final native void d(ItemState state, int position, int count);

    @Override
    public final native void e(ItemState state, int position, int count);

    @Override
    public final native void f(ItemState state, int position, int count, int step);

    @Override
    public final native void g(ItemState state, int position, int count);

    private final native void h(ItemState state);

    private final native void i(ItemState state);

    private final native void j(ItemState state, int position, int count);

    private final native void k(ItemState state, int position, int count);

    private final native void l(ItemState state, int position, int count);

    private final native void m(ItemState state, int position, int count);

    private final native void n(ItemState state, int position, int count);

    private final native void o(ItemState state, int position, int count);

    static {
        // Registers this class's native methods before any instance can call them.
        NativeUtil.classesInit0(27);
    }
}
