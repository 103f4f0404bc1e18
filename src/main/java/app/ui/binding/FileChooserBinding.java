/*
 * Holds final references to the views of a file-chooser screen, plus a mutable StorageViewModel,
 * for Android data binding. The class is abstract, so a subclass such as FileChooserHeaderBinding
 * supplies the views it finds in the inflated layout. That subclass also decides when and how the
 * view model's values reach those views.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.storage.StorageViewModel;

import com.dratenex.common.view.DividerLinearLayout;
import com.dratenex.common.widget.MyRefreshLayout;

import mao.fastscroll.FastScrollRecyclerView;


public abstract class FileChooserBinding extends ViewDataBinding {
    public final ImageButton backButton;
    public final EditText pathEdit;
    public final TextView titleView;
    public final TextView subtitleView;
    public final LinearLayout headerLayout;
    public final DividerLinearLayout dividerLayout;
    public final MyRefreshLayout refreshLayout;
    public final RelativeLayout headerRl;
    public final RelativeLayout emptyLayout;
    public final FastScrollRecyclerView recyclerView;
    public final TextView nameView;
    /**
     * Not final and not set by the constructor, so it stays null until assigned; the header
     * subclass treats null as empty text and hidden layouts.
     */
    public StorageViewModel viewModel;

    public FileChooserBinding(DataBindingComponent dataBindingComponent, View view, ImageButton backButton, EditText pathEdit, TextView titleView, TextView subtitleView, LinearLayout headerLayout, DividerLinearLayout dividerLayout, MyRefreshLayout refreshLayout, RelativeLayout headerRl, RelativeLayout emptyLayout, FastScrollRecyclerView recyclerView, TextView nameView) {
        // The 5 tells the base class how many observable fields may be registered;
        // FileChooserHeaderBinding uses local ids 0 to 4 in updateRegistration and onFieldChange.
        super(dataBindingComponent, view, 5);
        this.backButton = backButton;
        this.pathEdit = pathEdit;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.headerLayout = headerLayout;
        this.dividerLayout = dividerLayout;
        this.refreshLayout = refreshLayout;
        this.headerRl = headerRl;
        this.emptyLayout = emptyLayout;
        this.recyclerView = recyclerView;
        this.nameView = nameView;
    }
}
