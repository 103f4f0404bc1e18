package app.archive;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.dratenex.protect.NativeUtil;

/**
 * Factory whose kind selects which view model to build from the single stored argument.
 */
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

    @Override
    public final native ViewModel create(Class modelClass);
}
