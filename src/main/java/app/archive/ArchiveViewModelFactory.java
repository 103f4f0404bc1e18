package app.archive;

import androidx.lifecycle.w0_2;
import androidx.lifecycle.z0_2;

import com.dratenex.protect.NativeUtil;

/**
 * Factory whose kind selects which view model to build from the single stored argument.
 */
public final class ArchiveViewModelFactory extends z0_2 {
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
    public final native w0_2 a(Class modelClass);
}
