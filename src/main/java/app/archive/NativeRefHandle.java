package app.archive;

import com.dratenex.protect.NativeUtil;

import java.lang.ref.ReferenceQueue;

import androidx.databinding.Observable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModel;
import app.binding.ObservableReference;
import app.binding.WeakListener;
import imageviewer.ImageViewModel;
import imageviewer.IndexEvent;

/**
 * Binding callback whose callback bodies live in native code. kind picks the role: 6 is a weak
 * listener, and any other value is the field id paired with the held fragment.
 */
public final class NativeRefHandle extends Observable.OnPropertyChangedCallback implements ObservableReference {
    public final int kind;
    public final Object handle;

    static {
        // Native registration has to run before any native method of this class is called.
        NativeUtil.classesInit0(26);
    }

    public NativeRefHandle(ViewModel fragment, int field) {
        this.kind = field;
        this.handle = fragment;
    }

    public NativeRefHandle(ViewDataBinding binder, int fieldId, ReferenceQueue queue) {
        super();
        this.kind = 6;
        // The listener gets the queue, so it can be collected and enqueued once the binder is no
        // longer strongly reachable.
        this.handle = new WeakListener(binder, fieldId, this, queue);
    }

    @Override
    public void addListener(Object obj) {
        ((Observable) obj).addOnPropertyChangedCallback(this);
    }

    @Override
    public void removeListener(Object obj) {
        ((Observable) obj).removeOnPropertyChangedCallback(this);
    }

    @Override
    public final void onPropertyChanged(Observable source, int id) {
        switch (this.kind) {
            case 0: {
                // The main model's shown tab follows the selected index.
                ArchiveMainViewModel model = (ArchiveMainViewModel) this.handle;
                int index = model.filter.get();
                if (index >= 0 && index < model.selectedPath.size()) {
                    model.title.set(model.selectedPath.get(index));
                }
                return;
            }
            case 1: {
                // The properties' pages: a single regular file gets the checksum page (2), a file
                // whose stat could be read the permissions page (3).
                ArchiveViewModel model = (ArchiveViewModel) this.handle;
                int page = id == 17 && model.model.exifChecked ? 2 : id == 18 && model.model.apkChecked ? 3 : -1;
                if (page == -1) {
                    return;
                }
                int at = 0;
                for (Object holder : model.pending) {
                    int value = ((IntHolder) holder).value;
                    if (value == page) {
                        return;
                    }
                    if (value < page) {
                        at++;
                    }
                }
                if (page == 2 && model.cache == null) {
                    // The checksum page's state, on the one file.
                    model.cache = new ArchiveConfig((app.vfs.FilePath) model.items.get(0));
                }
                if (page == 3 && model.selection == null) {
                    // The permissions page's state, from the first file's stat.
                    model.selection = new AppFilterOptions(model.model.mode, model.model.uid, model.model.gid);
                }
                model.pending.add(at, new IntHolder(page));
                return;
            }
            case 5: {
                // The image viewer's list was set or changed: the image at the event's index is
                // the selected one.
                ImageViewModel model = (ImageViewModel) this.handle;
                IndexEvent event = (IndexEvent) model.deleteEvent.get();
                if (event != null && event.index >= 0 && event.index < model.images.size()) {
                    model.selectedImage.set(model.images.get(event.index));
                    model.currentEvent.set((event.index + 1) + "/" + model.images.size());
                }
                return;
            }
            case 3: {
                // "Use length" of the hex selection dialog: the second field turns between the end
                // offset and the length, keeping the same range.
                com.dratenex.hexedit.viewmodel.SelectionViewModel model = (com.dratenex.hexedit.viewmodel.SelectionViewModel) this.handle;
                boolean length = model.updates.get();
                model.end.initialText = app.files.AppUtils.getString2(length ? in.mfile.R.string.hex_select_length : in.mfile.R.string.hex_select_end);
                model.end.notifyPropertyChanged(170);
                try {
                    long start = model.start.getValue();
                    long end = model.end.getValue();
                    model.end.setValue(length ? end - start : start + end);
                } catch (Exception e) {
                    // A field that does not parse is left as typed.
                }
                return;
            }
            case 6: {
                // A binding's weak listener: the change reaches the binding while it lives.
                WeakListener listener = (WeakListener) this.handle;
                ViewDataBinding binder = listener.get();
                if (binder != null) {
                    binder.handleFieldChange(listener.localFieldId, source, id);
                }
                return;
            }
            default:
                throw new UnsupportedOperationException("NativeRefHandle kind " + this.kind);
        }
    }
}
