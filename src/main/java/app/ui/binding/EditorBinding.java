/*
 * Abstract binding base for an editor screen that exposes a search field and a SciEdit editor view
 * and observes one local field, with a settable BottomBarItem held in mFileTree.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;

import app.editor.ui.BottomBarItem;
import com.dratenex.common.widget.DrawableClickTextInputEditText;
import commons.text.SciEdit;

public abstract class EditorBinding extends ViewDataBinding {
    public final DrawableClickTextInputEditText mSearchField;
    public final SciEdit mEditor;
    public BottomBarItem mFileTree;

    public EditorBinding(DataBindingComponent component, View view, DrawableClickTextInputEditText searchField, SciEdit editor) {
        super(component, view, 1);
        mSearchField = searchField;
        mEditor = editor;
    }
}
