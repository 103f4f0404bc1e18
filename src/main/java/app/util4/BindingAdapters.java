package app.util4;

import androidx.databinding.InverseBindingListener;
import android.content.Context;
import android.text.Spanned;
import android.text.TextWatcher;
import android.widget.TextView;

import app.diff.SpaceCorrector;

import app.files.task.TimeoutGuard;

import com.dratenex.glide.MyGlideModule;


import kotlin.collections.CollectionsKt;

import app.bytes.ByteArraySlice;
import slices.ByteClassifier;
import app.bytes.ByteSequence;

import in.mfile.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import repository.RepositoryHolder;

import search.DiffBlockSearch;

import app.iter.DelegatingSource;
import app.iter.IterSource;
import app.iter.SourceHolder;

import app.util2.ViewUtils;
import app.support.ManifestDecoder;
import ordinals.StringUtils;
import binding.BindingErrorMessages;
import commons.text.AppUtils;
import kotlin.time.DurationUnit;
import kotlin.time.DurationUnitKt;
import kotlin.jvm.internal.Intrinsics;
import mapping.RangeMapper;
import text.diff.Boundary;
import text.diff.DiffBuilder;
import app.diff.DiffChange;
import app.diff.TooBigDiffException;
import app.vfs.VfsException;
import app.archive2.ExtractCallback;
import ranges.RangePair;
import schema.IndexEntry;
import androidx.room.util.TableInfo;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import kotlin.jdk7.AutoCloseableKt;
import app.dialog5.PositionTextWatcher;

public abstract class BindingAdapters {

    public static boolean debugEnabled;

    /**
     * Algorithm 1 and 2 build on diffCharSequences. Any other value takes the code point path
     * below.
     */
    public static ArrayList diffByAlgorithm(ByteArraySlice left, ByteArraySlice right, int algorithm, TimeoutGuard guard) {
        IterSource diff;
        if (algorithm == 1) {
            diff = ViewUtils.diffSlices(left, right, guard);
        } else if (algorithm == 2) {
            diff = new SpaceCorrector(ViewUtils.diffSlices(left, right, guard), left, right).computeDiff();
        } else {
            // This branch gathers code point ranges before handing the guard on, so the timeout is
            // checked first.
            guard.checkTimeout();
            RepositoryHolder leftRanges = ViewUtils.collectCodePointRanges(left);
            RepositoryHolder rightRanges = ViewUtils.collectCodePointRanges(right);
            DelegatingSource rangeDiff = ManifestDecoder.createTable(leftRanges.values, rightRanges.values, guard);
            ArrayList mappedRanges = new ArrayList();
            Iterator iterator = ((DelegatingSource) rangeDiff).inner.entryIterator();
            while (iterator.hasNext()) {
                RangePair r = (RangePair) iterator.next();
                // An empty range has no code point to index, so its byte offset is worked out from
                // both sides, and its end equals its start.
                int mappedStart1 = r.start == r.end
                        ? ViewUtils.computeSpanOffset(leftRanges, rightRanges, left, right, r, true)
                        : ((int[]) leftRanges.offsets)[r.start];
                int mappedEnd1 = r.start == r.end
                        ? mappedStart1
                        : leftRanges.endOf(r.end - 1);
                int mappedStart2 = r.otherStart == r.otherEnd
                        ? ViewUtils.computeSpanOffset(leftRanges, rightRanges, left, right, r, false)
                        : ((int[]) rightRanges.offsets)[r.otherStart];
                int mappedEnd2 = r.otherStart == r.otherEnd
                        ? mappedStart2
                        : rightRanges.endOf(r.otherEnd - 1);
                mappedRanges.add(new RangePair(mappedStart1, mappedEnd1, mappedStart2, mappedEnd2));
            }
            // The ranges are now byte offsets, so they are paired with the byte counts of both
            // slices.
            diff = new SourceHolder(mappedRanges, left.byteCount, right.byteCount, 1);
        }
        return DiffBlockSearch.toList(diff);
    }

    /**
     * Diffs tokens first, then diffs the bytes between matched tokens. The algorithm then picks
     * how the resulting script is post-processed.
     */
    public static ArrayList diffCleaned(ByteArraySlice left, ByteArraySlice right, int algorithm, TimeoutGuard guard) {
        guard.checkTimeout();

        ArrayList leftTokens = DiffBlockSearch.toObjectList(left);
        ArrayList rightTokens = DiffBlockSearch.toObjectList(right);
        Object[] leftArray = leftTokens.toArray();
        Object[] rightArray = rightTokens.toArray();
        // Tokenizing both sides can be slow, so the timeout is checked again before the diff.
        guard.checkTimeout();

        DelegatingSource tokenDiff;
        try {
            DiffChange diff = AppUtils.computeObjectDiff(leftArray, rightArray);
            IterSource rangeDiff = new SourceHolder(diff, leftArray.length, rightArray.length, 0);
            tokenDiff = ManifestDecoder.toTable(rangeDiff);
        } catch (TooBigDiffException e) {
            // Callers see only VfsException when the token diff is too big.
            throw new VfsException();
        }

        ExtractCallback callback = new ExtractCallback(leftTokens, rightTokens, left, right, tokenDiff);
        ArrayList matchedLines = (ArrayList) callback.buffer;
        Iterator iterator = tokenDiff.inner.clippedIterator();
        while (iterator.hasNext()) {
            RangePair r = (RangePair) iterator.next();
            // matchedLines is the same list object as callback.matches, so each added range is
            // visible to computeDiff.
            matchedLines.add(r);
            callback.computeDiff();
        }

        IterSource matchedSource = new SourceHolder(matchedLines, ((ArrayList) callback.primary).size(), ((ArrayList) callback.secondary).size(), 1);
        DelegatingSource expanded = ManifestDecoder.toTable(new RangeMapper(18, matchedSource));
        DiffBuilder builder = new DiffBuilder(left, right, leftTokens, rightTokens, expanded, guard);
        // -1 marks that no matched chunk pair has been saved yet.
        builder.pivotA = -1;
        builder.pivotB = -1;
        builder.endA = -1;
        builder.endB = -1;
        builder.saveState(-1, -1);

        // Iterate through each match, performing diffs in between
        Iterator it = expanded.inner.clippedIterator();
        while (it.hasNext()) {
            RangePair range = (RangePair) it.next();

            int length = range.end - range.start;
            // A match range expands into one-to-one chunk pairs, with posA and posB advancing
            // together.
            for (int j = 0; j < length; ++j) {
                int posA = range.start + j;
                int posB = range.otherStart + j;
                int startA = ((Boundary) builder.chunksA.get(posA)).startOffset();
                int startB = ((Boundary) builder.chunksB.get(posB)).startOffset();
                int endA = ((Boundary) builder.chunksA.get(posA)).endOffset();
                int endB = ((Boundary) builder.chunksB.get(posB)).endOffset();

                // Emit up to start of this text slice
                builder.diffRange(posA, posB);
                builder.editScript.addChange(startA, startB, endA, endB);

                // Matching line
                builder.saveState(posA, posB);
            }
        }

        // Emit diff up to last section
        builder.diffRange(builder.chunksA.size(), builder.chunksB.size());

        // Remap back to a low-level collection
        DelegatingSource script = ManifestDecoder.toTable(builder.editScript.finish());
        IterSource result;
        int kind = StringUtils.typeOf(algorithm);

        if (kind == 0) {
            result = new SpaceCorrector(script, left, right).computeDiff();
        } else if (kind == 1) {
            IterSource codePointDiff = new SpaceCorrector(script, left, right).computeDiff();
            result = new SpaceCorrector(codePointDiff, left, right).computeDiff();
        } else if (kind == 2) {
            ArrayList trimmed = new ArrayList();

            Iterator trimIt = ((DelegatingSource) script).inner.entryIterator();
            while (trimIt.hasNext()) {
                RangePair p = (RangePair) trimIt.next();
                int startL = p.start;
                int endL = p.end;
                int startR = p.otherStart;
                int endR = p.otherEnd;

                // Whitespace shared by both sides at the start and end is stripped in step,
                // keeping the two sides aligned. Each side is then trimmed on its own.
                while (startL < endL && startR < endR && left.byteAt(startL) == right.byteAt(startR) && ByteClassifier.isSpace(left.byteAt(startL))) {
                    startL++;
                    startR++;
                }

                while (startL < endL && startR < endR && left.byteAt(endL - 1) == right.byteAt(endR - 1) && ByteClassifier.isSpace(left.byteAt(endL - 1))) {
                    endL--;
                    endR--;
                }

                while (startL < endL && ByteClassifier.isSpace(left.byteAt(startL))) {
                    startL++;
                }
                while (startL < endL && ByteClassifier.isSpace(left.byteAt(endL - 1))) {
                    endL--;
                }
                while (startR < endR && ByteClassifier.isSpace(right.byteAt(startR))) {
                    startR++;
                }
                while (startR < endR && ByteClassifier.isSpace(right.byteAt(endR - 1))) {
                    endR--;
                }

                RangePair trimmedRange = new RangePair(startL, endL, startR, endR);
                // Ranges that trimming emptied, or whose remaining text differs only in
                // whitespace, are dropped.
                if (!trimmedRange.isEmpty() && !(isEqualIgnoringWhitespace(left.subSequence(startL, endL), right.subSequence(startR, endR), 3))) {
                    trimmed.add(trimmedRange);
                }
            }

            result = new SourceHolder(trimmed, left.byteCount, right.byteCount, 1);
        } else {
            throw new IllegalArgumentException(BindingErrorMessages.describe(algorithm));
        }

        return DiffBlockSearch.toList(result);
    }

    public static final long convertTime(long self, DurationUnit sourceUnit, DurationUnit targetUnit) {
        Intrinsics.checkNotNullParameter(sourceUnit, "sourceUnit");
        Intrinsics.checkNotNullParameter(targetUnit, "targetUnit");
        return DurationUnitKt.convertDurationUnit(self, sourceUnit, targetUnit);
    }

    public static String getText(TextView view) {
        return view.getText().toString();
    }

    /**
     * Kind 0 compares bytes exactly. Kind 1 compares line by line with leading and trailing
     * whitespace trimmed. Kind 2 skips whitespace wherever the two sides stop matching.
     */
    public static boolean isEqualIgnoringWhitespace(ByteSequence left, ByteSequence right, int algorithm) {
        int kind = StringUtils.typeOf(algorithm);
        if (kind == 0) {
            return left.equals(right);
        }
        if (kind == 1) {
            // compare sequence line by line,
            // ignore whitespace
            int lIdx = 0;
            int rIdx = 0;
            ByteSequence lln;
            ByteSequence rln;

            OUT:
            while (true) {
                int leftEnd = left.length();
                int rightEnd = right.length();
                int lNextIdx = -1;
                int _leftEnd = Math.min(leftEnd, left.length());
                int _lIdx = Math.max(lIdx, 0);
                while (_lIdx < _leftEnd) {
                    // Byte 10 is the newline.
                    if (left.byteAt(_lIdx) == 10) {
                        lNextIdx = _lIdx;
                        break;
                    }
                    ++_lIdx;
                }
                // A found newline turns into the start of the next line. If none is found, -1
                // becomes 0, which marks the last line.
                ++lNextIdx;

                int rNextIdx = -1;
                int _rightEnd = Math.min(rightEnd, right.length());
                int _rIdx = Math.max(rIdx, 0);
                while (_rIdx < _rightEnd) {
                    if (right.byteAt(_rIdx) == 10) {
                        rNextIdx = _rIdx;
                        break;
                    }
                    ++_rIdx;
                }
                ++rNextIdx;

                boolean l1;
                // There is no newline left, so this line runs to the end of the input.
                if (lNextIdx == 0) {
                    l1 = true;
                    lNextIdx = left.length();
                } else {
                    l1 = false;
                }

                boolean r1;
                if (rNextIdx == 0) {
                    r1 = true;
                    rNextIdx = right.length();
                } else {
                    r1 = false;
                }

                // If only one side has run out of newlines, the line counts differ.
                if (l1 ^ r1) {
                    return false;
                }

                lln = left.subSequence(lIdx, lNextIdx);
                rln = right.subSequence(rIdx, rNextIdx);

                int sL = 0;
                int eL = lln.length();
                int sR = 0;
                int eR = rln.length();

                while (sL < eL) {
                    if (!ByteClassifier.isSpace(lln.byteAt(sL))) {
                        break;
                    }
                    ++sL;
                }

                while (sL < eL) {
                    if (!ByteClassifier.isSpace(lln.byteAt(eL - 1))) {
                        break;
                    }
                    --eL;
                }

                while (sR < eR) {
                    if (!ByteClassifier.isSpace(rln.byteAt(sR))) {
                        break;
                    }
                    ++sR;
                }

                while (sR < eR) {
                    if (!ByteClassifier.isSpace(rln.byteAt(eR - 1))) {
                        break;
                    }
                    --eR;
                }

                if (!lln.subSequence(sL, eL).equals(rln.subSequence(sR, eR))) {
                    break OUT;
                }

                // Both sides reached their last line and every line matched.
                if (l1) {
                    return true;
                }
                lIdx = lNextIdx;
                rIdx = rNextIdx;
            }
            return false;
        } else if (kind == 2) {
            // Only kind 2 accepts nulls. Two nulls are equal, and one null is not.
            if ((left == null) ^ (right == null)) {
                return false;
            }

            if (left == null) {
                return true;
            }

            int r;
            int l;

            int leftEnd = left.length();
            int rightEnd = right.length();
            boolean trimmed = false;
            l = 0;
            r = 0;

            // At a mismatch, whitespace is skipped on both sides. If neither side had any, the
            // bytes really differ. So "a b" and "ab" are equal.
            while (l != leftEnd && r != rightEnd) {
                if (left.byteAt(l) == right.byteAt(r)) {
                    l++;
                    r++;
                    continue;
                }

                // The flag must show whitespace skipped at this mismatch, not at an earlier one.
                trimmed = false;
                while (l != leftEnd) {
                    if (ByteClassifier.isSpace(left.byteAt(l))) {
                        ++l;
                        trimmed = true;
                    } else break;
                }
                while (r != rightEnd) {
                    if (ByteClassifier.isSpace(right.byteAt(r))) {
                        ++r;
                        trimmed = true;
                    } else break;
                }

                if (!trimmed)
                    return false;
            }

            // Leftover bytes on either side must all be whitespace, so "a " equals "a".
            for (; l != leftEnd; l++) {
                if (!ByteClassifier.isSpace(left.byteAt(l))) {
                    return false;
                }
            }
            for (; r != rightEnd; r++) {
                if (!ByteClassifier.isSpace(right.byteAt(r))) {
                    return false;
                }
            }
        } else {
            throw new IllegalArgumentException(BindingErrorMessages.describe(algorithm));
        }
        return true;
    }

    public static final List readIndexEntries(SQLiteStatement statement) {
        int idIdx = SQLiteStatementUtil.getColumnIndex(statement, "id");
        int seqIdx = SQLiteStatementUtil.getColumnIndex(statement, "seq");
        int tableIdx = SQLiteStatementUtil.getColumnIndex(statement, "from");
        int colIdx = SQLiteStatementUtil.getColumnIndex(statement, "to");

        ArrayList entries = new ArrayList(10);
        while (statement.step()) {
            IndexEntry entry = new IndexEntry(
                    (int) statement.getLong(idIdx),
                    (int) statement.getLong(seqIdx),
                    statement.getText(tableIdx),
                    statement.getText(colIdx)
            );
            entries.add(entry);
        }
        return CollectionsKt.sorted(entries);
    }

    public static final TableInfo.Index readIndexInfo(SQLiteConnection connection, String indexName, boolean unique) {
        SQLiteStatement statement = connection.prepare("PRAGMA index_xinfo(`" + indexName + "`)");
        Throwable throwable = null;
        try {
            int seqnoIdx = SQLiteStatementUtil.getColumnIndex(statement, "seqno");
            int cidIdx = SQLiteStatementUtil.getColumnIndex(statement, "cid");
            int nameIdx = SQLiteStatementUtil.getColumnIndex(statement, "name");
            int descIdx = SQLiteStatementUtil.getColumnIndex(statement, "desc");

            // If any expected column is missing, the result is null rather than a partial index.
            if (seqnoIdx == -1 || cidIdx == -1 || nameIdx == -1 || descIdx == -1) {
                return null;
            }

            LinkedHashMap<Integer, String> columnMap = new LinkedHashMap<>();
            LinkedHashMap<Integer, String> orderMap = new LinkedHashMap<>();
            while (statement.step()) {
                int cid = (int) statement.getLong(cidIdx);
                // SQLite reports a negative cid for the rowid or expression entries, which have no
                // column name.
                if (cid < 0) continue;

                int seqno = (int) statement.getLong(seqnoIdx);
                String colName = statement.getText(nameIdx);
                // A non-zero desc means the column is sorted descending.
                String order = statement.getLong(descIdx) > 0 ? "DESC" : "ASC";

                // Rows are keyed by seqno, so columns and orders share keys and can line up
                // position by position after sorting.
                columnMap.put(seqno, colName);
                orderMap.put(seqno, order);
            }

            List sortedColumns = CollectionsKt.sortedWith(columnMap.entrySet(), Map.Entry.comparingByKey());
            ArrayList<String> columnNames = new ArrayList<>(sortedColumns.size());
            Iterator columnIterator = sortedColumns.iterator();
            while (columnIterator.hasNext()) {
                columnNames.add((String) ((Map.Entry) columnIterator.next()).getValue());
            }
            List<String> columns = CollectionsKt.toList(columnNames);

            List sortedOrders = CollectionsKt.sortedWith(orderMap.entrySet(), Map.Entry.comparingByKey());
            ArrayList<String> orderNames = new ArrayList<>(sortedOrders.size());
            Iterator orderIterator = sortedOrders.iterator();
            while (orderIterator.hasNext()) {
                orderNames.add((String) ((Map.Entry) orderIterator.next()).getValue());
            }
            List<String> ordering = CollectionsKt.toList(orderNames);

            return new TableInfo.Index(indexName, unique, columns, ordering);
        } catch (Throwable ex) {
            throwable = ex;
            throw ex;
        } finally {
            AutoCloseableKt.closeFinally(statement, throwable);
        }
    }

    /**
     * setText fires TextWatchers, so it is skipped when the content is already the same.
     */
    public static void setTextIfChanged(TextView textView, CharSequence text) {
        CharSequence current = textView.getText();
        // A null text is treated as equal to an empty view.
        if (text == current || text == null && current.length() == 0) return;

        // Spanned text is compared with equals, so a change in spans still counts. Plain text is
        // compared char by char.
        if (text instanceof Spanned) {
            if (text.equals(current)) {
                return;
            }
        } else {
            if (text == null != (current == null)) {
            } else if (text == null) {
                return;
            } else {
                int len = text.length();
                if (len != current.length()) {
                } else {
                    for (int i = 0; ; i++) {
                        // Identical characters mean there is nothing to update.
                        if (i >= len) {
                            return;
                        }
                        if (text.charAt(i) != current.charAt(i)) {
                            break;
                        }
                    }
                }
            }
        }

        textView.setText(text);
    }

    public static void setTextWatcher(TextView textView, InverseBindingListener adapter) {
        // A null adapter only removes the previous watcher.
        TextWatcher watcher = adapter == null ? null : new PositionTextWatcher(2, adapter);
        Object old = textView.getTag(R.id.textWatcher);
        // The watcher is kept in a tag so the next call can find and remove it.
        textView.setTag(R.id.textWatcher, watcher);

        TextWatcher oldWatcher = (TextWatcher) old;
        if (oldWatcher != null) {
            textView.removeTextChangedListener(oldWatcher);
        }

        if (watcher != null) {
            textView.addTextChangedListener(watcher);
        }
    }

    public void applyOptions(Context context, com.bumptech.glide.GlideBuilder builder) {
    }

    /**
     * True for every subclass except MyGlideModule.
     */
    public boolean isPlainModule() {
        return !((Object) this instanceof MyGlideModule);
    }

    public void registerComponents(Context context, com.bumptech.glide.Glide glide, com.bumptech.glide.Registry registry) {
    }
}
