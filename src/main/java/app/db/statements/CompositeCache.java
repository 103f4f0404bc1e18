package app.db.statements;

import android.graphics.drawable.BitmapDrawable;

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
import app.vfs.IoUtils;
import bd.Node2;

import com.dratenex.files.db.AppDatabase_Impl;

import f0.Bound;

import i3.Options;
import i3.ResourceEncoder;

import app.image.decode.DrawableResource;

import mao.commons.images.BitmapPool;
import k3.LinkedEntry;
import k3.Poolable;

import n3.ResourceTable;

import q3.BitmapWrapper;
import q3.BitmapWriter;

import s.Matrix;
import s.MatrixSource;
import s.StringUtils;

import sd.InstanceMap;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableArrayList;

import y3.ClassPair;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * A two-slot holder whose meaning depends on kind: a concatenated byte sequence (3), a grouped
 * linked map (4), bounds (5), an adapter lookup (6), a name-ordered class registry (10) or a
 * matrix printer (8).
 */
public final class CompositeCache implements HistoryItemListener, ByteSequence, ResourceEncoder, FileListener {
    public final int kind;
    public Object first;
    public final Object second;

    public CompositeCache(int i, Object second, Object first) {
        this.kind = i;
        this.second = second;
        this.first = first;
    }

    @Override
    public int byteAt(int i) {
        // Indices below the left length read from first; the rest are shifted into second, so with
        // lengths 4 and 3, index 5 reads byte 1 of second.
        ByteSequence lhs = (ByteSequence) this.first;
        if (i < lhs.length()) {
            return lhs.byteAt(i);
        }
        ByteSequence rhs = (ByteSequence) this.second;
        return rhs.byteAt(i - lhs.length());
    }

    @Override
    public void onItemDeleted(HistoryEntry historyEntry) {
        FindReplaceState findReplaceState = (FindReplaceState) this.first;
        ((AutoCompleteHistory) findReplaceState.prevButton).removeEntry(historyEntry);
        if (((ObservableArrayList) ((AutoCompleteHistory) findReplaceState.prevButton).list).isEmpty()) {
            ((Refreshable) this.second).refresh();
        }
    }

    /**
     * Each file is converted into a temporary file first and then copied back, so the source is
     * never read and written at the same time.
     */
    @Override
    public void onFile(Node2 node2) {
        if (node2.isFile()) {
            try {
                File tempFile = ((ArchiveItem) this.first).toTempFile(node2.path);
                AppUtils.convertEncoding(node2, ((ShareOperation) this.second).name, new FileOutputStream(tempFile), ((ShareOperation) this.second).mime);
                IoUtils.copyStream(new FileInputStream(tempFile), node2.openOutput());
                node2.commit();
            } catch (IOException exception) {
                ((ShareOperation) this.second).error = exception;
            }
        }
    }

    @Override
    public boolean matches(Node2 node2) {
        ((ShareOperation) this.second).setCurrentPath(node2.getPath());
        // Returning the cancelled flag lets the walk stop once the operation is cancelled.
        return ((ShareOperation) this.second).cancelled;
    }

    /**
     * Moves the key's group to the tail, just before the head sentinel, marking it most recently
     * used, then takes its newest value; an unknown key gets an empty group and returns null.
     */
    public Object removeLastEntry(Poolable poolable) {
        HashMap entries = (HashMap) this.second;
        LinkedEntry linkedEntry = (LinkedEntry) entries.get(poolable);
        if (linkedEntry == null) {
            linkedEntry = new LinkedEntry(poolable);
            entries.put(poolable, linkedEntry);
        } else {
            // An equal key is already stored, so the passed key is handed back to its pool rather
            // than kept.
            poolable.release();
        }
        // Unlink the entry and relink it just before the head.
        LinkedEntry next = linkedEntry.next;
        next.prev = linkedEntry.prev;
        linkedEntry.prev.next = next;
        LinkedEntry head = (LinkedEntry) this.first;
        linkedEntry.next = head;
        linkedEntry.prev = head.prev;
        linkedEntry.prev.next = linkedEntry;
        linkedEntry.next.prev = linkedEntry;
        ArrayList arrayList = linkedEntry.values;
        int i = 0;
        if (arrayList != null) {
            i = 0 + arrayList.size();
        }
        if (i > 0) {
            return arrayList.remove(i - 1);
        }
        return null;
    }

    /**
     * The name list keeps first-insertion order without duplicates, which sets the order
     * findAssignable scans in.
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
     * Returns each value type whose key type accepts cls and that fits cls2, in registration order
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
                    ClassPair classPair = (ClassPair) pairs.next();
                    boolean z = classPair.keyType.isAssignableFrom(cls) && cls2.isAssignableFrom(classPair.valueType);
                    if (z && !arrayList.contains(classPair.valueType)) {
                        arrayList.add(classPair.valueType);
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * New groups are linked right after the head, at the least-recently-used end, until a lookup
     * moves them.
     */
    public final void putEntry(Poolable poolable, Object obj) {
        HashMap entries = (HashMap) this.second;
        LinkedEntry linkedEntry = (LinkedEntry) entries.get(poolable);
        if (linkedEntry == null) {
            linkedEntry = new LinkedEntry(poolable);
            // This self-link is overwritten two lines later; the real links come from the head.
            linkedEntry.next = linkedEntry;
            LinkedEntry linkedEntry2 = (LinkedEntry) this.first;
            linkedEntry.next = linkedEntry2.next;
            linkedEntry.prev = linkedEntry2;
            linkedEntry2.next = linkedEntry;
            linkedEntry.next.prev = linkedEntry;
            entries.put(poolable, linkedEntry);
        } else {
            poolable.release();
        }
        if (linkedEntry.values == null) {
            linkedEntry.values = new ArrayList();
        }
        linkedEntry.values.add(obj);
    }

    @Override
    public final void onItemSelected(HistoryEntry historyEntry) {
        ((ObservableField) ((FindReplaceState) this.first).replaceText).setPath(historyEntry.key.path);
        Refreshable refreshable = (Refreshable) this.second;
        if (refreshable != null) {
            refreshable.refresh();
        }
    }

    /**
     * Walks from the least-recently-used end and returns the newest value of the first non-empty
     * group; empty groups met on the way are unlinked, unmapped and their keys released.
     */
    public final Object evictLast() {
        LinkedEntry linkedEntry = (LinkedEntry) this.first;
        for (LinkedEntry linkedEntry2 = linkedEntry.next; !linkedEntry2.equals(linkedEntry); linkedEntry2 = linkedEntry2.next) {
            ArrayList arrayList = linkedEntry2.values;
            int i = 0;
            if (arrayList != null) {
                i = arrayList.size() + 0;
            }
            Object remove = i > 0 ? arrayList.remove(i - 1) : null;
            if (remove != null) {
                return remove;
            }
            LinkedEntry linkedEntry3 = linkedEntry2.next;
            linkedEntry3.prev = linkedEntry2.prev;
            linkedEntry2.prev.next = linkedEntry3;
            ((HashMap) this.second).remove(linkedEntry2.key);
            ((Poolable) linkedEntry2.key).release();
        }
        // Only reached when every group was empty, and the map is empty after the walk.
        return null;
    }

    @Override
    public boolean writeBitmapToFile(Object obj, File file, Options options) {
        return ((BitmapWriter) this.second).write(new BitmapWrapper(((BitmapDrawable) ((DrawableResource) obj).get()).getBitmap(), (BitmapPool) this.first), file, options);
    }

    @Override
    public int length() {
        // The total length is the sum of both parts, matching how byteAt splits indices.
        return ((ByteSequence) this.second).length() + ((ByteSequence) this.first).length();
    }

    @Override
    public int getEncodeStrategy(Options options) {
        return 2;
    }

    /**
     * A range inside one part is delegated to that part; a range crossing the boundary builds a
     * new concatenation of the two pieces.
     */
    @Override
    public ByteSequence subSequence(final int i, final int i2) {
        ByteSequence right = (ByteSequence) this.second;
        ByteSequence left = (ByteSequence) this.first;
        if (i == 0 && i2 == length()) {
            return this;
        }
        // With a left length of 4, the range (1, 3) stays in left and (5, 7) maps to (1, 3) of
        // right.
        if (i < left.length() && i2 < left.length()) {
            return left.subSequence(i, i2);
        }
        if (i >= left.length() && i2 >= left.length()) {
            return right.subSequence(i - left.length(), i2 - left.length());
        }
        return new CompositeCache(left.subSequence(i, left.length()), right.subSequence(0, i2 - left.length()), 3, false);
    }

    public String toString() {
        switch (this.kind) {
            case 3:
                return Messages.join(String.valueOf((ByteSequence) this.first), ((ByteSequence) this.second).toString());
            case 4: {
                StringBuilder sb = new StringBuilder("GroupedLinkedMap( ");
                boolean added = false;
                // Printing walks backwards from the head, so groups appear from most to least
                // recently used.
                LinkedEntry linkedEntry = ((LinkedEntry) this.first).prev;
                while (!linkedEntry.equals((LinkedEntry) this.first)) {
                    sb.append('{');
                    sb.append(linkedEntry.key);
                    sb.append(':');
                    ArrayList arrayList = linkedEntry.values;
                    sb.append(arrayList != null ? arrayList.size() : 0);
                    sb.append("}, ");
                    linkedEntry = linkedEntry.prev;
                    added = true;
                }
                if (added) {
                    // Drops the trailing ", " after the last group.
                    sb.delete(sb.length() - 2, sb.length());
                }
                sb.append(" )");
                return sb.toString();
            }
            case 5:
                return "Bounds{lower=" + ((Bound) this.first) + " upper=" + ((Bound) this.second) + "}";
            case 8: {
                String str = "[ ";
                if (((Matrix) this.first) != null) {
                    // Prints the nine values of a 3x3 matrix when one is set.
                    for (int i = 0; i < 9; i++) {
                        str = StringUtils.newBuilder(str).append(((Matrix) this.first).values[i]).append(" ").toString();
                    }
                }
                return StringUtils.withSuffix(str, "] ").append((Matrix) this.first).toString();
            }
        }
        return super.toString();
    }

    public CompositeCache(Object first, Object second, int kind, boolean flag) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Kind 6 builds the adapter lookup pair, kind 10 the class registry, and any other kind an
     * empty grouped map whose head sentinel has a null key.
     */
    public CompositeCache(int kind) {
        this.kind = kind;
        switch (kind) {
            case 6:
                this.second = new InstanceMap();
                this.first = new ResourceTable(1, (byte) 0);
                return;
            case 10:
                this.first = new ArrayList();
                this.second = new HashMap();
                return;
            default:
                this.first = new LinkedEntry(null);
                this.second = new HashMap();
                return;
        }
    }

    public CompositeCache(AppDatabase_Impl appDatabase_Impl) {
        this.kind = 0;
        this.first = appDatabase_Impl;
        this.second = new EntityBinder(1);
    }

    public CompositeCache(MatrixSource matrixSource) {
        this.kind = 8;
        this.second = matrixSource;
    }
}
