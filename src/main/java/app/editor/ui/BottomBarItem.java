/*
 * One bottom bar entry as an observable, parcelable value. It is made from a Shortcut with a given
 * or random UUID id, or read back from a Parcel. g turns it back into a Shortcut and toLua into a
 * script table. Equality and hash rest on id alone, so an item keeps matching across edits of
 * label, action or keys.
 */
package app.editor.ui;

import app.archive.ArchiveEntryCreator;
import androidx.databinding.BaseObservable;
import app.shortcut.ItemType;
import app.shortcut.Shortcut;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratenex.protect.NativeUtil;

import java.util.UUID;

import menus.MenuScript;

public final class BottomBarItem extends BaseObservable implements Parcelable {
    public static final Parcelable.Creator<BottomBarItem> CREATOR;

    public final String id;
    public String label;
    public final boolean fixed;
    public String action;

    public final ItemType itemType;

    public int keyCode = 0;
    public int charCode = 0;

    static {
        NativeUtil.classesInit0(115);
        CREATOR = new ArchiveEntryCreator(17);
    }

    public BottomBarItem(Parcel in) {
        this.id = in.readString();
        this.label = in.readString();
        this.fixed = in.readByte() != 0;
        this.action = in.readString();
        String itemTypeName = in.readString();
        // The type is found by the name that writeToParcel stored; a name that byName does not map
        // leaves itemType null.
        this.itemType = (ItemType) ItemType.byName.get(itemTypeName);
        this.keyCode = in.readInt();
        this.charCode = in.readInt();
    }

    public BottomBarItem(String uuid, Shortcut i) {
        this.id = uuid;
        this.label = i.label;
        this.itemType = i.type;
        // Only a type whose code is -1 makes the item fixed; i.type must not be null here.
        this.fixed = this.itemType.code == -1;
        this.action = i.action;
        // getKeys must return at least two elements: element 0 becomes keyCode and element 1
        // becomes charCode.
        int[] keyData = i.getKeys();
        this.keyCode = keyData[0];
        this.charCode = keyData[1];
    }

    public BottomBarItem(Shortcut i) {
        // Each call draws a new id, so two items made from the same shortcut are never equal.
        this(UUID.randomUUID().toString(), i);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object o) {
        // An edited copy keeps the id, so it stands for the item it was copied from.
        return o instanceof BottomBarItem && id.equals(((BottomBarItem) o).id);
    }

    public final Shortcut g() {
        return new Shortcut(label, itemType, action, keyCode, charCode);
    }

    /** The shortcut key's character as its field shows it; none is empty. */
    public final String h() {
        // For example, a charCode of 65 gives "A" and a charCode of 0 gives "".
        return charCode == 0 ? "" : String.valueOf((char) charCode);
    }

    /** The item as a table of the bottom bar script, the form CharSequenceUtils.parseShortcuts reads. */
    public final String toLua() {
        // key and char go in as plain integers, while label, type name and action go through
        // MenuScript.quote; itemType must be non-null.
        return "{label = " + MenuScript.quote(label) + ", type = " + MenuScript.quote(itemType.name)
                + ", action = " + MenuScript.quote(action) + ", key = " + keyCode + ", char = " + charCode + "}";
    }

    @Override
    public final int hashCode() {
        return id.hashCode();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The order the Parcel constructor reads.
        parcel.writeString(id);
        parcel.writeString(label);
        parcel.writeByte((byte) (fixed ? 1 : 0));
        parcel.writeString(action);
        // A null itemType is written as a null string, which the Parcel constructor passes to
        // byName.
        parcel.writeString(itemType == null ? null : itemType.name);
        parcel.writeInt(keyCode);
        parcel.writeInt(charCode);
    }
}
