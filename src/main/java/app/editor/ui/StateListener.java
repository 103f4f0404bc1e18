/*
 * FindReplaceState registers this callback twice: index 0 on its SearchOptions, where a change
 * runs b to save the defaults, and index 1 on the query field, whose new text goes to f.
 */
package app.editor.ui;

import androidx.databinding.Observable;
import androidx.databinding.ObservableField;

import com.dratenex.protect.NativeUtil;

public final class StateListener extends Observable.OnPropertyChangedCallback {
    public final FindReplaceState owner;
    public final int index;

    static {
        NativeUtil.classesInit0(117);
    }

    public StateListener(FindReplaceState owner, int type) {
        this.index = type;
        this.owner = owner;
    }

    @Override
    public final void onPropertyChanged(Observable sender, int key) {
        if (index == 0) {
            owner.b();
        } else {
            owner.f((String) ((ObservableField) sender).get());
        }
    }
}
