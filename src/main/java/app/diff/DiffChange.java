/*
 * Holds either one diff change or a growable list of HexConfig records. The five-argument
 * constructor fills the change form, where line0 and line1 are start positions, deleted and
 * inserted are counts, and buffer links to the next change. The no-argument constructor creates
 * the record form: a list that starts with one terminator record (columns 3). appendChange either
 * reuses the current slot or moves one slot on, writes the record, and writes a fresh terminator
 * after it, calling ensureCapacity first so both slots exist. Only the change form has a custom
 * toString.
 */
package app.diff;

import content.Buffer2;

import java.util.ArrayList;
import java.util.List;

import app.commons.hex.HexConfig;

public final class DiffChange {
    // 0: a diff change chained to the next one through buffer; 1: a list of records kept in buffer
    public final int type;
    public Object buffer;
    public int inserted;
    public int deleted;
    public int line0;
    public int line1;

    @Override
    public String toString() {
        switch (type) {
            case 0:
                return "change["
                        + "inserted=" + inserted + ", deleted=" + deleted
                        + ", line0=" + line0 + ", line1=" + line1
                        + "]";
            default:
                return super.toString();
        }
    }

    /**
     * For types other than 2 the third argument goes to deleted and the fourth to inserted, the
     * reverse of the type 2 order.
     */
    public DiffChange(int first, int second, int third, int fourth, int type) {
        this.type = type;
        switch (type) {
            case 2:
                this.inserted = first;
                this.deleted = second;
                this.line0 = third;
                this.line1 = fourth;
                return;
            default:
                this.line0 = first;
                this.line1 = second;
                this.inserted = fourth;
                this.deleted = third;
                this.buffer = null;
                return;
        }
    }

    // In the record-list form, deleted indexes the current record.
    public void appendChange(int kind, long startOffset, Buffer2 formatter, List rows, long endOffset) {
        // Growing before any index is read guarantees slots up to deleted plus 2 exist.
        ArrayList records = (ArrayList) buffer;
        ensureCapacity();
        int position = deleted;
        // line1 marks a position; once the current index falls below it, the mark is cleared to
        // -1.
        if (position < line1) {
            line1 = -1;
        }
        if (position >= 1) {
            // A nonzero line0 disables merging, so only a disabled current record moves the index
            // on.
            if (line0 == 0) {
                HexConfig previous = (HexConfig) records.get(position - 1);
                int current = deleted;
                if (current == line1) {
                    deleted = current + 1;
                } else if (!((HexConfig) records.get(current)).enabled) {
                    deleted++;
                } else if (!previous.enabled) {
                    deleted++;
                } else {
                    int previousKind = previous.columns;
                    // A new slot is used when the kinds differ, unless the previous record is a
                    // terminator (kind 3).
                    if (kind != previousKind && previousKind != 3) {
                        deleted++;
                    } else if (kind == 1 && startOffset != previous.startOffset + previous.endOffset) {
                        deleted++;
                    } else if (kind == 2) {
                        // Kind 2 continues only for lengths 1 or 2 that end at, or start at, the
                        // previous record's start.
                        if (endOffset != 1L && endOffset != 2L) {
                            deleted++;
                        } else {
                            long end = startOffset + endOffset;
                            long previousStart = previous.startOffset;
                            if (end != previousStart && startOffset != previousStart) {
                                deleted++;
                            }
                        }
                    }
                }
            } else if (!((HexConfig) records.get(position)).enabled) {
                deleted++;
            }
        } else {
            // Index 0 holds the initial terminator, so the first record always goes to slot 1.
            deleted = position + 1;
        }
        HexConfig record = (HexConfig) records.get(deleted);
        record.columns = kind;
        record.startOffset = startOffset;
        record.formatter = formatter;
        record.rows = rows;
        record.endOffset = endOffset;
        record.enabled = true;
        HexConfig terminator = (HexConfig) records.get(++deleted);
        terminator.columns = 3;
        terminator.startOffset = 0L;
        terminator.formatter = null;
        terminator.rows = null;
        terminator.endOffset = 0L;
        terminator.enabled = true;
        // inserted mirrors the terminator's index after each append.
        inserted = deleted;
    }

    public void ensureCapacity() {
        ArrayList records = (ArrayList) buffer;
        int size = records.size();
        // The growth test keeps deleted at most size minus 3 afterwards; the starting list of size
        // 1 with deleted 0 grows to 3, covering slots 1 and 2.
        if (deleted >= size - 2) {
            for (int i = 0; i < size * 2; i++) {
                records.add(new HexConfig());
            }
            records.trimToSize();
        }
    }

    public DiffChange() {
        type = 1;
        ArrayList records = new ArrayList<>();
        buffer = records;
        records.add(new HexConfig());
        this.inserted = 0;
        this.deleted = 0;
        this.line0 = 0;
        this.line1 = 0;
        HexConfig first = (HexConfig) records.get(0);
        first.columns = 3;
        first.startOffset = 0L;
        first.formatter = null;
        first.rows = null;
        first.endOffset = 0L;
        first.enabled = true;
    }
}
