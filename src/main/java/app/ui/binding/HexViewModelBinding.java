/*
 * Abstract binding base that holds a HexDocument model and passes the root view and observed-field
 * count to ViewDataBinding without a binding component.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import android.view.View;

import com.dratenex.hexedit.viewmodel.HexDocument;

public abstract class HexViewModelBinding  extends ViewDataBinding {

    public HexDocument mViewModel;

    public HexViewModelBinding(View root, int localFieldsCount) {
        super(null, root, localFieldsCount);
    }
}
