/*
 * Holds the state of an archive-creation form as an observable: the name with its format, the
 * compression level, the method and the encryption method. The constructor loads the level labels
 * and values from resources, fills the format list, and picks the fourth level and the first
 * format. j then rewrites the name and the method lists to fit that format and fires one
 * notifyChange. h and i fire per-property changes, and only when a value changes.
 */
package app.archive;

import android.content.res.Resources;
import android.util.SparseArray;

import com.dratenex.base.BaseApp;
import com.dratenex.protect.NativeUtil;

import in.mfile.R;

import app.vfs.FilePath;
import androidx.databinding.BaseObservable;

import java.util.ArrayList;
import java.util.Collections;

import android.text.TextUtils;

import app.archive3.ArchiveFormat;

public final class ArchiveOptions extends BaseObservable {
    public final String extension;
    public final ArrayList formats = new ArrayList();
    public final ArrayList levelNames = new ArrayList();
    public final ArrayList encryptionMethods = new ArrayList();
    public final ArrayList methodNames = new ArrayList();
    public final SparseArray levelsByValue = new SparseArray();
    public FilePath archive;
    public CharSequence path = "";
    public CharSequence level = "";
    public CharSequence encryption = "";
    public CharSequence comment = "";
    public boolean encrypt;
    public String password = "";
    public String method = "";
    public boolean passwordRequired;
    public int levelIndex;
    public boolean showPassword;
    public boolean showLevel;
    public boolean splitEnabled;

    static {
        NativeUtil.classesInit0(36);
    }

    public ArchiveOptions(FilePath archive, String path, boolean allFormats) {
        this.archive = archive;
        int dot = path != null ? path.lastIndexOf('.') : -1;
        // extension is read from path once, here. "photo.jpg" gives ".jpg", and a path without a
        // dot gives "." alone.
        this.extension = '.' + (dot == -1 ? "" : path.substring(dot + 1));
        this.path = path != null ? path : "";
        Resources resources = BaseApp.instance.getResources();
        String[] labels = resources.getStringArray(R.array.compression_levels);
        String[] values = resources.getStringArray(R.array.compression_level_values);
        for (int i = 0; i < values.length; ++i) {
            // Each value must parse as an int, and the two arrays must line up index by index.
            int value = Integer.parseInt(values[i]);
            String label = labels[i];
            this.levelsByValue.append(value, label);
            this.levelNames.add(label);
        }
        // The default is the fourth label, so the label array needs at least four entries.
        this.h(labels[3]);

        String[] formatNames = resources.getStringArray(R.array.archive_formats);
        for (String entry : formatNames) {
            String lower = entry.toLowerCase();
            // Unless allFormats is set, formats for which g returns true are left out.
            if (allFormats || !g(lower)) {
                this.formats.add(lower);
            }
        }
        this.j(formatNames[0]);

        // level holds the format j chose. Only zip gets its encryption list rebuilt here, as
        // ZipCrypto then AES256 with AES256 selected; for any other format the list is left empty.
        CharSequence format = level;
        ArrayList methods = encryptionMethods;
        methods.clear();
        // ZIP offers two encryption methods and defaults to AES256.
        if ("zip".contentEquals(format)) {
            methods.add("ZipCrypto");
            methods.add("AES256");
            CharSequence method = (CharSequence) methods.get(1);
            if (!method.equals(encryption)) {
                encryption = method;
                notifyPropertyChanged(56);
            }
        }
    }

    /**
     * A format that holds one file, such as "gz" or "xz": a tar chain such as "tar.gz" is an
     * archive.
     */
    public static boolean g(CharSequence format) {
        // Only the part before the first dot is looked up, so "tar.gz" checks "tar". An alias that
        // is not in the table gives false.
        ArchiveFormat first = (ArchiveFormat) ArchiveFormat.BY_ALIAS.get(format.toString().split("\\.")[0]);
        return first != null && !first.hasSignature;
    }

    /**
     * The level by its label; levelIndex holds the level's value (0 to 9).
     */
    public final void h(CharSequence levelName) {
        for (int k = 0; k < this.levelsByValue.size(); k++) {
            // A label found nowhere leaves the level unchanged. The event fires only when the
            // value changes.
            if (TextUtils.equals((CharSequence) this.levelsByValue.valueAt(k), levelName)) {
                int value = this.levelsByValue.keyAt(k);
                if (value != this.levelIndex) {
                    this.levelIndex = value;
                    notifyPropertyChanged(20);
                }
                return;
            }
        }
    }

    public final void i(CharSequence methodName) {
        if (methodName != null && !TextUtils.equals(methodName, this.method)) {
            this.method = methodName.toString();
            notifyPropertyChanged(22);
        }
    }

    /**
     * Chooses the format: the name takes its extension, and the methods, levels and encryption
     * offered follow it.
     */
    public final void j(CharSequence formatLabel) {
        // The check runs before lowercasing, so "ZIP" against a current "zip" goes on and rebuilds
        // the same state.
        if (formatLabel == null || TextUtils.equals(formatLabel, this.level)) {
            return;
        }
        String format = formatLabel.toString().toLowerCase();
        String name = this.path.toString();
        // The old extension is stripped only when the name ends with it: "photos.zip" switched to
        // 7z becomes "photos.7z". On the first call no format is set yet, so nothing is stripped
        // and the format is only appended.
        if (this.level.length() > 0 && name.endsWith("." + this.level)) {
            name = name.substring(0, name.length() - this.level.length() - 1);
        }
        this.level = format;
        this.path = name + "." + format;
        this.methodNames.clear();
        this.encryptionMethods.clear();
        if ("7z".equals(format)) {
            Collections.addAll(this.methodNames, "LZMA2", "LZMA", "BZip2", "Deflate", "Copy");
            this.encryptionMethods.add("AES256");
        } else if ("zip".equals(format)) {
            Collections.addAll(this.methodNames, "Deflate", "Copy");
            Collections.addAll(this.encryptionMethods, "ZipCrypto", "AES256");
        } else if ("apk".equals(format)) {
            Collections.addAll(this.methodNames, "Deflate", "Zopfli");
        }
        // The first method is the default. A format without a method list gets "" here and
        // splitEnabled false.
        this.method = this.methodNames.isEmpty() ? "" : (String) this.methodNames.get(0);
        this.splitEnabled = !this.methodNames.isEmpty();
        // A tar only stores.
        this.passwordRequired = !"tar".equals(format);
        // The last encryption method is picked, which is AES256 for both 7z and zip. showLevel and
        // encrypt follow whether any method exists.
        this.encryption = this.encryptionMethods.isEmpty() ? "" : (CharSequence) this.encryptionMethods.get(this.encryptionMethods.size() - 1);
        this.showLevel = !this.encryptionMethods.isEmpty();
        this.encrypt = !this.encryptionMethods.isEmpty();
        if (!"7z".equals(format)) {
            this.showPassword = false;
        }
        notifyChange();
    }
}
