/*
 * Groups unrelated static helpers with a set of view-drag callbacks that subclasses supply. The
 * two diff routines first build parallel value and byte-offset arrays for each input, using
 * collectTokenRanges or collectCodePointRanges. They match the values through
 * ManifestDecoder.createTable, then walk the matched ranges and turn the gaps between matches into
 * changes. The other helpers cover file-path checks, code point decoding, colour lists, XML
 * element output, SQLite change counts, HTTP status classes, spinner adapters and view outlines.
 */
package app.util2;

import android.content.res.ColorStateList;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ColorStateListDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.AbsSpinner;
import android.widget.SpinnerAdapter;

import app.vfs.FilePath;

import app.files.task.TimeoutGuard;

import app.mount.MountManager;

import app.iter.DelegatingSource;
import app.iter.SourceHolder;

import app.bytes.ByteArraySlice;
import app.bytes.ByteSequence;
import app.bytes.Utf8;

import app.diff.DiffChange;

import app.util.LruCache2;

import ranges.RangePair;

import org.simpleframework.xml.stream.NamespaceMap;

import app.sqlite.SqlConnection;
import app.sqlite.SqlStatement;

import app.ui.util.ArgConverter;

import kotlin.jvm.internal.Intrinsics;

import org.simpleframework.xml.stream.OutputNode;
import app.archive2.EditorView;
import com.dratenex.aterm.TerminalItemClickListener;

import app.diff.GapMatcher;

import app.support.ManifestDecoder;

import slices.ByteClassifier;

import repository.RepositoryHolder;

import adapters.ListSpinnerAdapter;


import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.stream.XMLStreamException;

import org.w3c.dom.Element;
import org.xmlpull.v1.XmlPullParserException;

public abstract class ViewUtils {
    /**
     * True only for a non-null, read-only path for which MountManager.findSafMount returns null; a
     * null or writable path returns false.
     */
    public static boolean isDownloadable(FilePath filePath) {
	if (filePath == null || !filePath.isReadOnly())
	    return false;
	if (MountManager.getInstance().findSafMount(filePath) != null) {
		return false;
	}
	return true;
    }
    /**
     * Byte-level diff in which only bytes accepted by ByteClassifier.isWordCodePoint take part in
     * matching, and each matched pair closes the gap before it. For example, if the only match
     * pairs offset 1 in two inputs of length 2, the gap becomes change (0, 0, 1, 1). Then pos and
     * otherPos move to 2, so no tail change follows.
     */
    public static DelegatingSource diffStrings(ByteSequence bb1, ByteSequence bb2, TimeoutGuard cancellationSignal) {
	int otherPos = 0;
	int pos = 0;
	// Checked once before the range arrays are built; createTable receives the same guard.
	cancellationSignal.checkTimeout();
	RepositoryHolder ranges1 = ViewUtils.collectTokenRanges(bb1);
	RepositoryHolder ranges2 = ViewUtils.collectTokenRanges(bb2);
	DelegatingSource result = ManifestDecoder.createTable(ranges1.values, ranges2.values, cancellationSignal);
	int length1 = bb1.length();
	int length2 = bb2.length();
	Iterator<RangePair> it = result.inner.clippedIterator();
	DiffChange head = null;
	DiffChange last = null;

	while (it.hasNext()) {
	    RangePair range = it.next();
	    // Each range covers count consecutive matched entries, starting at start in the first
	    // array and at otherStart in the second.
	    int count = range.end - range.start;
	    int i;
	    for (i = 0; i < count; ++i) {
		int startOffset1 = ((int[])ranges1.offsets)[range.start + i];
		int startOffset2 = ((int[])ranges2.offsets)[range.otherStart + i];
		int next1 = startOffset1 + 1;
		int next2 = startOffset2 + 1;
		if (startOffset1 != next1 || startOffset2 != next2) {
		    if (pos != startOffset1 || otherPos != startOffset2) {
			// A change holds both start offsets and both gap lengths; changes are chained through
			// buffer, with head keeping the first one.
			DiffChange change = new DiffChange(pos, otherPos, startOffset1 - pos, startOffset2 - otherPos, 0);
			if (last != null) {
			    last.buffer = change;
			} else {
			    head = change;
			}
			last = change;
		    }
		    otherPos = next2;
		    pos = next1;
		}
	    }
	}
	// Unmatched bytes after the last match form one final change; if nothing matched, this covers
	// both whole inputs unless both are empty.
	if (length1 != pos || length2 != otherPos) {
		DiffChange tail = new DiffChange(pos, otherPos, length1 - pos, length2 - otherPos, 0);
		if (last != null) {
			last.buffer = tail;
		} else {
			head = tail;
		}
	}
	return ManifestDecoder.toTable(new SourceHolder(head, length1, length2, 0));
    }
    /**
     * Code point diff. Entries dropped by collectCodePointRanges never match, and each matched
     * entry spans from its offset to its endOf, read back through builder.left and builder.both.
     * As a result, pos and otherPos jump to the end of the match rather than moving one byte on.
     */
    public static DelegatingSource diffSlices(ByteArraySlice slice1, ByteArraySlice slice2, TimeoutGuard cancellationSignal) {
	int h = 0;
	cancellationSignal.checkTimeout();
	RepositoryHolder ranges1 = ViewUtils.collectCodePointRanges(slice1);
	RepositoryHolder ranges2 = ViewUtils.collectCodePointRanges(slice2);
	DelegatingSource result = ManifestDecoder.createTable(ranges1.values, ranges2.values, cancellationSignal);
	GapMatcher builder = new GapMatcher(ranges1, ranges2, slice1, slice2, result, cancellationSignal);
	LruCache2 cache = (LruCache2)builder.cache;
	Iterator<RangePair> it = result.inner.clippedIterator();
	int pos = 0;
	int otherPos = 0;
	while (it.hasNext()) {
	    RangePair range = it.next();
	    int count = range.end - range.start;
	    for (h = 0; h < count; ++h) {
		RepositoryHolder left = (RepositoryHolder)builder.left;
		int start1 = ((int[])left.offsets)[range.start + h];
		int end1 = left.endOf(range.start + h);
		RepositoryHolder right = (RepositoryHolder)builder.both;
		int start2 = ((int[])right.offsets)[range.otherStart + h];
		int end2 = right.endOf(range.otherStart + h);
		// GapMatcher receives the unmatched byte span before each match, while the match itself is
		// recorded in the cache.
		builder.emit(pos, start1, otherPos, start2);
		cache.addChange(start1, start2, end1, end2);
		pos = end1;
		otherPos = end2;
	    }
	}
	// Emits the trailing gap up to sizeA and sizeB; the cache's finished chain then becomes the
	// result table.
	builder.emit(pos, builder.sizeA, otherPos, builder.sizeB);
	return ManifestDecoder.toTable(cache.finish());
    }
    /**
     * The range's first element begins where the element before it ends, or at byte 0 for index 0.
     * measureSpan starts from those bytes in both slices, and its result is added to the first
     * slice's start when z is true, or else to the second's.
     */
    public static int computeSpanOffset(RepositoryHolder ranges1, RepositoryHolder ranges2, ByteArraySlice slice1, ByteArraySlice slice2, RangePair range, boolean z) {
	int i = range.start;
	int startByte1 = i == 0 ? 0 : ranges1.endOf(i - 1);
	int s = range.otherStart;
	int startByte2 = s == 0 ? 0 : ranges2.endOf(s - 1);
	int offset = ByteClassifier.measureSpan(slice1, slice2, startByte1, startByte2, slice1.byteCount, slice2.byteCount);
	return (z ? startByte1 : startByte2) + offset;
    }
    /**
     * Starts with one slot per byte, advances by each value's encoded length, then trims. For
     * example, five bytes whose decoded values encode as 2, 1 and 2 bytes give three entries,
     * copied into an array of length 3.
     */
    public static int[] toCodePoints(ByteSequence charSequence) {
	int[] buf = new int[charSequence.length()];
	int i = 0;
	int j = 0;
	int limit = charSequence.length();
	int cp = -1;
	while (i < limit) {
	    cp = Utf8.decodeAt(charSequence, i);
	    int enc = Utf8.encodedLength(cp);
	    int oldLen = buf.length;
	    int neededLen = j + 1;
	    // Grows to the larger of double the current size and the needed size, so repeated appends
	    // stay cheap.
	    if (oldLen < neededLen) {
		int doubled = buf.length * 2;
		int size = doubled > neededLen ? doubled : neededLen;
		int[] newBuf = new int[size];
		System.arraycopy((Object)buf, 0, (Object)newBuf, 0, j);
		buf = newBuf;
	    }
	    buf[j] = cp;
	    j = neededLen;
	    i += enc;
	}
	int[] result = buf;
	if (j != buf.length) {
	    int[] trimmed = new int[j];
	    System.arraycopy((Object)buf, 0, (Object)trimmed, 0, j);
	    result = trimmed;
	}
	return result;
    }
    /**
     * A ColorDrawable gives a single-colour list, and on API 29 and up a ColorStateListDrawable
     * gives its own list. Any other drawable, or a ColorStateListDrawable below API 29, gives
     * null.
     */
    public static ColorStateList toColorStateList(Drawable drawable) {
	ColorStateList csl;
	if (drawable instanceof ColorDrawable) {
	    ColorDrawable cd = (ColorDrawable)drawable;
	    csl = ColorStateList.valueOf(cd.getColor());
	} else if (Build.VERSION.SDK_INT < 29 || drawable instanceof ColorStateListDrawable == false) {
	    csl = null;
	} else {
	    ColorStateListDrawable csl2 = (ColorStateListDrawable)drawable;
	    csl = csl2.getColorStateList();
	}
	return csl;
    }
    /**
     * Writes the element as a child named by its node name, with its text as the value, and
     * commits that child at once. The element's prefix is registered only when its namespace has
     * no prefix yet.
     */
    public static void writeElement(OutputNode viewNode, Element element) throws Exception {
	OutputNode child = viewNode.getChild(element.getNodeName());
	NamespaceMap namespaces = child.getNamespaces();
	String namespace = element.getNamespaceURI();
	String prefix = element.getPrefix();
	if (namespaces.getPrefix(namespace) == null) {
	    namespaces.setReference(namespace, prefix);
	}
	String value = element.getTextContent();
	OutputNode node = child;
	node.setValue(value);
	node.commit();
    }
    /**
     * Keeps each decoded value except those below 128 that Utf8.isSkippable accepts, storing the
     * value and its starting byte offset at the same index in two arrays. For example, if the
     * first byte is skippable and the next decodes to a kept value, offsets[0] is 1.
     */
    public static RepositoryHolder collectCodePointRanges(ByteArraySlice slice) {
	int to = slice.byteCount;
	int[] buf = new int[to];
	int[] offsets = new int[to];
	int offsetsIndex = 0;
	int i = 0;
	int bufIndex = 0;
	while (i < to) {
	    int cp = Utf8.decodeAt(slice, i);
	    int enc = Utf8.encodedLength(cp);
	    if (cp < 128 && Utf8.isSkippable(cp)) {
		// skip
	    } else {
		int oldLen = buf.length;
		int neededLen = bufIndex + 1;
		if (oldLen < neededLen) {
		    int doubled = buf.length * 2;
		    int size = doubled > neededLen ? doubled : neededLen;
		    int[] newBuf = new int[size];
		    System.arraycopy((Object)buf, 0, (Object)newBuf, 0, bufIndex);
		    buf = newBuf;
		}
		buf[bufIndex] = cp;
		int oldOffsetsLen = offsets.length;
		int neededOffsetsLen = offsetsIndex + 1;
		if (oldOffsetsLen < neededOffsetsLen) {
		    int doubledOffsets = offsets.length * 2;
		    int sizeOffsets = doubledOffsets > neededOffsetsLen ? doubledOffsets : neededOffsetsLen;
		    int[] newOffsets = new int[sizeOffsets];
		    System.arraycopy((Object)offsets, 0, (Object)newOffsets, 0, offsetsIndex);
		    offsets = newOffsets;
		}
		offsets[offsetsIndex] = i;
		offsetsIndex = neededOffsetsLen;
		bufIndex = neededLen;
	    }
	    // The position advances by the encoded length even for skipped values, so offsets stay
	    // byte positions into the slice.
	    i += enc;
	}
	int[] values = buf;
	if (bufIndex != buf.length) {
	    int[] trimmedBuf = new int[bufIndex];
	    System.arraycopy((Object)buf, 0, (Object)trimmedBuf, 0, bufIndex);
	    values = trimmedBuf;
	}
	int[] positions = offsets;
	if (offsetsIndex != offsets.length) {
	    int[] trimmedOffsets = new int[offsetsIndex];
	    System.arraycopy((Object)offsets, 0, (Object)trimmedOffsets, 0, offsetsIndex);
	    positions = trimmedOffsets;
	}
	return new RepositoryHolder(values, positions, false);
    }
    /**
     * Byte version of collectCodePointRanges: it steps one byte at a time and keeps each byte that
     * ByteClassifier.isWordCodePoint accepts, with its index as offset, so values and offsets
     * always have equal length.
     */
    public static RepositoryHolder collectTokenRanges(ByteSequence bb) {
	RepositoryHolder ranges;
	int[] buf = new int[bb.length()];
	int[] offsets = new int[bb.length()];
	int offsetsIndex = 0;
	int i = 0;
	int bufIndex = 0;
	while (i < bb.length()) {
	    int value = bb.byteAt(i);
	    if (ByteClassifier.isWordCodePoint(value)) {
		int oldLen = buf.length;
		int neededLen = bufIndex + 1;
		if (oldLen < neededLen) {
		    int doubled = buf.length * 2;
		    int size = doubled > neededLen ? doubled : neededLen;
		    int[] newBuf = new int[size];
		    System.arraycopy((Object)buf, 0, (Object)newBuf, 0, bufIndex);
		    buf = newBuf;
		}
		buf[bufIndex] = value;
		int oldOffsetsLen = offsets.length;
		int neededOffsetsLen = offsetsIndex + 1;
		if (oldOffsetsLen < neededOffsetsLen) {
		    int doubledOffsets = offsets.length * 2;
		    int sizeOffsets = doubledOffsets > neededOffsetsLen ? doubledOffsets : neededOffsetsLen;
		    int[] newOffsets = new int[sizeOffsets];
		    System.arraycopy((Object)offsets, 0, (Object)newOffsets, 0, offsetsIndex);
		    offsets = newOffsets;
		}
		offsets[offsetsIndex] = i;
		offsetsIndex = neededOffsetsLen;
		bufIndex = neededLen;
	    }
	    ++i;
	}
	int[] values = buf;
	if (bufIndex != buf.length) {
	    int[] trimmedBuf = new int[bufIndex];
	    System.arraycopy((Object)buf, 0, (Object)trimmedBuf, 0, bufIndex);
	    values = trimmedBuf;
	}
	int[] positions = offsets;
	if (offsetsIndex != offsets.length) {
	    int[] trimmedOffsets = new int[offsetsIndex];
	    System.arraycopy((Object)offsets, 0, (Object)trimmedOffsets, 0, offsetsIndex);
	    positions = trimmedOffsets;
	}
	ranges = new RepositoryHolder(values, positions, false);
	return ranges;
    }
    public static final int getChangeCount(SqlConnection connection) {
	Intrinsics.checkNotNullParameter(connection, "connection");
	// SQLite's changes() gives the number of rows touched by the most recent INSERT, UPDATE or
	// DELETE on this connection.
	SqlStatement statement = connection.prepare("SELECT changes()");
	long changes;
	try {
	    statement.step();
	    changes = statement.getLong(0);
	}
	catch (Throwable throwable) {
	    try {
		throw throwable;
	    }
	    finally {
		ArgConverter.closeQuietly(statement, throwable);
	    }
	}
	ArgConverter.closeQuietly(statement, null);
	return (int)changes;
    }
    /**
     * 2xx range: 200 to 299.
     */
    public static boolean isSuccessCode(int code) {
    return code >= HttpURLConnection.HTTP_OK && code < HttpURLConnection.HTTP_MULT_CHOICE;
  }
    /**
     * 3xx range: 300 to 399.
     */
    public static boolean isRedirectCode(int code) {
    return code >= HttpURLConnection.HTTP_MULT_CHOICE && code < HttpURLConnection.HTTP_BAD_REQUEST;
  }
     /**
      * 1xx range: 100 to 199.
      */
     public static boolean isInformationalCode(int code) {
    return code >= 100 && code < HttpURLConnection.HTTP_OK;
  }
   /**
    * Null items clear the adapter. An existing ListSpinnerAdapter is reused through setItems;
    * otherwise a new one is built with the spinner's context.
    */
   public static void setSpinnerItems(AbsSpinner spinner, ArrayList items) {
    if (items != null) {
      SpinnerAdapter adapter = spinner.getAdapter();
      if (adapter instanceof ListSpinnerAdapter) {
        ((ListSpinnerAdapter) adapter).setItems(items);
      } else {
        spinner.setAdapter(new ListSpinnerAdapter(spinner.getContext(), items));
      }
    } else {
      spinner.setAdapter(null);
    }
  }
    /**
     * On API 30 and up, any path goes through setPath. On API 29, setConvexPath is tried, and any
     * IllegalArgumentException leaves the outline unchanged. Below that, only a convex path is
     * set.
     */
    public static void setOutlinePath(Outline outline, Path path) {
    if (Build.VERSION.SDK_INT >= 30) {
       outline.setPath(path);
    } else if (Build.VERSION.SDK_INT >= 29) {
      try {
      outline.setConvexPath(path);
      } catch (IllegalArgumentException illegalArgumentException) {
        // ignore
      }
    } else if (path.isConvex()) {
      outline.setConvexPath(path);
    }
  }
    /**
     * Drag callbacks: the non-abstract ones do nothing or report a drag range of 0, and subclasses
     * must implement the abstract ones.
     */
    public void onViewCaptured(View capturedChild, int activePointerId) {}

    public abstract void onViewReleased(View releasedChild, float xvel, float yvel);
    public void onEdgeDragStarted(int edgeFlags, int pointerId) {}

    public void onEdgeDragEnded() {}
    
    public int getViewHorizontalDragRange(View child) {return 0;}
     
    public int getViewVerticalDragRange() {return 0;}
    
    public abstract boolean tryCaptureView(View child, int pointerId);
    
    public abstract int clampViewPositionHorizontal(View child, int left);
    
    public abstract int clampViewPositionVertical(View child, int top);
    
    public abstract void onViewDragStateChanged(int state);
    
    public abstract void onViewPositionChanged(View changedView, int left, int top);
    

}
