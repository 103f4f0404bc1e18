package zendelor.sci;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for Scintilla's Document (CellBuffer, UndoHistory, line index, style bytes and
 * decorations) of the native Scintilla library. The text is kept as UTF-8 bytes, so every
 * position is a byte position as in Scintilla; UTF-16 indexes are counted from the bytes.
 */
public final class SciDocument {

    /** Told before and after each change of the text: position, bytes removed, bytes added. */
    public interface Listener {
        void beforeChange(SciDocument doc, int pos, int removed, int added);

        void afterChange(SciDocument doc, int pos, int removed, int added);
    }

    public static final int EOL_CRLF = 0, EOL_CR = 1, EOL_LF = 2;

    public final long handle;
    public int refCount = 1;

    byte[] text;
    byte[] styles;
    int length;

    public boolean readOnly;
    public int eolMode = EOL_LF;
    public int tabWidth = 8;
    public int indent = 0;
    public boolean useTabs = true;
    public boolean backspaceUnindents;
    public int lineCharacterIndex;
    public final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    /** Character classes: 0 space, 1 newline, 2 word, 3 punctuation. */
    public final byte[] charClass = new byte[256];

    private int[] lineStarts = new int[]{0};
    private int[] lineIndexes = new int[]{0};
    private int lineCount = 1;
    private boolean linesValid = true;

    private final Ranges[] indicators = new Ranges[40];
    private long bufferHandle;

    public SciDocument(int capacity) {
        if (capacity < 16) {
            capacity = 16;
        }
        text = new byte[capacity];
        styles = new byte[capacity];
        setDefaultWordChars();
        handle = Handles.put(this);
    }

    public void setDefaultWordChars() {
        for (int c = 0; c < 256; c++) {
            if (c == '\r' || c == '\n') {
                charClass[c] = 1;
            } else if (c < 0x20 || c == ' ') {
                charClass[c] = 0;
            } else if (c >= 0x80 || Character.isLetterOrDigit(c) || c == '_') {
                charClass[c] = 2;
            } else {
                charClass[c] = 3;
            }
        }
    }

    public void setWordChars(String chars) {
        if (chars == null) {
            setDefaultWordChars();
            return;
        }
        for (int c = 0; c < 256; c++) {
            if (charClass[c] == 2) {
                charClass[c] = 3;
            }
        }
        for (int c = 0x80; c < 256; c++) {
            charClass[c] = 2;
        }
        byte[] b = chars.getBytes(StandardCharsets.UTF_8);
        for (byte x : b) {
            charClass[x & 0xff] = 2;
        }
    }

    public boolean isWordChar(int pos) {
        return pos >= 0 && pos < length && charClass[text[pos] & 0xff] == 2;
    }

    public int charClassAt(int pos) {
        return charClass[text[pos] & 0xff];
    }

    // ---- reading

    public int length() {
        return length;
    }

    public byte byteAt(int pos) {
        return pos >= 0 && pos < length ? text[pos] : 0;
    }

    public int getBytes(int pos, byte[] dst, int off, int len) {
        if (pos < 0 || pos >= length || len <= 0) {
            return 0;
        }
        int n = Math.min(len, length - pos);
        System.arraycopy(text, pos, dst, off, n);
        return n;
    }

    public byte[] bytes(int start, int end) {
        start = clamp(start);
        end = clamp(end);
        if (end < start) {
            end = start;
        }
        byte[] b = new byte[end - start];
        System.arraycopy(text, start, b, 0, end - start);
        return b;
    }

    public String getString(int start, int end) {
        start = clamp(start);
        end = clamp(end);
        if (end <= start) {
            return "";
        }
        return new String(text, start, end - start, StandardCharsets.UTF_8);
    }

    public int getUtf16Chars(int start, int end, char[] dst, int off) {
        String s = getString(start, end);
        int n = Math.min(s.length(), dst.length - off);
        s.getChars(0, n, dst, off);
        return n;
    }

    public int clamp(int pos) {
        return pos < 0 ? 0 : Math.min(pos, length);
    }

    /** A snapshot of the whole text with a line feed added, kept under one handle. */
    public long bufferPointer(boolean endWithLF) {
        // Returns a copy, not the live text, so edits made after this call do not show in it; the
        // copy stays under its handle until the next call or release. Scintilla's character
        // pointer points into the buffer itself and becomes invalid after any change.
        byte[] b = new byte[length + (endWithLF ? 1 : 0)];
        System.arraycopy(text, 0, b, 0, length);
        if (endWithLF) {
            b[length] = '\n';
        }
        if (bufferHandle != 0) {
            Handles.remove(bufferHandle);
        }
        bufferHandle = Handles.put(b);
        return bufferHandle;
    }

    // ---- characters

    static boolean isTrail(byte b) {
        return (b & 0xC0) == 0x80;
    }

    /** Moves pos off the middle of a UTF-8 sequence or of a CR LF pair, backwards or forwards. */
    public int movePositionOutsideChar(int pos, int dir) {
        pos = clamp(pos);
        if (pos > 0 && pos < length && text[pos] == '\n' && text[pos - 1] == '\r') {
            return dir > 0 ? pos + 1 : pos - 1;
        }
        if (pos < length && isTrail(text[pos])) {
            int start = pos;
            int back = 0;
            while (start > 0 && isTrail(text[start]) && back < 3) {
                start--;
                back++;
            }
            int lead = text[start] & 0xff;
            int width = lead >= 0xF0 ? 4 : lead >= 0xE0 ? 3 : lead >= 0xC0 ? 2 : 1;
            if (start + width > pos) {
                return dir > 0 ? Math.min(length, start + width) : start;
            }
        }
        return pos;
    }

    public int positionAfter(int pos) {
        if (pos < 0) {
            return 0;
        }
        if (pos >= length) {
            return length;
        }
        if (text[pos] == '\r' && pos + 1 < length && text[pos + 1] == '\n') {
            return pos + 2;
        }
        int lead = text[pos] & 0xff;
        int width = lead >= 0xF0 ? 4 : lead >= 0xE0 ? 3 : lead >= 0xC0 ? 2 : 1;
        int p = pos + 1;
        while (p < length && p < pos + width && isTrail(text[p])) {
            p++;
        }
        return p;
    }

    public int positionBefore(int pos) {
        if (pos <= 0) {
            return 0;
        }
        if (pos > length) {
            return length;
        }
        if (pos >= 2 && text[pos - 1] == '\n' && text[pos - 2] == '\r') {
            return pos - 2;
        }
        int p = pos - 1;
        int back = 0;
        while (p > 0 && isTrail(text[p]) && back < 3) {
            p--;
            back++;
        }
        return p;
    }

    /** Moves by whole characters (code points, CR LF counted as one). */
    public int positionRelative(int pos, int n) {
        pos = clamp(pos);
        if (n > 0) {
            // Here a move past either end stops at 0 or at length. Scintilla's
            // SCI_POSITIONRELATIVE returns 0 for a move that would leave the document.
            for (int i = 0; i < n && pos < length; i++) {
                pos = positionAfter(pos);
            }
        } else {
            for (int i = 0; i < -n && pos > 0; i++) {
                pos = positionBefore(pos);
            }
        }
        return pos;
    }

    static int utf16Width(byte lead) {
        int b = lead & 0xff;
        return b >= 0xF0 ? 2 : 1;
    }

    /** Moves by UTF-16 code units; stops on character boundaries. */
    public int positionRelativeCodeUnits(int pos, int n) {
        pos = clamp(pos);
        if (n > 0) {
            int count = 0;
            while (pos < length && count < n) {
                int next = positionAfter(pos);
                int w = utf16Width(text[pos]);
                if (next - pos == 2 && text[pos] == '\r') {
                    w = 2;
                }
                if (count + w > n) {
                    break;
                }
                count += w;
                pos = next;
            }
        } else if (n < 0) {
            int count = 0;
            while (pos > 0 && count < -n) {
                int prev = positionBefore(pos);
                int w = utf16Width(text[prev]);
                if (pos - prev == 2 && text[prev] == '\r') {
                    w = 2;
                }
                if (count + w > -n) {
                    break;
                }
                count += w;
                pos = prev;
            }
        }
        return pos;
    }

    public int countUtf16(int start, int end) {
        start = clamp(start);
        end = clamp(end);
        int n = 0;
        for (int i = start; i < end; i++) {
            byte b = text[i];
            if (!isTrail(b)) {
                n += utf16Width(b);
            }
        }
        return n;
    }

    public int countCharacters(int start, int end) {
        start = clamp(start);
        end = clamp(end);
        int n = 0;
        int pos = start;
        while (pos < end) {
            pos = positionAfter(pos);
            n++;
        }
        return n;
    }

    public int countWords(int start, int end) {
        start = clamp(start);
        end = clamp(end);
        int n = 0;
        boolean inWord = false;
        for (int i = start; i < end; i++) {
            boolean w = charClass[text[i] & 0xff] == 2;
            if (w && !inWord) {
                n++;
            }
            inWord = w;
        }
        return n;
    }

    // ---- lines

    private void ensureLines() {
        if (linesValid) {
            return;
        }
        int count = 1;
        for (int i = 0; i < length; i++) {
            byte b = text[i];
            if (b == '\n' || (b == '\r' && (i + 1 >= length || text[i + 1] != '\n'))) {
                count++;
            }
        }
        int[] starts = new int[count + 1];
        int[] indexes = new int[count + 1];
        int line = 1;
        int u16 = 0;
        for (int i = 0; i < length; i++) {
            byte b = text[i];
            if (!isTrail(b)) {
                u16 += utf16Width(b);
            }
            if (b == '\n' || (b == '\r' && (i + 1 >= length || text[i + 1] != '\n'))) {
                starts[line] = i + 1;
                indexes[line] = u16;
                line++;
            }
        }
        starts[count] = length;
        indexes[count] = u16;
        lineStarts = starts;
        lineIndexes = indexes;
        lineCount = count;
        linesValid = true;
    }

    public int lineCount() {
        ensureLines();
        return lineCount;
    }

    public int lineStart(int line) {
        ensureLines();
        if (line <= 0) {
            return 0;
        }
        if (line >= lineCount) {
            return length;
        }
        return lineStarts[line];
    }

    /** Position of the end of the line's text, before its line end characters. */
    public int lineEnd(int line) {
        ensureLines();
        if (line < 0) {
            return 0;
        }
        if (line >= lineCount - 1) {
            return length;
        }
        int end = lineStarts[line + 1];
        if (end > 0 && text[end - 1] == '\n') {
            end--;
        }
        if (end > lineStarts[line] && text[end - 1] == '\r') {
            end--;
        }
        return end;
    }

    public int lineFromPosition(int pos) {
        ensureLines();
        if (pos <= 0) {
            return 0;
        }
        if (pos >= length) {
            return lineCount - 1;
        }
        int lo = 0, hi = lineCount - 1;
        while (lo < hi) {
            int mid = (lo + hi + 1) >>> 1;
            if (lineStarts[mid] <= pos) {
                lo = mid;
            } else {
                hi = mid - 1;
            }
        }
        return lo;
    }

    public int indexFromLine(int line) {
        ensureLines();
        if (line <= 0) {
            return 0;
        }
        if (line >= lineCount) {
            return lineIndexes[lineCount];
        }
        return lineIndexes[line];
    }

    public int lineFromIndex(int index) {
        ensureLines();
        if (index <= 0) {
            return 0;
        }
        int lo = 0, hi = lineCount - 1;
        while (lo < hi) {
            int mid = (lo + hi + 1) >>> 1;
            if (lineIndexes[mid] <= index) {
                lo = mid;
            } else {
                hi = mid - 1;
            }
        }
        return lo;
    }

    /** UTF-16 index of a byte position. */
    public int indexFromPosition(int pos) {
        pos = clamp(pos);
        int line = lineFromPosition(pos);
        return indexFromLine(line) + countUtf16(lineStart(line), pos);
    }

    /** Byte position of a UTF-16 index. */
    public int positionFromIndex(int index) {
        if (index <= 0) {
            return 0;
        }
        int line = lineFromIndex(index);
        int pos = lineStart(line);
        return positionRelativeCodeUnits(pos, index - indexFromLine(line));
    }

    public String lineEndString() {
        return eolMode == EOL_CRLF ? "\r\n" : eolMode == EOL_CR ? "\r" : "\n";
    }

    /** The line end used most in the text, or -1 when the text has none. */
    public int detectEolMode() {
        int crlf = 0, cr = 0, lf = 0;
        for (int i = 0; i < length; i++) {
            byte b = text[i];
            if (b == '\r') {
                if (i + 1 < length && text[i + 1] == '\n') {
                    crlf++;
                    i++;
                } else {
                    cr++;
                }
            } else if (b == '\n') {
                lf++;
            }
        }
        if (crlf == 0 && cr == 0 && lf == 0) {
            return -1;
        }
        if (lf >= crlf && lf >= cr) {
            return EOL_LF;
        }
        return crlf >= cr ? EOL_CRLF : EOL_CR;
    }

    public void convertEols(int mode) {
        String eol = mode == EOL_CRLF ? "\r\n" : mode == EOL_CR ? "\r" : "\n";
        byte[] e = eol.getBytes(StandardCharsets.US_ASCII);
        beginUndoAction();
        try {
            int pos = 0;
            while (pos < length) {
                byte b = text[pos];
                if (b == '\r' || b == '\n') {
                    int len = (b == '\r' && pos + 1 < length && text[pos + 1] == '\n') ? 2 : 1;
                    boolean same = len == e.length && text[pos] == e[0] && (len == 1 || text[pos + 1] == e[1]);
                    if (!same) {
                        replace(pos, pos + len, e, 0, e.length);
                    }
                    pos += e.length;
                } else {
                    pos++;
                }
            }
        } finally {
            endUndoAction();
        }
    }

    // ---- changing the text

    private void ensureCapacity(int needed) {
        if (needed <= text.length) {
            return;
        }
        int cap = Math.max(needed, text.length + (text.length >> 1) + 16);
        byte[] t = new byte[cap];
        System.arraycopy(text, 0, t, 0, length);
        text = t;
        byte[] s = new byte[cap];
        System.arraycopy(styles, 0, s, 0, length);
        styles = s;
    }

    private void rawInsert(int pos, byte[] src, int off, int len) {
        ensureCapacity(length + len);
        System.arraycopy(text, pos, text, pos + len, length - pos);
        System.arraycopy(src, off, text, pos, len);
        System.arraycopy(styles, pos, styles, pos + len, length - pos);
        java.util.Arrays.fill(styles, pos, pos + len, (byte) 0);
        length += len;
        linesValid = false;
        for (Ranges r : indicators) {
            if (r != null) {
                r.inserted(pos, len);
            }
        }
    }

    private void rawDelete(int pos, int len) {
        System.arraycopy(text, pos + len, text, pos, length - pos - len);
        System.arraycopy(styles, pos + len, styles, pos, length - pos - len);
        length -= len;
        linesValid = false;
        for (Ranges r : indicators) {
            if (r != null) {
                r.deleted(pos, len);
            }
        }
    }

    private void fireBefore(int pos, int removed, int added) {
        for (Listener l : listeners) {
            l.beforeChange(this, pos, removed, added);
        }
    }

    private void fireAfter(int pos, int removed, int added) {
        for (Listener l : listeners) {
            l.afterChange(this, pos, removed, added);
        }
    }

    /**
     * Replaces [start, end) with len bytes of src; returns false when the document is read-only.
     * The removal and the insertion are one undo step.
     */
    public boolean replace(int start, int end, byte[] src, int off, int len) {
        // A read-only document refuses the change at once. Scintilla first sends a modify-attempt
        // notification, whose handler may lift read-only and let the change go through.
        if (readOnly) {
            return false;
        }
        start = clamp(start);
        end = clamp(end);
        if (end < start) {
            int t = start;
            start = end;
            end = t;
        }
        if (start == end && len == 0) {
            return true;
        }
        fireBefore(start, end - start, len);
        boolean group = end > start && len > 0;
        if (group) {
            beginUndoAction();
        }
        if (end > start) {
            byte[] removed = new byte[end - start];
            System.arraycopy(text, start, removed, 0, end - start);
            rawDelete(start, end - start);
            record(new Action(Action.DELETE, start, removed));
        }
        if (len > 0) {
            byte[] added = new byte[len];
            System.arraycopy(src, off, added, 0, len);
            rawInsert(start, src, off, len);
            record(new Action(Action.INSERT, start, added));
        }
        if (group) {
            endUndoAction();
        }
        fireAfter(start, end - start, len);
        return true;
    }

    public boolean insert(int pos, byte[] src) {
        return replace(pos, pos, src, 0, src.length);
    }

    public boolean delete(int start, int end) {
        return replace(start, end, null, 0, 0);
    }

    /** Appends loader data: no undo record and no listener calls. */
    public void appendRaw(byte[] src, int off, int len) {
        rawInsert(length, src, off, len);
    }

    // ---- undo history

    static final class Action {
        static final int INSERT = 0, DELETE = 1;
        final int type;
        int pos;
        byte[] data;
        int group;
        boolean mayCoalesce;

        Action(int type, int pos, byte[] data) {
            this.type = type;
            this.pos = pos;
            this.data = data;
        }
    }

    private final ArrayList<Action> actions = new ArrayList<>();
    private int current;
    private int savePoint;
    private int groupDepth;
    private int groupId;
    private int nextGroup = 1;
    public boolean collectUndo = true;
    /** Set by the editor for typing, so consecutive single characters undo together. */
    public boolean coalesceNext;

    public void beginUndoAction() {
        if (groupDepth++ == 0) {
            groupId = nextGroup++;
        }
    }

    public void endUndoAction() {
        if (groupDepth > 0) {
            groupDepth--;
        }
    }

    private void record(Action a) {
        if (!collectUndo) {
            return;
        }
        if (current < actions.size()) {
            actions.subList(current, actions.size()).clear();
            if (savePoint > current) {
                savePoint = -1;
            }
        }
        boolean single = coalesceNext && a.data.length <= 4 && indexOfLineEnd(a.data) < 0;
        if (groupDepth > 0) {
            a.group = groupId;
        } else {
            Action prev = current > 0 ? actions.get(current - 1) : null;
            boolean coalesce = single && prev != null && prev.mayCoalesce && prev.type == a.type
                    && savePoint != current
                    && (a.type == Action.INSERT ? prev.pos + prev.data.length == a.pos
                    : (a.pos + a.data.length == prev.pos || a.pos == prev.pos));
            a.group = coalesce ? prev.group : nextGroup++;
        }
        a.mayCoalesce = single && groupDepth == 0;
        actions.add(a);
        current = actions.size();
    }

    private static int indexOfLineEnd(byte[] b) {
        for (int i = 0; i < b.length; i++) {
            if (b[i] == '\n' || b[i] == '\r') {
                return i;
            }
        }
        return -1;
    }

    public boolean canUndo() {
        return current > 0 && !readOnly;
    }

    public boolean canRedo() {
        return current < actions.size() && !readOnly;
    }

    /** Undoes one step; returns the position for the caret, or -1 when nothing was undone. */
    public int undo() {
        if (!canUndo()) {
            return -1;
        }
        int group = actions.get(current - 1).group;
        int caret = -1;
        while (current > 0 && actions.get(current - 1).group == group) {
            Action a = actions.get(--current);
            if (a.type == Action.INSERT) {
                fireBefore(a.pos, a.data.length, 0);
                rawDelete(a.pos, a.data.length);
                fireAfter(a.pos, a.data.length, 0);
                caret = a.pos;
            } else {
                fireBefore(a.pos, 0, a.data.length);
                rawInsert(a.pos, a.data, 0, a.data.length);
                fireAfter(a.pos, 0, a.data.length);
                caret = a.pos + a.data.length;
            }
        }
        return caret;
    }

    /** Redoes one step; returns the position for the caret, or -1 when nothing was redone. */
    public int redo() {
        if (!canRedo()) {
            return -1;
        }
        int group = actions.get(current).group;
        int caret = -1;
        while (current < actions.size() && actions.get(current).group == group) {
            Action a = actions.get(current++);
            if (a.type == Action.INSERT) {
                fireBefore(a.pos, 0, a.data.length);
                rawInsert(a.pos, a.data, 0, a.data.length);
                fireAfter(a.pos, 0, a.data.length);
                caret = a.pos + a.data.length;
            } else {
                fireBefore(a.pos, a.data.length, 0);
                rawDelete(a.pos, a.data.length);
                fireAfter(a.pos, a.data.length, 0);
                caret = a.pos;
            }
        }
        return caret;
    }

    public void emptyUndoBuffer() {
        actions.clear();
        current = 0;
        savePoint = 0;
    }

    public void setSavePoint() {
        // No save-point notification is sent here, nor when an edit, undo or redo crosses the save
        // point; Scintilla tells its watchers in both cases. Callers of this class must poll
        // isModified instead.
        savePoint = current;
    }

    public boolean isModified() {
        return savePoint != current;
    }

    public byte[] getUndoHistory() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeInt(0x53434955);
            out.writeInt(actions.size());
            out.writeInt(current);
            out.writeInt(savePoint);
            for (Action a : actions) {
                out.writeByte(a.type);
                out.writeInt(a.pos);
                out.writeInt(a.group);
                out.writeBoolean(a.mayCoalesce);
                out.writeInt(a.data.length);
                out.write(a.data);
            }
        } catch (IOException e) {
            return null;
        }
        return bytes.toByteArray();
    }

    /** Restores a history written by getUndoHistory; anything else is ignored. */
    public void setUndoHistory(byte[] history) {
        if (history == null) {
            return;
        }
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(history))) {
            if (in.readInt() != 0x53434955) {
                return;
            }
            int n = in.readInt();
            int cur = in.readInt();
            int save = in.readInt();
            ArrayList<Action> list = new ArrayList<>(n);
            int maxGroup = 0;
            for (int i = 0; i < n; i++) {
                int type = in.readByte();
                int pos = in.readInt();
                int group = in.readInt();
                boolean coalesce = in.readBoolean();
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                Action a = new Action(type, pos, data);
                a.group = group;
                a.mayCoalesce = coalesce;
                list.add(a);
                maxGroup = Math.max(maxGroup, group);
            }
            if (cur < 0 || cur > n) {
                return;
            }
            actions.clear();
            actions.addAll(list);
            current = cur;
            savePoint = save;
            nextGroup = maxGroup + 1;
        } catch (IOException | RuntimeException e) {
            // a history of another format is dropped
        }
    }

    // ---- styles and indicators

    public int styleAt(int pos) {
        return pos >= 0 && pos < length ? styles[pos] & 0xff : 0;
    }

    public void setStyles(int pos, int len, int style) {
        pos = clamp(pos);
        int end = clamp(pos + len);
        java.util.Arrays.fill(styles, pos, end, (byte) style);
    }

    public void clearStyles() {
        java.util.Arrays.fill(styles, 0, length, (byte) 0);
    }

    public Ranges indicator(int indicator, boolean create) {
        if (indicator < 0 || indicator >= indicators.length) {
            return null;
        }
        if (indicators[indicator] == null && create) {
            indicators[indicator] = new Ranges();
        }
        return indicators[indicator];
    }

    public int indicatorCount() {
        return indicators.length;
    }

    /** Sorted, non-overlapping value runs of one indicator. */
    public static final class Ranges {
        public final ArrayList<int[]> runs = new ArrayList<>();

        public void fill(int start, int end, int value) {
            clear(start, end);
            if (end <= start || value == 0) {
                return;
            }
            int i = 0;
            while (i < runs.size() && runs.get(i)[0] < start) {
                i++;
            }
            runs.add(i, new int[]{start, end, value});
        }

        public void clear(int start, int end) {
            if (end <= start) {
                return;
            }
            ArrayList<int[]> out = new ArrayList<>(runs.size() + 1);
            for (int[] r : runs) {
                if (r[1] <= start || r[0] >= end) {
                    out.add(r);
                    continue;
                }
                if (r[0] < start) {
                    out.add(new int[]{r[0], start, r[2]});
                }
                if (r[1] > end) {
                    out.add(new int[]{end, r[1], r[2]});
                }
            }
            runs.clear();
            runs.addAll(out);
        }

        public int valueAt(int pos) {
            for (int[] r : runs) {
                if (pos >= r[0] && pos < r[1]) {
                    return r[2];
                }
                if (r[0] > pos) {
                    break;
                }
            }
            return 0;
        }

        public int start(int pos) {
            for (int[] r : runs) {
                if (pos >= r[0] && pos < r[1]) {
                    return r[0];
                }
            }
            int prev = 0;
            for (int[] r : runs) {
                if (r[0] > pos) {
                    break;
                }
                prev = r[1];
            }
            return prev;
        }

        public int end(int pos, int length) {
            for (int[] r : runs) {
                if (pos >= r[0] && pos < r[1]) {
                    return r[1];
                }
                if (r[0] > pos) {
                    return r[0];
                }
            }
            return length;
        }

        void inserted(int pos, int len) {
            for (int[] r : runs) {
                if (r[0] >= pos) {
                    r[0] += len;
                    r[1] += len;
                } else if (r[1] > pos) {
                    r[1] += len;
                }
            }
        }

        void deleted(int pos, int len) {
            int end = pos + len;
            for (int i = runs.size() - 1; i >= 0; i--) {
                int[] r = runs.get(i);
                int s = r[0] >= end ? r[0] - len : r[0] > pos ? pos : r[0];
                int e = r[1] >= end ? r[1] - len : r[1] > pos ? pos : r[1];
                if (e <= s) {
                    runs.remove(i);
                } else {
                    r[0] = s;
                    r[1] = e;
                }
            }
        }
    }

    // ---- life time

    public void addRef() {
        refCount++;
    }

    /** Drops one reference; the handle goes when the last one is dropped. */
    public int release() {
        if (--refCount <= 0) {
            Handles.remove(handle);
            if (bufferHandle != 0) {
                Handles.remove(bufferHandle);
                bufferHandle = 0;
            }
            return 0;
        }
        return refCount;
    }
}
