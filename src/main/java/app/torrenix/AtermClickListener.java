package app.torrenix;

import android.view.View;

import com.dratenex.aterm.MultiTypeListAdapter;
import com.dratenex.hexedit.viewmodel.HexDocument;
import com.dratenex.protect.NativeUtil;

/**
 * Click handler tied to an adapter and a document; index selects the native action.
 */
public final class AtermClickListener implements View.OnClickListener {
    public final int index;

    public final MultiTypeListAdapter view;

    public final HexDocument viewModel;

    static {
        // Registers the native methods of this class.
        NativeUtil.classesInit0(86);
    }

    public AtermClickListener(MultiTypeListAdapter view, HexDocument viewModel,
                       int index) {
        this.index = index;
        this.view = view;
        this.viewModel = viewModel;
    }

    @Override
    public final native void onClick(View param);
}
