/*
 * Builds a view model chosen by kind from one stored argument; modelClass is ignored.
 */
package app.archive;

import java.util.List;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.dratenex.protect.NativeUtil;

public final class ArchiveViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    public final Object argument;
    public final int kind;

    static {
        NativeUtil.classesInit0(32);
    }

    public ArchiveViewModelFactory(int kind, Object argument) {
        this.kind = kind;
        this.argument = argument;
    }

    /**
     * Kind 0: the properties of the files in argument; kind 2: the open-with sheet's apps, with
     * the association repository in argument.
     */
    @Override
    public final ViewModel create(Class modelClass) {
        switch (this.kind) {
            case 0:
                // The cast fails unless argument is a List.
                return new ArchiveViewModel((List) this.argument);
            case 2:
                // Here argument must be an ActionDispatcher2.
                return new app.picker.PickerViewModel((app.actions.ActionDispatcher2) this.argument);
            default:
                // Kind 1, and any other kind not listed, throws.
                throw new UnsupportedOperationException("ArchiveViewModelFactory kind " + this.kind);
        }
    }
}
