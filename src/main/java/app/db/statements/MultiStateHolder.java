/*
 * Bundles many small, unrelated helpers behind one class whose behaviour depends on which
 * constructor built it: the constructor sets `kind` and fills the three untyped slots `first`,
 * `second` and `third` with the objects a group of methods expects. The groups cover locating a
 * ZIP end-of-central-directory record, walking an emoji trie over text, a pull reader over DOM
 * nodes, an indenting XML writer, object pooling, image type detection and bitmap decoding, a
 * toolbar drawer delegate, styled-attribute lookups, WebDAV response parsing and
 * archive-extraction callbacks. Each method casts the slots to the types its own constructor
 * stored, so calling a method on a holder built by another constructor fails with a
 * `ClassCastException`. Some groups need an order of calls: the XML writer expects `writeElement`
 * before `writeStart`, `writeValue` and `writeEnd`, and an attribute wrapper must be `recycle`d
 * once reading is done.
 */
package app.db.statements;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.Editable;
import android.text.Selection;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.LogPrinter;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.KeyEvent;

import androidx.appcompat.app.TwilightState;
import androidx.appcompat.widget.Toolbar;
import androidx.gridlayout.widget.GridLayout;

import com.bumptech.glide.load.ImageHeaderParser;
import com.google.android.material.navigation.NavigationView;
import com.dratenex.files.db.AppDatabase;
import com.thegrizzlylabs.sardine.model.Propstat;
import com.thegrizzlylabs.sardine.model.Resourcetype;
import com.thegrizzlylabs.sardine.model.Response;
import com.thegrizzlylabs.sardine.model.Creationdate;
import com.thegrizzlylabs.sardine.model.Getcontentlength;
import com.thegrizzlylabs.sardine.model.Getcontenttype;
import com.thegrizzlylabs.sardine.model.Getlastmodified;

import accessibility.tags.AccessibilityTagIterator;
import apk.ApkException;
import app.editor.ui.DocumentTab;
import app.editor.ui.SearchQuery;
import app.files.task.OperationCallback;
import app.notify.Messages;
import androidx.appcompat.content.res.AppCompatResources;
import app.subtitle.SubtitleType;
import aterm.terminal.MultiRoleHolder;
import backhandling.Api33BackCallback;
import backhandling.Api34BackCallback;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import org.simpleframework.xml.util.ConcurrentCache;
import app.dialogs.ResultCallback;
import org.simpleframework.xml.transform.Transform;
import dav.DavClient;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import drawable.animation.AnimatorCallbackListener;
import emoji.DefaultGlyphChecker;
import emoji.EmojiCallback;
import app.font.GlyphEntry;
import emoji.EmojiNode;
import emoji.EmojiSpan;
import emoji.EmojiStateMachine;
import emoji.GlyphChecker;
import entries.EntryType;
import entries.TypedEntry;
import factory.ComponentFactory;
import app.ui.util2.FileDescriptors;
import app.font.FontResources;
import format.Indenter;
import app.vfs.FilePath;
import graphics.GlyphSupport;
import androidx.core.graphics.PaintCompat;
import com.bumptech.glide.load.data.InputStreamRewinder;
import loading.LoadRequest;
import app.editor.ui.LoadTask;
import manifest.ManifestException;
import marks.CallbackHolder;
import androidx.core.util.Pools;
import androidx.core.util.Pools.SimplePool;
import com.bumptech.glide.util.pool.FactoryPools.Factory;
import recycling.Poolable;
import com.bumptech.glide.util.pool.FactoryPools.Resetter;
import strategy.MultiEntry;
import org.simpleframework.xml.strategy.Value;
import com.bumptech.glide.util.ByteBufferUtil;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.util.Preconditions;
import java.io.InputStream;
import com.github.sardine.util.SardineUtil;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.content.res.ResourcesCompat.FontCallback;
import zip.ByteRange;
import zip.SelectedEntry;
import zip.ZipArchive;
import zip.ZipEntry;
import zip.ZipWriteEntry;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Array;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;

import app.commons.hex.ObjectWrapper;
import mao.commons.j7zip.cb.IArchiveExtractCallback;
import mao.commons.j7zip.cb.OutSeqStream;
import com.bumptech.glide.load.ImageHeaderParserUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParserException;

import stream.AttributeEvent;
import stream.EndEvent;
import stream.EventNode;
import org.simpleframework.xml.stream.Format;
import stream.Formatter;
import stream.InputElement;
import stream.NodeMap;
import stream.NodeQueue;
import stream.NodeStack;
import stream.OutputBuffer;
import stream.OutputElement;
import stream.OutputNode;
import stream.OutputStack;
import stream.PrefixResolver;
import stream.StackIterator;
import stream.StartEvent;
import stream.TextEvent;

/**
 * Implements several callback and pool interfaces at once; only the methods that match the
 * constructor used are meaningful for a given instance.
 */
public final class MultiStateHolder implements androidx.appcompat.app.ActionBarDrawerToggle.Delegate, IArchiveExtractCallback, Pools.Pool, Value {
    public static MultiStateHolder instance;
    /**
     * Constructor tag. `decodeBitmap` and `getImageType` switch on it: 20 means `first` is a
     * `ByteBuffer`, 21 means `first` is a stream rewinder, and any other value means `third` is a
     * file-descriptor rewinder.
     */
    public final int kind;
    /**
     * The three slots are untyped; their types and meanings are fixed by the constructor and read
     * back with casts in the methods.
     */
    public Object first;
    public Object second;
    public Object third;

    /**
     * Leaves all three slots null; `marker` is ignored. `findCentralDirectory` uses this form with
     * kind 8 and then fills the slots itself.
     */
    public MultiStateHolder(int kind, boolean marker) {
        this.kind = kind;
    }

    /**
     * Wraps the resolved styled attributes in a kind 17 holder (`first` is the context, `second`
     * the `TypedArray`); the caller must call `recycle` after reading values.
     */
    public static MultiStateHolder obtain(Context context, AttributeSet set, int[] attrs) {
        return new MultiStateHolder(context, context.obtainStyledAttributes(set, attrs));
    }

    /**
     * Same as `obtain`, but resolves defaults through `defStyleAttr` and passes 0 as the default
     * style resource.
     */
    public static MultiStateHolder obtainWithStyle(Context context, AttributeSet set, int[] attrs, int defStyleAttr) {
        return new MultiStateHolder(context, context.obtainStyledAttributes(set, attrs, defStyleAttr, 0));
    }

    private final void unusedHook() {}

    private final void unusedCallback() {}

    /**
     * Builds an array of the same component type, sized one past the largest index, placing
     * `values[i]` at `indices[i]`. Example: values [a,b,c] with indices [0,1,0] gives length 2 and
     * result [c,b], because a later duplicate index overwrites an earlier one. Empty indices leave
     * `max` at -1, so the result has length 0. `indices` must be at least as long as `values`.
     */
    public static Object[] scatterArray(Object[] values, int[] indices) {
        int length = values.length;
        Class componentType = values.getClass().getComponentType();
        LogPrinter printer = new LogPrinter(Log.DEBUG, GridLayout.class.getName());
        int max = -1;
        int index = 0;
        for (int value : indices) {
            max = Math.max(max, value);
        }
        max++;
        Object[] result = (Object[]) Array.newInstance(componentType, max);
        // Slots that no index names stay null.
        for (; index < length; index++) {
            result[indices[index]] = values[index];
        }
        return result;
    }

    /**
     * Handles a delete key press next to or inside an `EmojiSpan` by removing the whole span, so a
     * multi-character emoji is never left half deleted. It acts only for a key press without
     * modifiers and a collapsed cursor. Example: a span over 5..7 with the cursor at 7 and a
     * backward delete removes 5..7. Returns true when it deleted something, so the caller can
     * consume the key event.
     */
    public static boolean deleteEmojiSpan(Editable editable, KeyEvent event, boolean forwardDelete) {
        if (KeyEvent.metaStateHasNoModifiers(event.getMetaState())) {
            int selectionStart = Selection.getSelectionStart(editable);
            int selectionEnd = Selection.getSelectionEnd(editable);
            if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
                EmojiSpan[] spans = editable.getSpans(selectionStart, selectionEnd, EmojiSpan.class);
                if (spans != null && spans.length > 0) {
                    for (EmojiSpan span : spans) {
                        int spanStart = editable.getSpanStart(span);
                        int spanEnd = editable.getSpanEnd(span);
                        // Forward delete matches a span starting at the cursor, backward delete
                        // matches a span ending at it, and a cursor strictly inside a span matches
                        // in either direction.
                        if (forwardDelete && spanStart == selectionStart || !forwardDelete && spanEnd == selectionStart
                                || selectionStart > spanStart && selectionStart < spanEnd) {
                            editable.delete(spanStart, spanEnd);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Locates the ZIP end-of-central-directory record from the end of the channel. On success,
     * `first` is the record's byte range, `second` is the central directory's offset and size, and
     * `third` is the archive comment. When the file is shorter than 22 bytes or no signature is
     * found, it returns `ByteRange.INVALID` for both ranges and an empty comment. It throws if the
     * declared comment length runs past the bytes read.
     */
    public static MultiStateHolder findCentralDirectory(FileChannel channel) throws IOException {
        long size = channel.size();
        MultiStateHolder result = new MultiStateHolder(8, false);
        // Defaults are set first so every early return yields a fully populated result.
        result.third = new byte[0];
        result.second = result.first = ByteRange.INVALID;
        // the end-of-central-directory record takes at least 22 bytes
        if (size >= 22L) {
            // the record plus a comment of at most 65535 bytes
            int windowSize = (int) Math.min(size, 65557L);
            // The window covers the last `windowSize` bytes. Example: a 100-byte file gives a
            // window of 100 starting at offset 0.
            long windowStart = size - windowSize;
            ByteBuffer buffer = ByteBuffer.allocate(windowSize).order(ByteOrder.LITTLE_ENDIAN);
            channel.read(buffer, windowStart);
            ((Buffer) buffer).position(buffer.capacity() - 22);
            // scan backwards one byte at a time for the record signature 0x06054b50
            while (buffer.getInt() != 101010256) {
                // Each failed `getInt` leaves the position 4 past the candidate, so stepping back
                // 5 tests the offset one byte earlier. Once the candidate at offset 0 has failed,
                // the position is 4 and the search gives up.
                if (buffer.position() <= 4) {
                    return result;
                }
                ((Buffer) buffer).position(buffer.position() - 5);
            }
            ((Buffer) buffer).position(buffer.position() + 6);
            // The preceding skip of 6 bytes passes the two disk-number fields and this disk's
            // entry count; this read consumes the total entry count, which is not kept.
            buffer.getShort();
            // The size and offset are unsigned 32-bit fields, so they are masked into longs to
            // avoid negative values above 2 GiB.
            long directorySize = buffer.getInt() & 0xffffffffL;
            long directoryOffset = 0xffffffffL & buffer.getInt();
            result.second = new ByteRange(directoryOffset, directorySize);
            // The comment length is an unsigned 16-bit field, so values up to 65535 come out
            // positive.
            int commentSize = buffer.getShort() & 0xffff;
            if (buffer.remaining() < commentSize) {
                String message = "Declared comment size (" + commentSize + ") bigger than remaining bytes ("
                        + (long) buffer.remaining() + ")";
                throw new IllegalStateException(message);
            }
            // After this read, the position sits just past the comment, which the range
            // calculation below relies on. Example: a 100-byte file with no comment finds the
            // record at 78; the position after reading is 100, so 0 + 100 - 22 - 0 = 78.
            byte[] comment = new byte[commentSize];
            result.third = comment;
            buffer.get(comment);
            // The position now sits just after the comment, so the comment and the 22 fixed bytes
            // are subtracted to reach the record start.
            result.first = new ByteRange(windowStart + buffer.position() - 22L - commentSize, 22L);
            return result;
        }
        return result;
    }

    /**
     * Sets the bits strictly between `positions[index]` and the next position, or up to `end` when
     * `index` is the last one, then returns the next index. Example: positions [2,5] with index 0
     * sets bits 3 and 4 and returns 1; index 1 then sets bits 6 through end-1 and returns 2, which
     * equals the array length.
     */
    public static int markUntilNext(int[] positions, int index, BitSet bits, int end) {
        int next = index + 1;
        if (next < positions.length) {
            bits.set(positions[index] + 1, positions[next]);
            return next;
        }
        bits.set(positions[index] + 1, end);
        return next;
    }

    /**
     * Refreshes the count items that `resetItems` placed in `third` from the given tab. Ordinals
     * 0, 1 and 2 take the byte size, char count and line count, and any other ordinal is skipped.
     * A null tab or an empty list changes nothing.
     */
    public void updateCounts(DocumentTab tab) {
        ArrayList items = (ArrayList) this.third;
        if (tab != null && !items.isEmpty()) {
            for (SearchQuery item : (ArrayList<SearchQuery>) items) {
                int ordinal = item.owner.ordinal();
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            continue;
                        }
                        item.setText(tab.getLineCount());
                        continue;
                    }
                    item.setText(tab.getCharCount());
                    continue;
                }
                item.setText(tab.getByteSize());
            }
        }
    }

    /**
     * Walks `sequence` from `start` to `end` through the emoji trie whose root comes from the
     * metadata holder in `second`, reporting each matched emoji range to `callback`. Unless
     * `replaceAll` is set, a match the font can already draw (`hasGlyph`) is skipped. Scanning
     * stops after `maxEmojiCount` reported emoji or when the callback returns false, and the
     * method returns the callback's result. `start` must index a character of `sequence`, because
     * the first code point is read before any bounds check.
     */
    public Object processEmoji(CharSequence sequence, int start, int end, int maxEmojiCount, boolean replaceAll,
            EmojiCallback callback) {
        EmojiStateMachine machine = new EmojiStateMachine((EmojiNode) ((MultiRoleHolder) second).third);
        int codePoint = Character.codePointAt(sequence, start);
        int emojiCount = 0;
        boolean keepGoing = true;
        // Each `continue scan` re-enters here, so `emojiStart` always marks where the current
        // match attempt began.
        scan: while (true) {
            int emojiStart = start;
            // The inner loop feeds one code point at a time into the machine; the action chosen
            // below decides whether to consume it, restart after `emojiStart`, or report a match.
            while (start < end && emojiCount < maxEmojiCount && keepGoing) {
                SparseArray children = machine.currentNode.children;
                EmojiNode child;
                if (children == null) {
                    child = null;
                } else {
                    child = (EmojiNode) children.get(codePoint);
                }
                // 1: no emoji here, 2: keep walking the tree, 3: an emoji ends before this code point
                int action;
                // Outside a match, a code point with a trie child starts a new match at depth 1;
                // any other code point means no emoji begins here.
                if (machine.state != 2) {
                    if (child == null) {
                        machine.reset();
                        action = 1;
                    } else {
                        machine.state = 2;
                        machine.currentNode = child;
                        machine.currentDepth = 1;
                        action = 2;
                    }
                } else if (child != null) {
                    // Inside a match, a child extends the match one level deeper.
                    machine.currentNode = child;
                    machine.currentDepth++;
                    action = 2;
                } else if (codePoint == 65038) {
                    // text presentation selector
                    machine.reset();
                    action = 1;
                } else if (codePoint != 65039) {
                    // On a match, the node is kept in `flushNode` before the reset, because the
                    // reset clears the current node.
                    EmojiNode current = machine.currentNode;
                    if (current.data != null) {
                        if (machine.currentDepth == 1) {
                            if (!machine.prefersEmojiStyle()) {
                                machine.reset();
                                action = 1;
                            } else {
                                machine.flushNode = machine.currentNode;
                                machine.reset();
                                action = 3;
                            }
                        } else {
                            machine.flushNode = current;
                            machine.reset();
                            action = 3;
                        }
                    } else {
                        machine.reset();
                        action = 1;
                    }
                } else {
                    // emoji presentation selector
                    action = 2;
                }
                // Recording the last code point lets `prefersEmojiStyle` look at what preceded the
                // current position.
                machine.lastCodePoint = codePoint;
                // Action 3 leaves `start` on the code point that ended the match, so the next
                // attempt re-examines that code point as a possible new emoji start.
                if (action != 1) {
                    if (action != 2) {
                        if (action != 3) {
                            continue;
                        }
                        // A match that is already drawable is left alone, but scanning still
                        // restarts after it.
                        if (!replaceAll && hasGlyph(sequence, emojiStart, start, machine.flushNode.data)) {
                            continue scan;
                        }
                        // The callback sees the half-open range `[emojiStart, start)` and its
                        // answer decides whether scanning continues.
                        keepGoing = callback.handleEmoji(sequence, emojiStart, start, machine.flushNode.data);
                        emojiCount++;
                        continue scan;
                    }
                    // Action 2 consumes the current code point. `charCount` keeps surrogate pairs
                    // together, and the next code point is read only while inside the range.
                    start = Character.charCount(codePoint) + start;
                    if (start < end) {
                        codePoint = Character.codePointAt(sequence, start);
                    }
                    continue;
                }
                // Action 1 restarts one code point after where the failed attempt began, so a
                // longer failed prefix does not skip possible emoji starts inside it.
                start = Character.charCount(Character.codePointAt(sequence, emojiStart)) + emojiStart;
                if (start < end) {
                    codePoint = Character.codePointAt(sequence, start);
                }
                continue scan;
            }
            // Handles a match that runs to `end` with no terminating code point, applying the same
            // depth, count, continuation and glyph rules as inside the loop.
            if (machine.state == 2 && machine.currentNode.data != null
                    && (machine.currentDepth > 1 || machine.prefersEmojiStyle()) && emojiCount < maxEmojiCount
                    && keepGoing
                    && (replaceAll || !hasGlyph(sequence, emojiStart, start, machine.currentNode.data))) {
                callback.handleEmoji(sequence, emojiStart, start, machine.currentNode.data);
            }
            return callback.getResult();
        }
    }

    /**
     * Returns the next child start element of `parent`, or null once `parent`'s end event has been
     * consumed. It also returns null when `parent` is no longer on the open-element stack, which
     * stops a caller from reading children of an element that is already closed. End events pop
     * the stack. Events that are neither start nor end are skipped here, and the text buffer in
     * `first` is cleared for each new element.
     */
    public InputElement readElement(InputElement parent) throws IOException, XMLStreamException, XmlPullParserException {
        EventReader reader = (EventReader) this.second;
        NodeStack stack = (NodeStack) this.third;
        if (!stack.contains(parent) && !stack.isEmpty()) {
            return null;
        }
        for (EventNode event = reader.next(); event != null; event = reader.next()) {
            if (event.isEnd()) {
                // Ends of deeper children are popped and passed over; only the pop that removes
                // `parent` ends its children.
                if (stack.pop() == parent) {
                    return null;
                }
            } else if (event.isStart()) {
                InputElement element = new InputElement(parent, this, event);
                StringBuilder text = (StringBuilder) first;
                if (text.length() > 0) {
                    text.setLength(0);
                }
                if (event.isStart()) {
                    stack.add(element);
                }
                return element;
            }
        }
        return null;
    }

    /**
     * Hands the `TypedArray` back to the system; the attribute getters on this holder must not be
     * called afterwards.
     */
    public void recycle() {
        ((TypedArray) second).recycle();
    }

    /**
     * Queues a copy of the archive entry `name` to be written under `newName`, carrying over the
     * source checksum and stored size. Throws when the archive has no entry with that name.
     * Entries accumulate in `third` in call order.
     */
    public void addEntry(String name, String newName) {
        ZipArchive archive = (ZipArchive) this.second;
        ZipEntry entry = (ZipEntry) archive.entries.get(name);
        if (entry == null) {
            throw new IllegalStateException(String.format("Cannot find '%s' in archive '%s'", name, archive.path));
        }
        ZipWriteEntry selected = new SelectedEntry(newName, entry, this);
        selected.position = 0L;
        selected.checksum = entry.checksum;
        selected.storedSize = entry.storedSize;
        ((ArrayList) third).add(selected);
    }

    /**
     * Consumes `count` bytes from the front of the remaining range in `third`. Example: start 100
     * and size 50 with count 20 leaves start 120 and size 30. When the size reaches exactly zero,
     * this holder unlinks itself from a doubly linked chain in which `second` is the previous
     * holder and `first` the next, so `second` must be non-null at that point.
     */
    public void advanceSlice(long count) {
        ByteRange range;
        ByteRange next = new ByteRange((range = (ByteRange) this.third).start + count, range.size() - count);
        this.third = next;
        if (next.size() == 0L) {
            MultiStateHolder previous = (MultiStateHolder) this.second;
            previous.first = (MultiStateHolder) first;
            MultiStateHolder following = (MultiStateHolder) first;
            if (following != null) {
                following.second = previous;
            }
        }
    }

    /**
     * Builder setter for the entry type consumed by `build`; null is rejected at once rather than
     * reported later as missing.
     */
    public void setType(EntryType type) {
        if (type == null) {
            throw new NullPointerException("Null type");
        }
        this.second = type;
    }

    /**
     * Rebuilds all status items for a kind 7 holder: `first` receives every item, `second` only
     * the line/column items, and `third` only the byte, character and line count items that
     * `updateCounts` refreshes. The old lists in `second` and `third` are not cleared here, only
     * `first`.
     */
    public void resetItems() {
        ArrayList items = (ArrayList) first;
        items.clear();
        for (SubtitleType type : (ArrayList<SubtitleType>) com.bumptech.glide.c_2.E()) {
            SearchQuery item = new SearchQuery(type);
            items.add(item);
            if (type == SubtitleType.LINE_COLUMN) {
                ((ArrayList) second).add(item);
                continue;
            }
            if (type != SubtitleType.BYTES && type != SubtitleType.CHARACTER && type != SubtitleType.LINES) {
                continue;
            }
            ((ArrayList) third).add(item);
        }
    }

    /**
     * Opens a new child element named `name` under `parent` and returns it. The first element on
     * an empty stack is created directly as the root. Otherwise the parent must still be open: the
     * top element's pending start tag is emitted, every element above `parent` is closed,
     * `parent`'s pending text is written, and then the child is created. Returns null when
     * `parent` has already been closed.
     */
    public OutputElement writeElement(OutputNode parent, String name)
            throws ApkException, IOException, XMLStreamException, XmlPullParserException {
        OutputStack stack = (OutputStack) first;
        if (stack.isEmpty()) {
            return createElement(parent, name);
        }
        if (stack.contains(parent)) {
            OutputNode top = stack.top();
            // An element still in the active set has not had its start tag written yet, so it must
            // be written before anything nested or closing follows it.
            if (((HashSet) third).contains(top)) {
                writeStart(top);
            }
            while (stack.top() != parent) {
                writeEnd(stack.pop());
            }
            // `parent` stays on the stack, so this condition is true whenever the loop stopped at
            // `parent`.
            if (!stack.isEmpty()) {
                writeValue(parent);
            }
            return createElement(parent, name);
        }
        return null;
    }

    /**
     * Closes `node`, first writing any pending text, then drops the indent depth by one. If the
     * start tag is still open it self-closes with "/>". Otherwise it writes the indent and a full
     * end tag, except right after text, where no indent is written so text and end tag stay on one
     * line. `last` becomes 4 and the writer is flushed.
     */
    public void writeEnd(OutputNode node) throws IOException, XMLStreamException, XmlPullParserException {
        Formatter formatter = (Formatter) this.second;
        String name = node.getName();
        String prefix = node.getPrefix(false);
        if (node.getValue() != null) {
            writeValue(node);
        }
        if (name != null) {
            Indenter indenter = formatter.indenter;
            Writer writer = formatter.writer;
            OutputBuffer buffer = formatter.buffer;
            // The depth is decremented before the indent is computed, so the end tag lines up with
            // its start tag.
            String indent = indenter.indentFor(--indenter.depth);
            int step = indenter.step;
            if (step > 0) {
                indenter.column -= step;
            }
            // 2: start tag still open, 3: text written, 4: end tag written
            int last = formatter.last;
            // A start tag still open means the element had neither text nor children, which allows
            // the short form.
            if (last == 2) {
                formatter.writeChar('/');
                formatter.writeChar('>');
            } else {
                if (last != 3) {
                    formatter.writeRaw(indent);
                }
                if (formatter.last != 2) {
                    formatter.writeChar('<');
                    formatter.writeChar('/');
                    writer.append((StringBuilder) buffer.text);
                    ((StringBuilder) buffer.text).setLength(0);
                    if (prefix != null && prefix.length() != 0) {
                        writer.write(prefix);
                        writer.write(58);
                    }
                    writer.write(name);
                    formatter.writeChar('>');
                }
            }
            // 4 records that an end tag was last written, so a following start tag knows the
            // previous one is already closed.
            formatter.last = 4;
            writer.append((StringBuilder) buffer.text);
            ((StringBuilder) buffer.text).setLength(0);
            writer.flush();
        }
    }

    /**
     * Creates an element in mode 3 (inherit the parent's mode) with its own namespace scope and
     * attribute map. It adds the element to the active set, which marks its start tag as
     * unwritten, and pushes it on the open stack. A null name throws before the element reaches
     * the stack.
     */
    public OutputElement createElement(OutputNode parent, String name) throws ApkException {
        OutputElement element = new OutputElement();
        element.scope = new PrefixResolver(parent);
        element.table = new NodeMap(element, 1);
        element.mode = 3;
        element.writer = this;
        element.parent = parent;
        element.name = name;
        if (name == null) {
            throw new ApkException("Can not have a null name");
        }
        OutputStack stack = (OutputStack) first;
        stack.active.add(element);
        stack.add(element);
        return element;
    }

    /**
     * Emits the start tag of `node`. A still-open previous start tag is closed with '>', buffered
     * text is flushed, and the new "<prefix:name" is placed in the buffer with `last` set to 2 so
     * attributes can still be appended. The indent depth rises by one. Attributes are then written
     * as name="escaped value", followed by namespace declarations. Both require an open tag, so a
     * nameless node with attributes throws.
     */
    public void writeStart(OutputNode node) throws ApkException, IOException, XMLStreamException, XmlPullParserException {
        Formatter formatter = (Formatter) this.second;
        String prefix = node.getPrefix(false);
        String name = node.getName();
        if (name != null) {
            Indenter indenter = formatter.indenter;
            OutputBuffer buffer = formatter.buffer;
            // The indent is taken for the current depth before the depth increases, so children
            // indent one step further than this element.
            String indent = indenter.indentFor(indenter.depth++);
            int step = indenter.step;
            if (step > 0) {
                indenter.column += step;
            }
            // 2 means the previous start tag is still open; it must be closed before a nested
            // start tag is written.
            if (formatter.last == 2) {
                ((StringBuilder) buffer.text).append('>');
            }
            Writer writer = formatter.writer;
            writer.append((StringBuilder) buffer.text);
            ((StringBuilder) buffer.text).setLength(0);
            writer.flush();
            ((StringBuilder) buffer.text).append(indent);
            ((StringBuilder) buffer.text).append('<');
            if (prefix != null && prefix.length() != 0) {
                ((StringBuilder) buffer.text).append(prefix);
                ((StringBuilder) buffer.text).append(':');
            }
            ((StringBuilder) buffer.text).append(name);
            // The tag is left open deliberately, so `writeEnd` can still turn it into "/>" when no
            // content follows.
            formatter.last = 2;
        }
        NodeMap attributes = (NodeMap) node.getAttributes();
        for (String attributeName : (Iterable<String>) attributes) {
            OutputNode attribute = (OutputNode) attributes.get(attributeName);
            String value = attribute.getValue();
            String attributePrefix = attribute.getPrefix(false);
            // `last` changes to 4 or 3 only through `writeEnd` or `writeValue`, so this guards
            // against an attribute arriving after the tag was closed.
            if (formatter.last != 2) {
                throw new ApkException("Start element required");
            }
            formatter.writeChar(' ');
            OutputBuffer buffer = formatter.buffer;
            Writer writer = formatter.writer;
            writer.append((StringBuilder) buffer.text);
            ((StringBuilder) buffer.text).setLength(0);
            if (attributePrefix != null && attributePrefix.length() != 0) {
                writer.write(attributePrefix);
                writer.write(58);
            }
            writer.write(attributeName);
            formatter.writeChar('=');
            formatter.writeChar('"');
            formatter.writeEscaped(value);
            formatter.writeChar('"');
        }
        ((HashSet) third).remove(node);
        // Removing the node from the active set above marks its start as written, so
        // `writeElement` will not emit it twice.
        PrefixResolver namespaces = (PrefixResolver) node.getNamespaces();
        for (String reference : (Iterable<String>) namespaces) {
            String namespacePrefix = namespaces.getPrefix(reference);
            if (formatter.last != 2) {
                throw new ApkException("Start element required");
            }
            formatter.writeChar(' ');
            OutputBuffer buffer = formatter.buffer;
            Writer writer = formatter.writer;
            writer.append((StringBuilder) buffer.text);
            ((StringBuilder) buffer.text).setLength(0);
            writer.write(Formatter.namespaceAttribute);
            if (namespacePrefix != null && namespacePrefix.length() != 0) {
                formatter.writeChar(':');
                formatter.writeRaw(namespacePrefix);
            }
            formatter.writeChar('=');
            formatter.writeChar('"');
            formatter.writeEscaped(reference);
            formatter.writeChar('"');
        }
    }

    /**
     * Writes `node`'s pending text and then clears the value, even when it was null, so `writeEnd`
     * will not write it a second time. The effective mode comes from the node, or from the open
     * elements when the node is in mode 3. Mode 1 writes the text raw inside a CDATA section, and
     * every other mode writes it escaped.
     */
    public void writeValue(OutputNode node) throws IOException, XMLStreamException, XmlPullParserException {
        int mode = node.getMode();
        String value = node.getValue();
        if (value != null) {
            OutputStack stack = (OutputStack) first;
            StackIterator iterator = new StackIterator(stack);
            // mode 3 inherits from the enclosing nodes
            while (iterator.hasNext()) {
                // Walks the open elements in the iterator's order, replacing the mode until one is
                // not 3; if all are 3, the result stays 3 and the text is escaped.
                OutputNode next = (OutputNode) iterator.next();
                if (mode != 3) {
                    break;
                }
                mode = next.getMode();
            }
            Formatter formatter = (Formatter) this.second;
            // Text cannot go inside an open start tag, so the tag is closed first.
            if (formatter.last == 2) {
                formatter.writeChar('>');
            }
            if (mode == 1) {
                formatter.writeRaw("<![CDATA[");
                formatter.writeRaw(value);
                formatter.writeRaw("]]>");
            } else {
                formatter.writeEscaped(value);
            }
            // 3 records that text was last written; `writeEnd` then skips the indent before the
            // end tag.
            formatter.last = 3;
        }
        node.setValue(null);
    }

    /**
     * Always reports a reference value for this holder's `Value` role.
     */
    @Override
    public boolean isReference() {
        return true;
    }

    @Override
    public boolean release(Object instance) {
        if (instance instanceof Poolable) {
            ((Poolable) instance).getVerifier().released = true;
        }
        ((Resetter) second).reset(instance);
        return ((SimplePool) third).release(instance);
    }

    @Override
    public Object acquire() {
        Object instance = ((SimplePool) third).acquire();
        if (instance == null) {
            instance = ((Factory) first).create();
            if (Log.isLoggable("FactoryPools", 2)) {
                Log.v("FactoryPools", "Created new " + String.valueOf(instance.getClass()));
            }
        }
        if (instance instanceof Poolable) {
            ((Poolable) instance).getVerifier().released = false;
        }
        return instance;
    }

    @Override
    public String cryptoGetTextPassword() {
        return null;
    }

    /**
     * Registers an animator for a state set. The shared listener in `third` is attached so this
     * holder receives the animator's callbacks, and the entry is appended to the list in `first`
     * in call order.
     */
    public void addState(int[] stateSet, ValueAnimator animator) {
        MultiEntry entry = new MultiEntry(stateSet, animator);
        animator.addListener((AnimatorCallbackListener) third);
        ((ArrayList) first).add(entry);
    }

    /**
     * Builds a `TypedEntry` from the three slots: size in `first`, type in `second`, data in
     * `third`. Each missing property is added to the error message. Example: with size and type
     * unset, it throws "Missing required properties: size type".
     */
    public TypedEntry build() {
        String missing;
        if ((Integer) first == null) {
            missing = " size";
        } else {
            missing = "";
        }
        if ((EntryType) second == null) {
            missing = missing.concat(" type");
        }
        if ((Integer) third == null) {
            missing = Messages.concat(missing, " data");
        }
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:".concat(missing));
        }
        return new TypedEntry((Integer) first, (EntryType) second, (Integer) third);
    }

    @Override
    public void setActionBarUpIndicator(Drawable drawable, int contentDescription) {
        ((Toolbar) first).setNavigationIcon(drawable);
        setActionBarDescription(contentDescription);
    }

    @Override
    public boolean isNavigationVisible() {
        return true;
    }

    @Override
    public int getLength() {
        return 0;
    }

    @Override
    public OutSeqStream getStream(int index, int askMode) throws IOException {
        FilePath[] resolved = (FilePath[]) first;
        if (askMode == 0) {
            FilePath target = (FilePath) this.second;
            if (target.exists()) {
                resolved[0] = target;
                OperationCallback callback = (OperationCallback) this.third;
                if (callback != null && !callback.acceptFiles(target, resolved)) {
                    return null;
                }
                target = resolved[0];
            }
            FilePath parent = target.parent;
            if (!parent.exists()) {
                parent.mkdirs();
            }
            return FileDescriptors.openOutStream(target);
        }
        return null;
    }

    @Override
    public Class getType() {
        Object value = this.second;
        if (value != null) {
            return value.getClass();
        }
        return (Class) third;
    }

    @Override
    public Object getValue() {
        return second;
    }

    /**
     * Decodes a bitmap from whichever source this holder was built with. Each branch rewinds
     * first, so decoding starts at byte 0 even after `getImageType` has read the header. Kind 20
     * reads a `ByteBuffer`, kind 21 a marked buffered stream that is reset to its mark, and every
     * other kind reads the file descriptor.
     */
    public Bitmap decodeBitmap(BitmapFactory.Options options) throws IOException {
        switch (kind) {
            case 20:
                {
                    ByteBuffer buffer = ByteBufferUtil.rewind((ByteBuffer) first);
                    return BitmapFactory.decodeStream(ByteBufferUtil.toStream(buffer), null, options);
                }
            case 21:
                {
                    RecyclableBufferedInputStream stream = (RecyclableBufferedInputStream) ((InputStreamRewinder) first).rewindAndGet();
                    stream.reset();
                    return BitmapFactory.decodeStream(stream, null, options);
                }
            default:
                return BitmapFactory.decodeFileDescriptor(
                        ((ParcelFileDescriptorRewinder) third).rewindAndGet().getFileDescriptor(), null, options);
        }
    }

    /**
     * Keeps the `values` that also occur in `wanted`, preserving their order, and records three
     * things for `slot`: the input length in `second`, the indices of the matches in `first`, and
     * the match count in `third`. Example: wanted [5,1] and values [1,2,5,1] return [1,5,1], store
     * positions [0,2,3], count 3 and length 4. `slot` must be 0 or 1 on a kind 6 holder.
     */
    public int[] filterIndices(int[] wanted, int[] values, int slot) {
        ((int[]) second)[slot] = values.length;
        // A sorted copy allows `binarySearch` without reordering the caller's array.
        int[] sorted = wanted.clone();
        Arrays.sort(sorted);
        int[] matches = new int[values.length];
        int[] positions = new int[values.length];
        int matchCount = 0;
        int positionCount = 0;
        for (int index = 0; index < values.length; index++) {
            int value = values[index];
            if (Arrays.binarySearch(sorted, value) >= 0) {
                int nextMatchCount = matchCount + 1;
                if (nextMatchCount > matches.length) {
                    int capacity = matches.length * 2;
                    if (capacity <= nextMatchCount) {
                        capacity = nextMatchCount;
                    }
                    int[] grown = new int[capacity];
                    System.arraycopy(matches, 0, grown, 0, matchCount);
                    matches = grown;
                }
                matches[matchCount] = value;
                int nextPositionCount = positionCount + 1;
                if (nextPositionCount > positions.length) {
                    int capacity = positions.length * 2;
                    if (capacity <= nextPositionCount) {
                        capacity = nextPositionCount;
                    }
                    int[] grown = new int[capacity];
                    System.arraycopy(positions, 0, grown, 0, positionCount);
                    positions = grown;
                }
                positions[positionCount] = index;
                positionCount = nextPositionCount;
                matchCount = nextMatchCount;
            }
        }
        int[][] allPositions = (int[][]) first;
        if (positionCount != positions.length) {
            int[] trimmed = new int[positionCount];
            System.arraycopy(positions, 0, trimmed, 0, positionCount);
            positions = trimmed;
        }
        allPositions[slot] = positions;
        ((int[]) this.third)[slot] = matchCount;
        // The full array is returned without copying when every value matched.
        if (matchCount == matches.length) {
            return matches;
        }
        int[] trimmed = new int[matchCount];
        System.arraycopy(matches, 0, trimmed, 0, matchCount);
        return trimmed;
    }

    @Override
    public Drawable getThemeUpIndicator() {
        return (Drawable) second;
    }

    @Override
    public void setActionBarDescription(int contentDescription) {
        Toolbar toolbar = (Toolbar) first;
        if (contentDescription == 0) {
            toolbar.setNavigationContentDescription((CharSequence) this.third);
            return;
        }
        toolbar.setNavigationContentDescription(contentDescription);
    }

    /**
     * Produces the next event from the DOM node queue. A peeked event is returned first and
     * cleared. An empty queue gives an end event. When the head node's parent is not the element
     * on top of the stack, that element has no more children, so it is popped and an end event is
     * returned without consuming the head. Otherwise the head is consumed: an element node (DOM
     * type 1) is pushed and becomes a start event, and any other node becomes a text event.
     */
    public EventNode next() {
        EventNode peeked = (EventNode) this.third;
        if (peeked == null) {
            LinkedList queue = (NodeQueue) first;
            Node node = (Node) queue.peek();
            if (node == null) {
                return new EndEvent();
            }
            Node parentNode = node.getParentNode();
            NodeStack stack = (NodeStack) this.second;
            Node top = (Node) stack.top();
            // Example: with A on top and the head's parent also A, the head is consumed as A's
            // child. If the head's parent is instead A's parent, A is popped and its end event is
            // emitted first.
            if (parentNode != top) {
                if (top != null) {
                    stack.pop();
                }
                return new EndEvent();
            }
            queue.poll();
            if (node.getNodeType() == 1) {
                stack.add(node);
                StartEvent start = new StartEvent(node);
                // Attributes are copied only into a start event that has none yet, and reserved
                // attributes are left out.
                if (start.isEmpty()) {
                    NamedNodeMap attributes = start.element.getAttributes();
                    int length = attributes.getLength();
                    for (int index = 0; index < length; index++) {
                        Node item = attributes.item(index);
                        AttributeEvent attribute = new AttributeEvent(item);
                        if (!attribute.isReserved()) {
                            start.add(attribute);
                        }
                    }
                }
                return start;
            }
            return new TextEvent(node);
        }
        this.third = null;
        return peeked;
    }

    /**
     * Prefers loading a referenced color resource through `AppCompatResources`, so compat color
     * state lists resolve. It falls back to the `TypedArray`'s own value when the attribute is not
     * a resource or that load returns null.
     */
    public ColorStateList getColorAttr(int index) {
        TypedArray typedArray = (TypedArray) this.second;
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList list = AppCompatResources.getColorStateList((Context) first, resourceId);
                if (list != null) {
                    return list;
                }
            }
        }
        return typedArray.getColorStateList(index);
    }

    /**
     * Prefers loading a referenced drawable through `AppCompatResources`, and falls back to the
     * `TypedArray`'s own value for non-resource attributes.
     */
    public Drawable getDrawableAttr(int index) {
        TypedArray typedArray = (TypedArray) this.second;
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                return AppCompatResources.getDrawable((Context) first, resourceId);
            }
        }
        return typedArray.getDrawable(index);
    }

    /**
     * Caches the next event in `third`, so the following `next` call returns the same event.
     */
    public EventNode peek() {
        if ((EventNode) third == null) {
            third = next();
        }
        return (EventNode) third;
    }

    @Override
    public void prepareOperation(int askMode) {}

    /**
     * Returns null when the attribute is absent or not a resource reference. Otherwise it loads
     * the drawable through the shared drawable manager while holding its lock.
     */
    public Drawable getDrawableOrNull(int index) {
        if (((TypedArray) second).hasValue(index)) {
            int resourceId = ((TypedArray) second).getResourceId(index, 0);
            if (resourceId != 0) {
                AppCompatDrawableManager manager = AppCompatDrawableManager.get();
                Context context = (Context) first;
                Drawable drawable;
                synchronized (manager) {
                    drawable = manager.getDrawable(context, resourceId);
                }
                return drawable;
            }
        }
        return null;
    }

    @Override
    public Context getActionBarThemedContext() {
        return ((Toolbar) first).getContext();
    }

    /**
     * Loads the font resource at `index` with the given style, reporting to `callback`. It returns
     * null when the attribute has no resource ID or the context is restricted. The `TypedValue` in
     * `third` is created on first use and reused on later calls.
     */
    public Typeface getFont(int index, int style, FontCallback callback) {
        int resourceId = ((TypedArray) second).getResourceId(index, 0);
        if (resourceId != 0) {
            if ((TypedValue) this.third == null) {
                this.third = new TypedValue();
            }
            Context context = (Context) first;
            TypedValue value = (TypedValue) this.third;
            ThreadLocal typedValues = FontResources.typedValues;
            if (!context.isRestricted()) {
                return FontResources.loadFont(context, resourceId, value, style, callback, true, false);
            }
        }
        return null;
    }

    @Override
    public boolean setCompleted(long completed) {
        OperationCallback callback = (OperationCallback) this.third;
        if (callback != null) {
            return callback.onCompleted(completed, "");
        }
        return true;
    }

    @Override
    public void setOperationResult(int result) throws IOException {
        if (result != 0) {
            throw new IOException(com.bumptech.glide.d_2.x(result));
        }
    }

    @Override
    public void setTotal(long total) {
        OperationCallback callback = (OperationCallback) this.third;
        if (callback != null) {
            callback.setTotal(total);
        }
    }

    @Override
    public void setValue(Object value) {
        Value delegate = (Value) first;
        if (delegate != null) {
            delegate.setValue(value);
        }
        this.second = value;
    }

    /**
     * Detects the image type from this holder's source. Kind 20 uses the rewound buffer, kind 21
     * the stream reset to its mark, and other kinds try each parser in turn on the file
     * descriptor. Parsers run in list order and the first result other than `UNKNOWN` wins; an
     * empty list gives `UNKNOWN`.
     */
    public ImageHeaderParser.ImageType getImageType() throws IOException, ManifestException {
        switch (kind) {
            case 20:
                return ImageHeaderParserUtils.getType((List) this.second, ByteBufferUtil.rewind((ByteBuffer) first));
            case 21:
                {
                    List parsers = (List) this.third;
                    InputStream stream = ((InputStreamRewinder) first).rewindAndGet();
                    stream.reset();
                    return ImageHeaderParserUtils.getType(parsers, stream, (ArrayPool) this.second);
                }
            default:
                {
                    List parsers = (List) this.second;
                    ParcelFileDescriptorRewinder rewinder = (ParcelFileDescriptorRewinder) this.third;
                    ArrayPool pool = (ArrayPool) first;
                    int size = parsers.size();
                    int index = 0;
                    while (true) {
                        ImageHeaderParser.ImageType type;
                        if (index >= size) {
                            type = ImageHeaderParser.ImageType.UNKNOWN;
                            return type;
                        }
                        ImageHeaderParser parser = (ImageHeaderParser) parsers.get(index);
                        RecyclableBufferedInputStream stream = null;
                        try {
                            // Each parser gets a fresh buffered stream, and the descriptor is
                            // rewound after every attempt, so the next parser and any later decode
                            // start at byte 0.
                            stream = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), pool);
                            type = parser.getType(stream);
                        } catch (Throwable e) {
                            // On failure the stream's buffer is still released and the descriptor
                            // rewound before the exception propagates.
                            if (stream != null) {
                                stream.release();
                            }
                            rewinder.rewindAndGet();
                            throw e;
                        }
                        stream.release();
                        rewinder.rewindAndGet();
                        if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                            return type;
                        }
                        index++;
                    }
                }
        }
    }

    /**
     * Reports whether the text paint can already draw `sequence[start, end)`. The answer is cached
     * in the two low bits of `cachedOffset`, so the paint is queried only once per glyph entry.
     * Bit 4 is preserved. Example: `cachedOffset` 4 with a drawable glyph becomes 6, and the call
     * returns true without querying again later.
     */
    public boolean hasGlyph(CharSequence sequence, int start, int end, GlyphEntry metadata) {
        // the two low bits cache the result: 1 = no glyph, 2 = has glyph
        if ((metadata.cachedOffset & 3) == 0) {
            GlyphChecker checker = (GlyphChecker) this.third;
            AccessibilityTagIterator item = metadata.getTable();
            int offset = item.readShort(8);
            if (offset != 0) {
                ((ByteBuffer) item.collection).getShort(offset + item.index);
            }
            DefaultGlyphChecker defaultChecker = (DefaultGlyphChecker) checker;
            // A per-thread builder avoids allocating a new one for every check and keeps
            // concurrent callers from sharing a buffer.
            ThreadLocal builders = DefaultGlyphChecker.builders;
            if (builders.get() == null) {
                builders.set(new StringBuilder());
            }
            StringBuilder builder = (StringBuilder) builders.get();
            builder.setLength(0);
            for (; start < end; start++) {
                builder.append(sequence.charAt(start));
            }
            TextPaint paint = defaultChecker.textPaint;
            String text = builder.toString();
            int level = GlyphSupport.level;
            boolean found = PaintCompat.hasGlyph(paint, text);
            int keptBit = metadata.cachedOffset & 4;
            metadata.cachedOffset = found ? keptBit | 2 : keptBit | 1;
        }
        return (metadata.cachedOffset & 3) == 2;
    }

    /**
     * Returns a cached converter for `type` or creates one through the holder in `third`. Created
     * converters are cached in `first`. Types for which creation gives null are recorded in
     * `second`, so later lookups return null at once. Only the key of a miss entry matters; the
     * stored value is this holder.
     */
    public Transform findConverter(Class type) throws NoSuchMethodException {
        AbstractMap cache = (ConcurrentCache) first;
        AbstractMap misses = (ConcurrentCache) this.second;
        if (!misses.containsKey(type)) {
            Transform cached = (Transform) cache.get(type);
            if (cached != null) {
                return cached;
            }
            Transform created = ((MultiRoleHolder) third).createAdapterFor(type);
            if (created != null) {
                cache.put(type, created);
                return created;
            }
            misses.put(type, this);
            return created;
        }
        return null;
    }

    /**
     * Refreshes every item in `first` owned by `type` from the tab. Ordinals 0 to 5 take byte
     * size, char count, line count, encoding name, language and file path respectively, and other
     * ordinals are skipped. `tab` must be non-null when any item matches.
     */
    public void updateItem(DocumentTab tab, SubtitleType type) {
        ArrayList items = (ArrayList) first;
        if (!items.isEmpty()) {
            for (SearchQuery item : (ArrayList<SearchQuery>) items) {
                if (item.owner == type) {
                    int ordinal = type.ordinal();
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            if (ordinal != 2) {
                                if (ordinal != 3) {
                                    if (ordinal != 4) {
                                        if (ordinal != 5) {
                                            continue;
                                        }
                                        item.setText(tab.file.getPath());
                                        continue;
                                    }
                                    item.setText(tab.language);
                                    continue;
                                }
                                item.setText(tab.getEncodingName());
                                continue;
                            }
                            item.setText(tab.getLineCount());
                            continue;
                        }
                        item.setText(tab.getCharCount());
                        continue;
                    }
                    item.setText(tab.getByteSize());
                }
            }
        }
    }

    /**
     * Runs `updateItem` once for each `SubtitleType`, so the item list is scanned once per type.
     */
    public void updateAllItems(DocumentTab tab) {
        SubtitleType[] types = SubtitleType.values();
        for (SubtitleType type : types) {
            updateItem(tab, type);
        }
    }

    /**
     * Sets `text` on each line/column item kept in `second`.
     */
    public void setLineColumnText(String text) {
        SubtitleType lineColumn = SubtitleType.LINE_COLUMN;
        ArrayList items = (ArrayList) this.second;
        if (!items.isEmpty()) {
            for (SearchQuery item : (ArrayList<SearchQuery>) items) {
                if (item.owner == lineColumn) {
                    SubtitleType bytes = SubtitleType.BYTES;
                    item.setText(text);
                }
            }
        }
    }

    /**
     * General form that stores the three slots as given. The `ByteBuffer` image holder (kind 20)
     * is built this way.
     */
    public MultiStateHolder(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Kind 0: `second` gets an `EntityBinder` holding a back-reference to this holder, so it can
     * reach the database stored in `first`.
     */
    public MultiStateHolder(AppDatabase database) {
        kind = 0;
        third = new MultiEntry(19);
        first = database;
        second = new EntityBinder(2, this);
    }

    /**
     * Kind 10: `second` holds the source archive and `third` collects entries queued by
     * `addEntry`.
     */
    public MultiStateHolder(ZipArchive archive) {
        kind = 10;
        third = new ArrayList<>();
        this.second = archive;
    }

    /**
     * Kind 6 prepares two slots for `filterIndices`, with -1 meaning "not yet filled". Kind 7
     * prepares the three item lists for `resetItems`. Kind 9 leaves every slot null. Any other
     * kind prepares the animator list for `addState` and a listener bound to this holder.
     */
    public MultiStateHolder(int kind) {
        this.kind = kind;
        switch (kind) {
            case 6:
                first = new int[2][];
                second = new int[]{-1, -1};
                third = new int[]{-1, -1};
                return;
            case 7:
                first = new ArrayList<>();
                second = new ArrayList<>();
                third = new ArrayList<>();
                return;
            case 9:
                first = null;
                second = null;
                return;
            default:
                first = new ArrayList<>();
                second = null;
                third = new AnimatorCallbackListener(1, this);
                return;
        }
    }

    /**
     * Kind 12: picks the back callback matching the platform level (34 or later, 33, else none)
     * and keeps the view in both other slots.
     */
    public MultiStateHolder(NavigationView view) {
        kind = 12;
        int sdk = Build.VERSION.SDK_INT;
        first = sdk >= 34 ? new Api34BackCallback() : sdk >= 33 ? new Api33BackCallback() : null;
        this.second = view;
        this.third = view;
    }

    /**
     * Kind 24: the reader feeds `readElement`, the text buffer starts empty, and the stack tracks
     * open elements.
     */
    public MultiStateHolder(EventReader reader) {
        kind = 24;
        first = new StringBuilder();
        third = new NodeStack(6);
        this.second = reader;
    }

    /**
     * Kind 18: the task in `first`, a list that is safe to iterate during changes in `second`, and
     * a map in `third`.
     */
    public MultiStateHolder(Runnable task) {
        kind = 18;
        second = new CopyOnWriteArrayList<>();
        third = new HashMap<>();
        first = task;
    }

    /**
     * Kind 17: the context and styled attributes used by the attribute getters and `recycle`.
     */
    public MultiStateHolder(Context context, TypedArray typedArray) {
        kind = 17;
        first = context;
        this.second = typedArray;
    }

    /**
     * Kind 2: `third` starts as a fresh `TwilightState` next to the context and location manager.
     */
    public MultiStateHolder(Context context, LocationManager locationManager) {
        kind = 2;
        third = new TwilightState();
        first = context;
        this.second = locationManager;
    }

    /**
     * Kind 28: the two caches used by `findConverter` (hits in `first`, misses in `second`) and a
     * holder that creates converters through `factory`.
     */
    public MultiStateHolder(ComponentFactory factory) {
        kind = 28;
        first = new ConcurrentCache();
        second = new ConcurrentCache();
        MultiRoleHolder holder = new MultiRoleHolder(21);
        holder.first = new ComponentFactory();
        holder.third = new MultiEntry(24);
        holder.fourth = new ObjectWrapper(holder);
        holder.second = factory;
        third = holder;
    }

    /**
     * Kind 25 XML writer. Output is buffered 1024 characters at a time, indented 3 columns per
     * level with 16 cached indent strings, and given a UTF-8 prolog. The same active set is held
     * in `third` and by the stack, so `createElement` adds to it and `writeStart` removes from it.
     */
    public MultiStateHolder(Writer writer, Format format) {
        kind = 25;
        Formatter formatter = new Formatter();
        formatter.writer = new BufferedWriter(writer, 1024);
        Indenter indenter = new Indenter(3);
        indenter.step = 3;
        Indenter.Cache indentCache = new Indenter.Cache();
        indentCache.list = new String[16];
        indenter.cache = indentCache;
        formatter.indenter = indenter;
        OutputBuffer buffer = new OutputBuffer(2, false);
        buffer.text = new StringBuilder();
        formatter.buffer = buffer;
        formatter.prolog = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
        second = formatter;
        HashSet active = new HashSet<>();
        third = active;
        first = new OutputStack(active);
    }

    /**
     * Kind 27: extracts a WebDAV resource's properties from `response`. `first` gets the parsed
     * last-modified date. `second` gets the content type: "httpd/unix-directory" for a collection,
     * otherwise the first declared type, "application/octet-stream" when no property qualifies,
     * and null when there are no property groups. `third` gets the content length as a Long, or -1
     * when none parses. Only the first property group with a non-null prop is read for the dates.
     */
    public MultiStateHolder(DavClient client, Response response) {
        kind = 27;
        List<Propstat> creationStats = response.getPropstat();
        boolean empty = creationStats.isEmpty();
        String contentType = null;
        String creationdate;
        creationFound: {
            creationMissing: {
                if (!empty) {
                    Iterator<Propstat> iterator = creationStats.iterator();
                    Propstat propstat;
                    do {
                        if (!iterator.hasNext()) {
                            break creationMissing;
                        }
                        propstat = iterator.next();
                    } while (propstat.getProp() == null);
                    creationdate = contentOf(propstat.getProp().getCreationdate());
                    break creationFound;
                }
            }
            creationdate = null;
        }
        SardineUtil.parseDate(creationdate);
        List<Propstat> modifiedStats = response.getPropstat();
        String getlastmodified;
        modifiedFound: {
            modifiedMissing: {
                if (!modifiedStats.isEmpty()) {
                    Iterator<Propstat> iterator = modifiedStats.iterator();
                    Propstat propstat;
                    do {
                        if (!iterator.hasNext()) {
                            break modifiedMissing;
                        }
                        propstat = iterator.next();
                    } while (propstat.getProp() == null);
                    getlastmodified = contentOf(propstat.getProp().getGetlastmodified());
                    break modifiedFound;
                }
            }
            getlastmodified = null;
        }
        first = SardineUtil.parseDate(getlastmodified);
        List<Propstat> typeStats = response.getPropstat();
        if (!typeStats.isEmpty()) {
            Iterator<Propstat> iterator = typeStats.iterator();
            // The first group that is a collection or declares a content type decides, checked in
            // list order.
            while (true) {
                if (!iterator.hasNext()) {
                    contentType = "application/octet-stream";
                    break;
                }
                Propstat propstat = iterator.next();
                if (propstat.getProp() != null) {
                    Resourcetype resourcetype = propstat.getProp().getResourcetype();
                    if (resourcetype != null && resourcetype.getCollection() != null) {
                        contentType = "httpd/unix-directory";
                        break;
                    }
                    if (propstat.getProp().getGetcontenttype() != null) {
                        contentType = contentOf(propstat.getProp().getGetcontenttype());
                        break;
                    }
                }
            }
        }
        second = contentType;
        List<Propstat> lengthStats = response.getPropstat();
        boolean noLengthStats = lengthStats.isEmpty();
        long contentLength = -1L;
        if (!noLengthStats) {
            for (Propstat propstat : lengthStats) {
                if (propstat.getProp() != null) {
                    String getcontentlength = contentOf(propstat.getProp().getGetcontentlength());
                    if (getcontentlength != null) {
                        // The first length that parses wins; an unparsable one is logged and the
                        // following group is tried.
                        try {
                            contentLength = Long.parseLong(getcontentlength);
                            break;
                        } catch (NumberFormatException e) {
                            DavClient.logger.warning("Failed to parse content length ".concat(getcontentlength));
                        }
                    }
                }
            }
        }
        third = contentLength;
        List<Propstat> etagStats = response.getPropstat();
        etagLookup: {
            if (!etagStats.isEmpty()) {
                Iterator<Propstat> iterator = etagStats.iterator();
                Propstat propstat;
                do {
                    if (!iterator.hasNext()) {
                        break etagLookup;
                    }
                    propstat = iterator.next();
                } while (propstat.getProp() == null);
                propstat.getProp().getGetetag();
            }
        }
        List<Propstat> nameStats = response.getPropstat();
        nameLookup: {
            if (!nameStats.isEmpty()) {
                Iterator<Propstat> iterator = nameStats.iterator();
                Propstat propstat;
                do {
                    if (!iterator.hasNext()) {
                        break nameLookup;
                    }
                    propstat = iterator.next();
                } while (propstat.getProp() == null);
                propstat.getProp().getDisplayname();
            }
        }
        List<Propstat> resourceStats = response.getPropstat();
        if (resourceStats.isEmpty()) {
            List list = Collections.EMPTY_LIST;
        } else {
            ArrayList list = new ArrayList<>();
            for (Propstat propstat : resourceStats) {
                if (propstat.getProp() != null) {
                    Resourcetype resourcetype = propstat.getProp().getResourcetype();
                    if (resourcetype != null) {
                        if (resourcetype.getCollection() != null) {
                            list.add(new QName("DAV:", "collection", "D"));
                        }
                        if (resourcetype.getPrincipal() != null) {
                            list.add(new QName("DAV:", "principal", "D"));
                        }
                        for (Element element : resourcetype.getAny()) {
                            list.add(SardineUtil.toQName(element));
                        }
                    }
                }
            }
        }
        List<Propstat> languageStats = response.getPropstat();
        languageLookup: {
            if (!languageStats.isEmpty()) {
                Iterator<Propstat> iterator = languageStats.iterator();
                Propstat propstat;
                do {
                    if (!iterator.hasNext()) {
                        break languageLookup;
                    }
                    propstat = iterator.next();
                } while (propstat.getProp() == null);
                Resourcetype resourcetype = propstat.getProp().getResourcetype();
                if (resourcetype == null || resourcetype.getCollection() == null) {
                    propstat.getProp().getGetcontentlanguage();
                }
            }
        }
        List<Propstat> customStats = response.getPropstat();
        if (!customStats.isEmpty()) {
            HashMap map = new HashMap<>();
            for (Propstat propstat : customStats) {
                if (propstat.getProp() != null) {
                    for (Element element : propstat.getProp().getAny()) {
                        map.put(SardineUtil.toQName(element), element.getTextContent());
                    }
                }
            }
        }
    }

    /**
     * Kind 3: stores the trie holder, span factory and glyph checker, then runs `processEmoji` on
     * each code-point sequence in `set`, with a limit of one emoji and glyph checks bypassed. The
     * slots are filled before the loop because `processEmoji` reads them.
     */
    public MultiStateHolder(MultiRoleHolder metadataRepo, ComponentFactory spanFactory, DefaultGlyphChecker glyphChecker,
            Set set) {
        kind = 3;
        first = spanFactory;
        this.second = metadataRepo;
        this.third = glyphChecker;
        if (!set.isEmpty()) {
            for (int[] codePoints : (Set<int[]>) set) {
                String text = new String(codePoints, 0, codePoints.length);
                CallbackHolder callback = new CallbackHolder(4, text);
                processEmoji(text, 0, text.length(), 1, true, callback);
            }
        }
    }

    /**
     * Kind 11: the pool in `third`, the factory in `first` and the resetter in `second` serve
     * `acquire` and `release`.
     */
    public MultiStateHolder(SimplePool pool, Factory factory, Resetter resetter) {
        kind = 11;
        this.third = pool;
        first = factory;
        this.second = resetter;
    }

    /**
     * Kind 21: arguments are checked for null before storing, and the stream is wrapped in a
     * rewinder using `pool`, so image detection and decoding can restart it.
     */
    public MultiStateHolder(InputStream stream, ArrayList parsers, ArrayPool pool) {
        kind = 21;
        Preconditions.checkNotNull(pool, "Argument must not be null");
        this.second = pool;
        Preconditions.checkNotNull(parsers, "Argument must not be null");
        this.third = parsers;
        first = new InputStreamRewinder(stream, pool);
    }

    /**
     * Kind 22: the descriptor is wrapped in a rewinder, so each parser and the decoder start at
     * byte 0.
     */
    public MultiStateHolder(ParcelFileDescriptor descriptor, ArrayList parsers, ArrayPool pool) {
        kind = 22;
        Preconditions.checkNotNull(pool, "Argument must not be null");
        first = pool;
        Preconditions.checkNotNull(parsers, "Argument must not be null");
        this.second = parsers;
        third = new ParcelFileDescriptorRewinder(descriptor);
    }

    /**
     * Kind 16: stores the request, result callback and load task.
     */
    public MultiStateHolder(LoadTask task, ResultCallback callback, LoadRequest request) {
        kind = 16;
        this.third = task;
        this.second = callback;
        first = request;
    }

    /**
     * Kind 1: captures the toolbar's current icon and description, so `getThemeUpIndicator` and a
     * description of 0 can restore them.
     */
    public MultiStateHolder(Toolbar toolbar) {
        kind = 1;
        first = toolbar;
        second = toolbar.getNavigationIcon();
        third = toolbar.getNavigationContentDescription();
    }

    /**
     * Kind 4: the one-element array is an out parameter through which the callback in `getStream`
     * may replace an existing target.
     */
    public MultiStateHolder(FilePath target, OperationCallback callback) {
        kind = 4;
        first = new FilePath[1];
        this.second = target;
        this.third = callback;
    }

    /**
     * Kind 13: gives each distinct key a dense slot in first-seen order and scatters keys and
     * values into those slots. Example: keys [x,y,x] and values [1,2,3] give indices [0,1,0], keys
     * [x,y] and values [3,2], since a later value for a repeated key wins.
     */
    public MultiStateHolder(Object[] keys, Object[] values) {
        kind = 13;
        int length = keys.length;
        int[] indices = new int[length];
        HashMap map = new HashMap<>();
        for (int index = 0; index < length; index++) {
            Object key = keys[index];
            Integer slot = (Integer) map.get(key);
            if (slot == null) {
                slot = map.size();
                map.put(key, slot);
            }
            indices[index] = slot;
        }
        first = indices;
        second = scatterArray(keys, indices);
        this.third = scatterArray(values, indices);
    }

    /** The single text value of a WebDAV property, or null when it is absent or not one value. */
    private static String contentOf(List<String> content) {
        // A single element is required; an empty list or several elements give null.
        return content.size() == 1 ? content.get(0) : null;
    }

    /**
     * Null-safe overload: an absent property gives null instead of throwing.
     */
    private static String contentOf(com.thegrizzlylabs.sardine.model.TextProperty value) {
        return value == null ? null : contentOf(value.getContent());
    }
}
