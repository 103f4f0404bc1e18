package app.archive;

import androidx.databinding.ObservableList;
import androidx.lifecycle.MutableLiveData;

import app.files.AppExecutors;
import app.model.Record;
import app.tasks.ArchiveTaskRunner;

import java.util.ArrayList;

import storage.ProviderItem;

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

    /**
     * The drawer's sections watch their lists themselves; the database already holds rows that
     * were loaded from it or written by the action that added or removed them, so only a new order
     * of the bookmarks (listener 0) is written back.
     */
    @Override
    public final void onChanged(ObservableList state) {
        changed();
    }

    @Override
    public final void onItemRangeChanged(ObservableList state, int position, int count) {
        changed();
    }

    @Override
    public final void onItemRangeInserted(ObservableList state, int position, int count) {
        changed();
    }

    @Override
    public final void onItemRangeMoved(ObservableList state, int position, int toPosition, int count) {
        changed();
        switch (this.listenerId) {
            case 0: {
                // The bookmarks take their positions as their order and are saved as a whole.
                ArrayList rows = new ArrayList(state.size());
                for (int i = 0; i < state.size(); i++) {
                    Record row = ((ProviderItem) state.get(i)).provider;
                    row.size = i;
                    rows.add(row);
                }
                ArchiveTaskRunner repository = (ArchiveTaskRunner) this.owner.helper.target;
                ((AppExecutors) repository.executors).ioExecutor.execute(new FileTask(repository, rows, new MutableLiveData(), 10));
                return;
            }
            case 1:
                return;
            default:
                throw new UnsupportedOperationException("NativeAdapter kind " + this.listenerId);
        }
    }

    @Override
    public final void onItemRangeRemoved(ObservableList state, int position, int count) {
        changed();
    }

    /**
     * pathSelection holds the rows of both drawer sections: the bookmarks (listener 0), then the
     * storages (listener 1).
     */
    private void changed() {
        if (this.listenerId != 0 && this.listenerId != 1) {
            throw new UnsupportedOperationException("NativeAdapter kind " + this.listenerId);
        }
        this.owner.pathSelection.clear();
        this.owner.pathSelection.addAll(this.owner.errors);
        this.owner.pathSelection.addAll(this.owner.progress);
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
