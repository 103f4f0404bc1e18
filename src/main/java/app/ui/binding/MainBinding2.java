/*
 * Data binding for the image viewer screen backed by ImageViewModel. The title shows the name of
 * the selected image's file, the subtitle shows the currentEvent string, and a deleteEvent moves
 * the pager to its index. Three ObservableField holders are registered in slots 0 to 2; a change
 * in slot i sets bit 1 << i, and invalidateAll sets 0x10. executeBindings reads and clears the
 * bits and updates only the views whose mask matches. The masks 0x19, 0x1A and 0x1C each include
 * 0x8 and 0x10, so a full rebind refreshes all three.
 */
package app.ui.binding;

import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import in.mfile.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;
import imageviewer.ImageFileInfo;
import imageviewer.ImageViewModel;
import imageviewer.IndexEvent;
import app.vfs.FilePath;

public final class MainBinding2 extends MainPagerBinding {

    /**
     * Slots for views located by id: toolbar 4, bottom bar 5, share button 6, delete button 7;
     * slots 0 to 3 are the root, pager, title and subtitle.
     */
    public static final SparseIntArray VIEWS_WITH_IDS;
    public long dirtyFlags = -1;

    static {
        (VIEWS_WITH_IDS = new SparseIntArray()).put(R.id.toolbar, 4);
        MainBinding2.VIEWS_WITH_IDS.put(R.id.bottomBar, 5);
        MainBinding2.VIEWS_WITH_IDS.put(R.id.btn_share, 6);
        MainBinding2.VIEWS_WITH_IDS.put(R.id.btn_delete, 7);
    }

    public MainBinding2(final View view) {
        this(view, ViewDataBinding.mapBindings(view, 8, null, MainBinding2.VIEWS_WITH_IDS));
    }

    private MainBinding2(final View view, final Object[] mapBindings) {
        // The base fields receive, in order: contentLayout the bottomBar view, backButton the
        // btn_delete view, shareButton the btn_share view, then the pager, toolbar, title and
        // subtitle.
        super(null, view, (LinearLayout) mapBindings[5], (ImageButton) mapBindings[7], (ImageButton) mapBindings[6], (ViewPager2) mapBindings[1], (Toolbar) mapBindings[4], (TextView) mapBindings[2], (TextView) mapBindings[3]);
        final LinearLayout linearLayout = (LinearLayout) mapBindings[5];
        final ImageButton imageButton = (ImageButton) mapBindings[7];
        final ImageButton imageButton2 = (ImageButton) mapBindings[6];
        final ViewPager2 viewPager2 = (ViewPager2) mapBindings[1];
        final Toolbar toolbar = (Toolbar) mapBindings[4];
        final TextView textView = (TextView) mapBindings[2];
        final TextView textView2 = (TextView) mapBindings[3];
        ((FrameLayout) mapBindings[0]).setTag(null);
        this.pager.setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        this.setRootTag(view);
        this.invalidateAll();
    }

    @Override
    public final void executeBindings() {
        final long n;
        synchronized (this) {
            n = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        final ImageViewModel viewModel = this.viewModel;
        IndexEvent switchFile = null;
        String s;
        String s2;
        if ((n & 0x1FL) != 0L) {
            if ((n & 0x19L) != 0x0L) {
                final ObservableField selectedImage;
                if (viewModel != null) {
                    selectedImage = viewModel.selectedImage;
                } else {
                    selectedImage = null;
                }
                // Keeps observation on the current selectedImage holder; with no view model, null
                // is registered and the old holder is no longer observed.
                this.updateRegistration(0, selectedImage);
                final ImageFileInfo imageFileInfo;
                if (selectedImage != null) {
                    imageFileInfo = (ImageFileInfo) selectedImage.get();
                } else {
                    imageFileInfo = null;
                }
                final FilePath file;
                if (imageFileInfo != null) {
                    file = imageFileInfo.file;
                } else {
                    file = null;
                }
                // With no view model, no selection or no file, s stays null and the title is
                // cleared.
                if (file != null) {
                    // A picture of the media views is named after its file, as its row shows it.
                    s = file.isSymbolicLink() ? file.getTarget().name : file.name;
                } else {
                    s = null;
                }
            } else {
                s = null;
            }
            // Mask 0x1A covers bit 0x2 but not 0x1 or 0x4, so a currentEvent change refreshes only
            // the subtitle, not the title or the pager.
            if ((n & 0x1AL) != 0x0L) {
                final ObservableField currentEvent;
                if (viewModel != null) {
                    currentEvent = viewModel.currentEvent;
                } else {
                    currentEvent = null;
                }
                this.updateRegistration(1, currentEvent);
                if (currentEvent != null) {
                    s2 = (String) currentEvent.get();
                } else {
                    s2 = null;
                }
            } else {
                s2 = null;
            }
            if ((n & 0x1CL) != 0x0L) {
                final ObservableField deleteEvent;
                if (viewModel != null) {
                    deleteEvent = viewModel.deleteEvent;
                } else {
                    deleteEvent = null;
                }
                this.updateRegistration(2, deleteEvent);
                if (deleteEvent != null) {
                    switchFile = (IndexEvent) deleteEvent.get();
                }
            }
        } else {
            s2 = null;
            s = null;
        }
        if ((n & 0x1CL) != 0x0L) {
            final ViewPager2 pager = this.pager;
            // A null event leaves the pager where it is. A non-null one is applied again on every
            // pass matching 0x1C, including after invalidateAll, so a full rebind returns the
            // pager to the event's index.
            if (switchFile != null) {
                final int index = switchFile.index;
                if (switchFile.smoothScroll) {
                    pager.setCurrentItem(index, false);
                } else {
                    pager.setCurrentItem(index);
                }
            }
        }
        if ((n & 0x19L) != 0x0L) {
            TextViewBindingAdapter.setText(this.titleView, s);
        }
        if ((n & 0x1AL) != 0x0L) {
            TextViewBindingAdapter.setText(this.subtitleView, s2);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 16L;
        }
        this.requestRebind();
    }

    @Override
    public final boolean onFieldChange(final int i, final int n, final Object o) {
        // Registration id i sets bit 1 << i, and only all-properties changes (n == 0) are
        // recorded. Example: setting selectedImage reaches case 0 and sets 0x1. The next pass
        // matches only mask 0x19, so only the title is updated.
        switch (i) {
            case 2: {
                final ObservableField holder = (ObservableField) o;
                if (n == 0) {
                    synchronized (this) {
                        this.dirtyFlags |= 0x4L;
                        return true;
                    }
                }
                break;
            }
            case 1: {
                final ObservableField holder = (ObservableField) o;
                if (n == 0) {
                    synchronized (this) {
                        this.dirtyFlags |= 0x2L;
                        return true;
                    }
                }
                break;
            }
            case 0: {
                final ObservableField holder = (ObservableField) o;
                if (n == 0) {
                    synchronized (this) {
                        this.dirtyFlags |= 0x1L;
                        return true;
                    }
                }
                break;
            }
        }
        return false;
    }
}
