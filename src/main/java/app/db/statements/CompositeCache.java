/*
 * Bundles several unrelated helpers in one class, and the constructor used, together with kind,
 * decides which role an instance plays and what first and second hold. As a ByteSequence it joins
 * first and then second into one read-only sequence. With an access-ordered LinkedHashMap in
 * second it acts as a map of value groups. With kind 10 it keeps named lists of class pairs in
 * registration order, and kind 6 holds the two ConcurrentCaches that
 * ListPopupHolder.resolveInstance reads. It also serves as a find/replace history listener, a file
 * listener for a ShareOperation and a Glide encoder for drawables; each method casts first and
 * second to the types its own role needs.
 */
package app.db.statements;

import android.graphics.drawable.BitmapDrawable;
import android.util.Pair;

import app.archive.ShareOperation;
import app.bytes.ByteSequence;
import app.diff.AutoCompleteHistory;
import app.editor.ui.FindReplaceState;
import app.files.AppUtils;
import app.files.FileListener;
import app.history.ui.HistoryItemListener;
import app.hex.key.HistoryEntry;
import app.notify.Messages;
import app.ui.Refreshable;

import app.vfs.ArchiveItem;
import app.vfs.FilePath;
import app.vfs.IoUtils;

import com.dratenex.files.db.AppDatabase_Impl;

import androidx.core.graphics.Insets;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceEncoder;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.load.resource.bitmap.BitmapEncoder;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import org.simpleframework.xml.util.ConcurrentCache;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableArrayList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CompositeCache implements HistoryItemListener, ByteSequence, ResourceEncoder, FileListener {
    /**
     * Picks the toString format: 3 concatenates two sequences, 4 prints the grouped map, 5 prints
     * insets bounds and 8 prints a bracket pair followed by first. In the single-int constructor
     * it also picks which collections are built.
     */
    public final int kind;
    /**
     * Not final, unlike second, so the role set up later can still assign it.
     */
    public Object first;
    public final Object second;

    public CompositeCache(int i, Object second, Object first) {
        this.kind = i;
        this.second = second;
        this.first = first;
    }

    @Override
    public int byteAt(int i) {
        ByteSequence lhs = (ByteSequence) this.first;
        // Indexes below the left length read from first, and the rest read from second shifted
        // down. With a left length of 3, index 4 reads byte 1 of second.
        if (i < lhs.length()) {
            return lhs.byteAt(i);
        }
        ByteSequence rhs = (ByteSequence) this.second;
        return rhs.byteAt(i - lhs.length());
    }

    @Override
    public void onItemDeleted(HistoryEntry historyEntry) {
        // Deletes from the history held by the replace field's prevButton, and refreshes second
        // only once that history's list has become empty.
        FindReplaceState findReplaceState = (FindReplaceState) this.first;
        ((AutoCompleteHistory) findReplaceState.prevButton).removeEntry(historyEntry);
        if (((ObservableArrayList) ((AutoCompleteHistory) findReplaceState.prevButton).list).isEmpty()) {
            ((Refreshable) this.second).refresh();
        }
    }

    @Override
    public void onFile(FilePath node2) {
        // Directories get no call through to conversion; only files are rewritten.
        if (node2.isFile()) {
            try {
                // The ArchiveItem in first maps the file's path to its temporary copy. The
                // temporary copy is written in full before node2 is opened for output, so the
                // source is read before it is overwritten. An IOException is stored on the
                // ShareOperation instead of leaving onFile.
                File tempFile = ((ArchiveItem) this.first).resolve(node2.getPath());
                // The temporary copy sits at the file's own path below the temporary directory.
                tempFile.getParentFile().mkdirs();
                AppUtils.convertEncoding(node2, ((ShareOperation) this.second).name, new FileOutputStream(tempFile), ((ShareOperation) this.second).mime);
                IoUtils.copyAndClose(new FileInputStream(tempFile), node2.openOutputStream());
                node2.release();
            } catch (IOException exception) {
                ((ShareOperation) this.second).error = exception;
            }
        }
    }

    @Override
    public boolean matches(FilePath node2) {
        ((ShareOperation) this.second).setCurrentPath(node2.getPath());
        // The answer is the operation's cancelled flag, so once it is set every later file answers
        // true. The current path is still recorded first.
        return ((ShareOperation) this.second).cancelled;
    }

    /**
     * Takes the newest value of the key's group and marks the group most recently used (the map
     * keeps access order); an unknown key gets an empty group and returns null.
     */
    public Object removeLastEntry(Object key) {
        LinkedHashMap entries = (LinkedHashMap) this.second;
        ArrayList values = (ArrayList) entries.get(key);
        // The empty group is stored even on this read, so the key stays in the map until evictLast
        // drops it.
        if (values == null) {
            values = new ArrayList();
            entries.put(key, values);
        }
        return values.isEmpty() ? null : values.remove(values.size() - 1);
    }

    /**
     * Synchronized with findAssignable, so the name list and the map change together. Each name is
     * recorded once, in first-registration order, and the live stored list is returned so that
     * callers add their pairs straight into it.
     */
    public final synchronized List getOrAddList(String str) {
        List list;
        if (!((ArrayList) this.first).contains(str)) {
            ((ArrayList) this.first).add(str);
        }
        list = (List) ((HashMap) this.second).get(str);
        if (list == null) {
            list = new ArrayList();
            ((HashMap) this.second).put(str, list);
        }
        return list;
    }

    /**
     * Returns each value type (second) whose key type (first) accepts cls and that fits cls2, in registration order
     * and without repeats.
     */
    public final synchronized ArrayList findAssignable(Class cls, Class cls2) {
        ArrayList arrayList = new ArrayList();
        Iterator it = ((ArrayList) this.first).iterator();
        while (it.hasNext()) {
            List list = (List) ((HashMap) this.second).get((String) it.next());
            if (list == null) {
                continue;
            } else {
                Iterator pairs = list.iterator();
                while (pairs.hasNext()) {
                    Pair classPair = (Pair) pairs.next();
                    // With the pair (Object, String), cls Integer and cls2 CharSequence, Object
                    // accepts Integer and String fits CharSequence, so String is added.
                    boolean matches = ((Class) classPair.first).isAssignableFrom(cls) && cls2.isAssignableFrom((Class) classPair.second);
                    // The contains check is linear and keeps only the first occurrence, so a type
                    // registered under two names appears once, in the earlier name's position.
                    if (matches && !arrayList.contains(classPair.second)) {
                        arrayList.add(classPair.second);
                    }
                }
            }
        }
        return arrayList;
    }

    public final void putEntry(Object key, Object obj) {
        LinkedHashMap entries = (LinkedHashMap) this.second;
        // Reading the group with get on the access-ordered map makes this key the most recently
        // used one.
        ArrayList values = (ArrayList) entries.get(key);
        if (values == null) {
            values = new ArrayList();
            entries.put(key, values);
        }
        // Values are appended, so removeLastEntry and evictLast hand them back newest first.
        values.add(obj);
    }

    @Override
    public final void onItemSelected(HistoryEntry historyEntry) {
        ((ObservableField) ((FindReplaceState) this.first).replaceText).set(historyEntry.key.text);
        Refreshable refreshable = (Refreshable) this.second;
        if (refreshable != null) {
            refreshable.refresh();
        }
    }

    /**
     * Walks from the least-recently-used group and returns the newest value of the first non-empty
     * one; empty groups met on the way are dropped.
     */
    public final Object evictLast() {
        // An access-ordered LinkedHashMap iterates from the least to the most recently used key,
        // and walking values() does not change that order.
        Iterator groups = ((LinkedHashMap) this.second).values().iterator();
        while (groups.hasNext()) {
            ArrayList values = (ArrayList) groups.next();
            if (!values.isEmpty()) {
                // A group emptied here stays in the map until a later call walks past it.
                return values.remove(values.size() - 1);
            }
            groups.remove();
        }
        return null;
    }

    @Override
    public boolean encode(Object obj, File file, Options options) {
        // Unwraps the drawable's bitmap into a BitmapResource backed by the pool in first, and
        // lets the BitmapEncoder in second write it to the file.
        return ((BitmapEncoder) this.second).encode(new BitmapResource(((BitmapDrawable) ((Resource) obj).get()).getBitmap(), (BitmapPool) this.first), file, options);
    }

    @Override
    public int length() {
        return ((ByteSequence) this.second).length() + ((ByteSequence) this.first).length();
    }

    @Override
    public EncodeStrategy getEncodeStrategy(Options options) {
        // TRANSFORMED tells Glide to store the resource after its transformations have been
        // applied.
        return EncodeStrategy.TRANSFORMED;
    }

    @Override
    public ByteSequence subSequence(final int i, final int i2) {
        ByteSequence right = (ByteSequence) this.second;
        ByteSequence left = (ByteSequence) this.first;
        // The full range returns this instance without building a new one.
        if (i == 0 && i2 == length()) {
            return this;
        }
        // With a left length of 5, the range (1,4) stays in first, (6,8) becomes second's (1,3),
        // and (3,7) is split into first's (3,5) plus second's (0,2). The range (2,5) also splits,
        // giving first's (2,5) and an empty (0,0) of second.
        if (i < left.length() && i2 < left.length()) {
            return left.subSequence(i, i2);
        }
        if (i >= left.length() && i2 >= left.length()) {
            return right.subSequence(i - left.length(), i2 - left.length());
        }
        // The new instance has kind 3, so its toString joins both halves.
        return new CompositeCache(left.subSequence(i, left.length()), right.subSequence(0, i2 - left.length()), 3, false);
    }

    public String toString() {
        switch (this.kind) {
            case 3:
                return Messages.concat(String.valueOf((ByteSequence) this.first), ((ByteSequence) this.second).toString());
            case 4: {
                StringBuilder sb = new StringBuilder("GroupedLinkedMap( ");
                boolean added = false;
                // Printing walks backwards from the head, so groups appear from most to least
                // recently used.
                // Printing walks from the most to the least recently used group.
                ArrayList groups = new ArrayList(((LinkedHashMap) this.second).entrySet());
                Collections.reverse(groups);
                for (Object group : groups) {
                    sb.append('{');
                    sb.append(((Map.Entry) group).getKey());
                    sb.append(':');
                    sb.append(((ArrayList) ((Map.Entry) group).getValue()).size());
                    sb.append("}, ");
                    added = true;
                }
                if (added) {
                    // Drops the trailing ", " after the last group. A map whose groups were used
                    // in the order a (2 values) then b (1 value) prints GroupedLinkedMap( {b:1},
                    // {a:2} ).
                    sb.delete(sb.length() - 2, sb.length());
                }
                sb.append(" )");
                return sb.toString();
            }
            case 5:
                return "Bounds{lower=" + ((Insets) this.first) + " upper=" + ((Insets) this.second) + "}";
            case 8: {
                String str = "[ ";
                // The solver variable's strength vector is not public; its own text follows.
                return str + "] " + this.first;
            }
        }
        // Kinds with no case here fall back to Object's toString.
        return super.toString();
    }

    /**
     * Stores both operands as given; subSequence builds kind-3 instances through this constructor.
     */
    public CompositeCache(Object first, Object second, int kind, boolean flag) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    public CompositeCache(int kind) {
        this.kind = kind;
        switch (kind) {
            // resolveInstance in ListPopupHolder reads second as a map from type to converter
            // class, and first as a map from converter class to a shared instance.
            case 6:
                this.second = new ConcurrentCache();
                this.first = new ConcurrentCache();
                return;
            case 10:
                // Names in registration order, and each name's list of class pairs, for
                // getOrAddList and findAssignable.
                this.first = new ArrayList();
                this.second = new HashMap();
                return;
            default:
                // Every other kind gets a map built with access order set to true, which the
                // grouping methods rely on for recency; first stays null.
                this.second = new LinkedHashMap(16, 0.75f, true);
                return;
        }
    }

    public CompositeCache(AppDatabase_Impl appDatabase_Impl) {
        this.kind = 0;
        // first holds the database and second an EntityBinder built with mode 1.
        this.first = appDatabase_Impl;
        this.second = new EntityBinder(1);
    }

    public CompositeCache(Object matrixSource) {
        this.kind = 8;
        // Only second is set, so first stays null until it is assigned, and toString then prints
        // it as null.
        this.second = matrixSource;
    }
}
