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
    public final void onChanged(ObservableList state) {
        mirror();
    }

    @Override
    public final void onItemRangeChanged(ObservableList state, int position, int count) {
        mirror();
    }

    @Override
    public final void onItemRangeInserted(ObservableList state, int position, int count) {
        mirror();
    }

    @Override
    public final void onItemRangeMoved(ObservableList state, int position, int toPosition, int count) {
        mirror();
    }

    @Override
    public final void onItemRangeRemoved(ObservableList state, int position, int count) {
        mirror();
    }

    /**
     * pathSelection holds the rows of both drawer sections: the bookmarks (listener 0), then the
     * storages (listener 1).
     */
    private void mirror() {
        switch (this.listenerId) {
            case 0:
            case 1:
                this.owner.pathSelection.clear();
                this.owner.pathSelection.addAll(this.owner.errors);
                this.owner.pathSelection.addAll(this.owner.progress);
                return;
            default:
                throw new UnsupportedOperationException("NativeAdapter kind " + this.listenerId);
        }
    }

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
