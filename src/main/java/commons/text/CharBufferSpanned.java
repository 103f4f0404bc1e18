/*
 * Keeps a private char copy of a CharSequence together with its spans, held in four parallel
 * arrays (span object, start, end, flags) of which the first spanCount entries are live. The
 * constructor copies the characters, works out the text's UTF-8 byte count and copies every span
 * except NoCopySpan ones. setSpan and removeSpan edit those arrays, and the getters scan them
 * linearly. getSpans returns the overlapping spans of a type, with higher-priority spans placed
 * ahead of lower-priority ones.
 */
package commons.text;

import android.text.NoCopySpan;
import android.text.Spanned;

import java.lang.reflect.Array;

import app.util3.EmptyArrays;

public final class CharBufferSpanned implements SpannedSource, MutableSpans {

    public final char[] chars;
    /**
     * Filled on the first toString call and reused after that.
     */
    public String cachedString;
    /**
     * Each span object appears in at most one slot, because setSpan updates an existing entry in
     * place rather than adding a second one.
     */
    public Object[] spans;
    public int[] spanStarts, spanEnds, spanFlags;
    /**
     * Holds the UTF-8 byte count of the text, not its char count; length() and setSpan's bounds
     * checks use this value.
     */
    public final int textLength;
    public int spanCount;

    public CharBufferSpanned(CharSequence text, int length) {
        var chars = (this.chars = new char[length]);
        CharSequenceUtils.copyChars(text, 0, length, chars);
        // Counts UTF-8 bytes per char, for example "aé€" gives 1 + 2 + 3 = 6.
        int len = 0;
        for (var i = 0; i < length; i++) {
            var c = chars[i];
            if (c < 0x80) {
                len++; // 1 byte
            } else if (c < 0x800) {
                len += 2; // 2 bytes
            } else if ((c >= Character.MIN_SURROGATE) && (c <= Character.MAX_SURROGATE)) {
                len += 4; // 4 bytes - surrogate pair
                // A surrogate counts for the whole pair, so the low half is skipped here.
                i++;
            } else {
                len += 3; // 3 bytes
            }
        }
        textLength = len;
        spanCount = 0;
        // Starts each array with one slot; setSpan grows them on demand.
        spans = new Object[1];
        spanStarts = new int[1];
        spanEnds = new int[1];
        spanFlags = new int[1];
        if (text instanceof Spanned) {
            var sp = (Spanned) text;
            final var list = sp.getSpans(0, length, Object.class);
            for (var i = 0; i < list.length; i++) {
                final var span = list[i];
                if (!(span instanceof NoCopySpan)) {
                    int oldStart = sp.getSpanStart(span);
                    int oldEnd = sp.getSpanEnd(span);
                    int oldFlags = sp.getSpanFlags(span);
                    // Clamps copied spans to the copied char range; a span that is still inverted
                    // after clamping is dropped.
                    if (oldStart < 0)
                        oldStart = 0;
                    if (oldStart > length)
                        oldStart = length;
                    if (oldEnd < 0)
                        oldEnd = 0;
                    if (oldEnd > length)
                        oldEnd = length;
                    if (oldStart <= oldEnd)
                        setSpan(span, oldStart, oldEnd, oldFlags);
                }
            }
        }
    }

    public static String describeRange(int start, int end) {
        return "(" + start + " ... " + end + ")";
    }

    @Override
    public final void copyChars(char[] dst, int start, int end) {
        // Writes chars[start, end) into dst beginning at index 0, not at start.
        System.arraycopy(chars, start, dst, 0, end - start);
    }

    @Override
    public final char charAt(int location) {
        return chars[location];
    }

    @Override
    public final int getSpanEnd(Object tag) {
        int count = spanCount;
        final var spans = this.spans;
        for (int i = count - 1; i >= 0; i--)
            if (spans[i] == tag) return spanEnds[i];
        return -1;
    }

    @Override
    public final int getSpanFlags(Object tag) {
        int count = spanCount;
        final var spans = this.spans;
        for (int i = count - 1; i >= 0; i--)
            if (spans[i] == tag) return spanFlags[i];
        return 0;
    }

    @Override
    public final int getSpanStart(Object tag) {
        int count = spanCount;
        final var spans = this.spans;
        for (var i = count - 1; i >= 0; i--)
            if (spans[i] == tag) return spanStarts[i];
        return -1;
    }

    @Override
    public final Object[] getSpans(int queryStart, int queryEnd, Class type) {
        var count = spanCount;
        final var spans = this.spans;
        final var spanStarts = this.spanStarts;
        final var spanEnds = this.spanEnds;
        final var spanFlags = this.spanFlags;
        Object[] spansGlobal = null;
        Object firstSpan = null;
        var hitCount = 0;
        for (var i = 0; i < count; i++) {
            var spanStart = spanStarts[i];
            var spanEnd = spanEnds[i];
            // Skips spans that lie entirely outside the query.
            if (spanStart > queryEnd || spanEnd < queryStart) continue;
            // A non-empty span that only touches a non-empty query at an edge does not count as
            // overlapping; an empty span or an empty query does count at the edge.
            if (spanStart != spanEnd && queryStart != queryEnd) {
                if (spanStart == queryEnd) continue;
                if (spanEnd == queryStart) continue;
            }
            if (!type.isInstance(spans[i])) continue;
            if (hitCount == 0) {
                firstSpan = spans[i];
                hitCount++;
            } else {
                if (hitCount == 1) {
                    // By the second hit, at most count - i further spans can still match, plus the
                    // first one, so count - i + 1 slots are always enough.
                    spansGlobal = (Object[]) Array.newInstance(type, count - i + 1);
                    spansGlobal[0] = firstSpan;
                }
                // The priority bits of the flags decide the order; among equal priorities, entries
                // keep their scan order.
                int prio = spanFlags[i] & 0xFF0000;
                if (prio != 0) {
                    int j;
                    for (j = 0; j < hitCount; j++) {
                        // Looks up the stored flags again through a linear search, then inserts
                        // the span before the first entry of lower priority.
                        int prio2 = getSpanFlags(spansGlobal[j]) & 0xff0000;
                        if (prio > prio2)
                            break;
                    }
                    System.arraycopy(spansGlobal, j, spansGlobal, j + 1, hitCount - j);
                    spansGlobal[j] = spans[i];
                    hitCount++;
                } else {
                    // Spans with zero priority go after everything already collected.
                    spansGlobal[hitCount++] = spans[i];
                }
            }
        }
        if (hitCount == 0) {
            return EmptyArrays.emptyArray(type);
        }
        if (hitCount == 1) {
            var ret = (Object[]) Array.newInstance(type, 1);
            ret[0] = firstSpan;
            return ret;
        }
        // The result is trimmed to exactly hitCount entries of the requested component type.
        if (hitCount == spansGlobal.length) {
            return spansGlobal;
        }
        final var ret = (Object[]) Array.newInstance(type, hitCount);
        System.arraycopy(spansGlobal, 0, ret, 0, hitCount);
        return ret;
    }

    @Override
    public final int length() {
        return textLength;
    }

    @Override
    public final void removeSpan(Object what) {
        // Shifts the later entries down one slot so the live entries stay contiguous, and nulls
        // the freed last slot so the array no longer holds that object.
        for (int i = spanCount - 1; i >= 0; i--) {
            if (spans[i] != what) continue;
            int ostart = spanStarts[i], oend = spanEnds[i], count = spanCount;
            int count2 = count - (i + 1);
            System.arraycopy(spans, i + 1, spans, i, count2);
            System.arraycopy(spanStarts, i + 1, spanStarts, i, count2);
            System.arraycopy(spanEnds, i + 1, spanEnds, i, count2);
            System.arraycopy(spanFlags, i + 1, spanFlags, i, count2);
            spans[--spanCount] = null;
            break;
        }
    }

    @Override
    public final void setSpan(Object what, int start, int end, int flags) {
        if (end < start)
            throw new IndexOutOfBoundsException("setSpan " + describeRange(start, end) + " has end before start");
        // Bounds are checked against the byte count textLength, not against chars.length.
        if ((start > textLength) || (end > textLength))
            throw new IndexOutOfBoundsException("setSpan " + describeRange(start, end) +
                    " ends beyond length " + textLength);
        if ((start < 0) || (end < 0))
            throw new IndexOutOfBoundsException("setSpan " + describeRange(start, end) +
                    " starts before 0");
        int count = spanCount;
        final var spans = this.spans;
        // A span that is already present is moved and given new flags in place, and the array is
        // not touched.
        for (var i = 0; i < count; i++) {
            if (spans[i] == what) {
                spanStarts[i] = start;
                spanEnds[i] = end;
                spanFlags[i] = flags;
                return;
            }
        }
        // we need to insert the span
        if ((++count >= spans.length)) {
            // gotta do the realloc
            int newsize = (count) * 4; // 4 bytes per
            // Picks the smallest (2^b - 12) bytes that is at least count * 4, then divides by 4 to
            // get slots. For example, when spanCount is 5 and capacity is 5, count becomes 6,
            // giving 24 bytes, which rounds up to 52 bytes, which is 13 slots.
            for (var b = 4; b < 32; b++) {
                var bc = (1 << b) - 12;
                if (newsize <= bc) {
                    newsize = bc;
                    break;
                }
            }
            newsize /= 4;
            Object[] newtags = new Object[newsize];
            int[] newstarts = new int[newsize];
            int[] newends = new int[newsize];
            int[] newflags = new int[newsize];
            // Copies only the spanCount live entries into the new arrays.
            System.arraycopy(this.spans, 0, newtags, 0, spanCount);
            System.arraycopy(spanStarts, 0, newstarts, 0, spanCount);
            System.arraycopy(spanEnds, 0, newends, 0, spanCount);
            System.arraycopy(spanFlags, 0, newflags, 0, spanCount);
            this.spans = newtags;
            spanStarts = newstarts;
            spanEnds = newends;
            spanFlags = newflags;
        }
        this.spans[spanCount] = what;
        this.spanStarts[spanCount] = start;
        this.spanEnds[spanCount] = end;
        this.spanFlags[spanCount] = flags;
        spanCount++;
    }

    @Override
    public final CharSequence subSequence(int start, int end) {
        // Clamps start to the last char and end to chars.length. For example, with 5 chars,
        // subSequence(7, 9) becomes the single char at index 4. The result is a plain String that
        // carries no spans.
        int s = start >= chars.length ? chars.length - 1 : start;
        return chars.length == 0 ? "" : new String(chars, s, (end > chars.length ? chars.length : end) - s);
    }

    @Override
    public final String toString() {
        if (cachedString == null) {
            cachedString = new String(chars, 0, chars.length);
        }
        return cachedString;
    }
}
