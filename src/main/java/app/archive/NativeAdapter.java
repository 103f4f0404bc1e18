package app.archive;

import androidx.databinding.ObservableList;

import com.dratenex.protect.NativeUtil;

/**
 * List change callback whose handlers are implemented in native code.
 */
public final class NativeAdapter extends ObservableList.OnListChangedCallback {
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
    public final native void onChanged(ObservableList state);

    @Override
    public final native void onItemRangeChanged(ObservableList state, int position, int count);

    @Override
    public final native void onItemRangeInserted(ObservableList state, int position, int count);

    @Override
    public final native void onItemRangeMoved(ObservableList state, int position, int toPosition, int count);

    @Override
    public final native void onItemRangeRemoved(ObservableList state, int position, int count);

    private final native void h(ObservableList state);

    private final native void i(ObservableList state);

    private final native void j(ObservableList state, int position, int count);

    private final native void k(ObservableList state, int position, int count);

    private final native void l(ObservableList state, int position, int count);

    private final native void m(ObservableList state, int position, int count);

    private final native void n(ObservableList state, int position, int count);

    private final native void o(ObservableList state, int position, int count);

    static {
        // Registers this class's native methods before any instance can call them.
        NativeUtil.classesInit0(27);
    }
}
