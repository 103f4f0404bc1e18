package app.ui.binding;

import android.view.View;

import com.dratenex.hexedit.viewmodel.HexDocument;

/**
 * Base binding that holds the current HexDocument.
 */
public abstract class HexViewModelBinding  extends x0.y_2 {

    public HexDocument mViewModel;

    public HexViewModelBinding(View root, int localFieldsCount) {
        super(root, localFieldsCount);
    }
}
