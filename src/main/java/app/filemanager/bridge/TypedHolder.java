package app.filemanager.bridge;

import com.dratenex.protect.NativeUtil;

/**
 * One holder type for several row layouts; kind records which binding was passed in, so code
 * reading source can cast it.
 */
public final class TypedHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final databinding.DataBindingBase source;
    public final int kind;

    static {
        // Registers this class's native methods; it runs once, before any constructor.
        NativeUtil.classesInit0(146);
    }

    /**
     * The kind values are fixed per binding type: 0 here, then 1, 4, 2, 3 and 5 below. The numbers
     * do not follow constructor order, so check each pair before reordering.
     */
    public TypedHolder(app.ui.binding.AppInfoBinding binding) {
        super(binding.root);
        this.kind = 0;
        // Kept as the base binding type; callers use kind to pick the concrete type.
        this.source = binding;
    }

    public TypedHolder(app.ui.binding.CheckableItemBinding4 binding) {
        super(binding.root);
        this.kind = 1;
        this.source = binding;
    }

    public TypedHolder(app.ui.binding.ListItemBinding2 binding) {
        super(binding.root);
        this.kind = 4;
        this.source = binding;
    }

    public TypedHolder(app.ui.binding.CheckableItemBinding6 binding) {
        super(binding.root);
        this.kind = 2;
        this.source = binding;
    }

    public TypedHolder(app.ui.binding.CheckableItemBinding7 binding) {
        super(binding.root);
        this.kind = 3;
        this.source = binding;
    }

    public TypedHolder(app.ui.binding.CheckableItemBinding8 binding) {
        super(binding.root);
        this.kind = 5;
        this.source = binding;
    }

    private final native void t(app.filelist.FileEntry arg0);

    private final native void u(app.filelist.FileEntry arg0);

    public final native void s(app.filelist.FileEntry arg0);
}
