/*
 * Fills a file-information panel from a FileInfoOperation. Text views get the first file's parent
 * path and MIME type, the title, message, subtitle, formatted modification time and image details,
 * and two layouts are shown or hidden according to the image info. onFieldChange turns each
 * observed property into one bit of dirtyFlags. executeBindings snapshots those bits and
 * recomputes only the values whose mask matches; each mask combines the property's bit with bit 1
 * (whole object) and bit 512 (invalidateAll). All values are read from the one FileInfoOperation
 * held in mViewModel.
 */
package app.ui.binding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.datepicker.TwoIntsAndObject;
import com.dratenex.common.view.ClickCopyTextView;

import in.mfile.R;

import java.util.List;

import app.files.AppUtils;
import app.files.MimeTypes;
import app.operation.FileInfoOperation;
import app.vfs.FilePath;

public final class FileInfoBinding3 extends PanelBinding {
    /**
     * Slots 11 to 18 are found by id and are not kept as fields.
     */
    public static final SparseIntArray sViewsWithIds;
    public final ClickCopyTextView nameText;
    public final ClickCopyTextView mimeText;
    public final ClickCopyTextView sizeText;
    public final ClickCopyTextView extraText;
    public final ClickCopyTextView lastModifiedText;
    public final ClickCopyTextView foldersText;
    public final ClickCopyTextView filesText;
    public final ClickCopyTextView resolutionText;
    /**
     * Bits 1 to 256 follow onFieldChange, and 512 is set by invalidateAll. The constructor calls
     * invalidateAll, so the starting -1 is replaced.
     */
    public long dirtyFlags = -1;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.ll_name, 11);
        sparseIntArray.put(R.id.ll_type, 12);
        sparseIntArray.put(R.id.ll_lastModified, 13);
        sparseIntArray.put(R.id.ll_size, 14);
        sparseIntArray.put(R.id.ll_folders, 15);
        sparseIntArray.put(R.id.ll_files, 16);
        sparseIntArray.put(R.id.tv_extra_info, 17);
        sparseIntArray.put(R.id.ll_resolution, 18);
    }

    public FileInfoBinding3(View view) {
        // Nineteen slots: 0 to 10 come from layout tags and 11 to 18 from sViewsWithIds.
        this(view, mapBindings(view, 19, null, sViewsWithIds));
    }

    // The views are looked up once and handed on to the super constructor
    private FileInfoBinding3(View view, Object[] bindings) {
        // Slot 7 becomes mActionLayout and slot 9 becomes mContentLayout; both are read back
        // through the superclass fields below.
        super(null, view, (RelativeLayout) bindings[7], (LinearLayout) bindings[9]);
        this.mActionLayout.setTag(null);
        this.mContentLayout.setTag(null);
        ((NestedScrollView) bindings[0]).setTag(null);
        this.nameText = (ClickCopyTextView) bindings[1];
        this.nameText.setTag(null);
        this.mimeText = (ClickCopyTextView) bindings[10];
        this.mimeText.setTag(null);
        this.sizeText = (ClickCopyTextView) bindings[2];
        this.sizeText.setTag(null);
        this.extraText = (ClickCopyTextView) bindings[3];
        this.extraText.setTag(null);
        this.lastModifiedText = (ClickCopyTextView) bindings[4];
        this.lastModifiedText.setTag(null);
        this.foldersText = (ClickCopyTextView) bindings[5];
        this.foldersText.setTag(null);
        this.filesText = (ClickCopyTextView) bindings[6];
        this.filesText.setTag(null);
        this.resolutionText = (ClickCopyTextView) bindings[8];
        this.resolutionText.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object obj) {
        // Only registration 0, the FileInfoOperation itself, is observed. Unknown field ids return
        // false, so no rebind is requested.
        if (localFieldId != 0) {
            return false;
        }
        FileInfoOperation fileInfoOperation = (FileInfoOperation) obj;
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1L;
            }
            return true;
        } else if (fieldId == 94) {
            synchronized (this) {
                this.dirtyFlags |= 2L;
            }
            return true;
        } else if (fieldId == 25) {
            synchronized (this) {
                this.dirtyFlags |= 4L;
            }
            return true;
        } else if (fieldId == 26) {
            synchronized (this) {
                this.dirtyFlags |= 8L;
            }
            return true;
        } else if (fieldId == 27) {
            synchronized (this) {
                this.dirtyFlags |= 16L;
            }
            return true;
        } else if (fieldId == 83) {
            synchronized (this) {
                this.dirtyFlags |= 32L;
            }
            return true;
        } else if (fieldId == 84) {
            synchronized (this) {
                this.dirtyFlags |= 64L;
            }
            return true;
        } else if (fieldId == 70) {
            synchronized (this) {
                this.dirtyFlags |= 128L;
            }
            return true;
        } else if (fieldId != 82) {
            return false;
        } else {
            synchronized (this) {
                this.dirtyFlags |= 256L;
            }
            return true;
        }
    }

    @Override
    public final void executeBindings() {
        long j;
        int i;
        int i2;
        String str;
        String str2;
        String str3;
        String str4;
        String str5;
        String str6;
        String str7;
        String str8;
        synchronized (this) {
            j = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        FileInfoOperation fileInfoOperation = this.mViewModel;
        // 1023 covers all ten bits, so this block runs whenever anything is pending.
        if ((j & 1023) != 0) {
            // 641 is bits 1, 128 and 512. The content layout shows (0) only when imageInfo's h
            // string is non-empty; otherwise it gets 8, View.GONE.
            long j2 = j & 641;
            if (j2 != 0) {
                boolean z;
                TwoIntsAndObject mediaInfo;
                if (fileInfoOperation != null && (mediaInfo = fileInfoOperation.imageInfo) != null) {
                    z = !TextUtils.isEmpty((String) mediaInfo.h);
                } else {
                    z = false;
                }
                if (j2 != 0) {
                    j |= z ? 2048 : 1024;
                }
                i = z ? 0 : 8;
            } else {
                i = 0;
            }
            // 521 is bits 1, 8 and 512, and 529 is bits 1, 16 and 512. A null operation leaves
            // both texts null.
            str = ((j & 521) != 0 && fileInfoOperation != null) ? fileInfoOperation.message : null;
            str2 = ((j & 529) != 0 && fileInfoOperation != null) ? fileInfoOperation.subtitle : null;
            // 513 is bits 1 and 512. files must be non-null here, as isEmpty is called without a
            // check. An empty list gives "" for both the MIME type and the parent path; otherwise
            // both come from the first file only.
            if ((j & 513) != 0 && fileInfoOperation != null) {
                List<FilePath> list = fileInfoOperation.files;
                FilePath filePath = !list.isEmpty() ? (FilePath) list.get(0) : null;
                if (filePath == null) {
                    str3 = "";
                } else {
                    str3 = MimeTypes.getMimeType(filePath.name);
                }
                List<FilePath> list2 = fileInfoOperation.files;
                FilePath filePath2 = !list2.isEmpty() ? (FilePath) list2.get(0) : null;
                if (filePath2 == null) {
                    str4 = "";
                } else {
                    str4 = filePath2.parent.getPath();
                }
            } else {
                str3 = null;
                str4 = null;
            }
            // 577 is bits 1, 64 and 512. Image sizes 1920 and 1080 give "1920x1080"; no imageInfo
            // gives "".
            if ((j & 577) != 0 && fileInfoOperation != null) {
                if (fileInfoOperation.imageInfo == null) {
                    str5 = "";
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append(fileInfoOperation.imageInfo.f);
                    sb.append("x");
                    sb.append(fileInfoOperation.imageInfo.g);
                    str5 = sb.toString();
                }
            } else {
                str5 = null;
            }
            // 545 is bits 1, 32 and 512. The action layout shows only when imageInfo exists and
            // neither f nor g is -1, so f = -1 with g = 1080 hides it.
            long j3 = j & 545;
            if (j3 != 0) {
                boolean z2 = true;
                TwoIntsAndObject mediaInfo;
                if (fileInfoOperation == null || (mediaInfo = fileInfoOperation.imageInfo) == null
                        || mediaInfo.f == -1 || mediaInfo.g == -1) {
                    z2 = false;
                }
                if (j3 != 0) {
                    j |= z2 ? 8192 : 4096;
                }
                i2 = z2 ? 0 : 8;
            } else {
                i2 = 0;
            }
            // 517 is bits 1, 4 and 512. The next mask, 769, is bits 1, 256 and 512, and a missing
            // imageInfo gives "" for h.
            str6 = ((j & 517) != 0 && fileInfoOperation != null) ? fileInfoOperation.title : null;
            if ((j & 769) != 0 && fileInfoOperation != null) {
                TwoIntsAndObject mediaInfo = fileInfoOperation.imageInfo;
                str7 = mediaInfo == null ? "" : (String) mediaInfo.h;
            } else {
                str7 = null;
            }
            // 515 is bits 1, 2 and 512; the timestamp is formatted only when one of these is set.
            str8 = ((j & 515) != 0 && fileInfoOperation != null) ? AppUtils.formatTimestamp(fileInfoOperation.modifiedTime) : null;
        } else {
            // With nothing pending every value stays unset, and since no mask below matches, no
            // view is touched.
            str8 = null;
            str = null;
            str2 = null;
            str3 = null;
            str4 = null;
            str5 = null;
            str6 = null;
            str7 = null;
            i2 = 0;
            i = 0;
        }
        if ((j & 545) != 0) {
            this.mActionLayout.setVisibility(i2);
        }
        if ((641 & j) != 0) {
            this.mContentLayout.setVisibility(i);
        }
        // nameText receives the parent path and sizeText the MIME type, both taken from the first
        // file.
        if ((513 & j) != 0) {
            TextViewBindingAdapter.setText(this.nameText, str4);
            TextViewBindingAdapter.setText(this.sizeText, str3);
        }
        // mimeText shows imageInfo's h string, the same string that decides the content layout's
        // visibility.
        if ((769 & j) != 0) {
            TextViewBindingAdapter.setText(this.mimeText, str7);
        }
        if ((515 & j) != 0) {
            // extraText gets the formatted modification time, and lastModifiedText below gets the
            // title.
            TextViewBindingAdapter.setText(this.extraText, str8);
        }
        if ((517 & j) != 0) {
            TextViewBindingAdapter.setText(this.lastModifiedText, str6);
        }
        if ((j & 521) != 0) {
            TextViewBindingAdapter.setText(this.foldersText, str);
        }
        if ((529 & j) != 0) {
            TextViewBindingAdapter.setText(this.filesText, str2);
        }
        if ((577 & j) != 0) {
            TextViewBindingAdapter.setText(this.resolutionText, str5);
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Bit 512 alone matches every mask, so the next pass recomputes all views.
            this.dirtyFlags = 512;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit means a rebind is still owed; there are no included bindings to check.
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }
}
