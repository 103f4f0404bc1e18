/*
 * Emulates in Java the native Scintilla editor that the app drives by message number. Messages
 * arriving through send, sendString and getString set fields, styles and selections. Document
 * edits come back through the SciDocument.Listener callbacks, which move selections and drop
 * cached layouts. draw then paints from the per-line layout cache and the display-line table.
 */
package zendelor.sci;

import android.graphics.Canvas;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import zendelor.ScintillaTextWatcher;
import zendelor.Surface;

/**
 * Stands in for Scintilla's Editor (ScintillaBase and the Android platform layer) of the native
 * Scintilla library: selections, the style table, margins, wrapping, scrolling, layout queries,
 * key commands, search, and painting through zendelor.Surface. Messages are answered by their
 * Scintilla numbers in {@link #send}; only what the app sends is handled. Positions are UTF-8
 * byte positions; coordinates are document coordinates (the view subtracts the scroll).
 */
public final class SciEditor implements SciDocument.Listener {

    public static final int STYLE_DEFAULT = 32, STYLE_LINENUMBER = 33, STYLE_BRACELIGHT = 34,
            STYLE_BRACEBAD = 35;

    public final long handle;
    public final Surface surface;
    public SciDocument doc;
    public ScintillaTextWatcher watcher;

    // ---- selections

    static final class Sel {
        int caret, anchor;

        Sel(int caret, int anchor) {
            this.caret = caret;
            this.anchor = anchor;
        }

        int start() {
            return Math.min(caret, anchor);
        }

        int end() {
            return Math.max(caret, anchor);
        }
    }

    final ArrayList<Sel> sels = new ArrayList<>();
    int mainSel;
    boolean multipleSelection = true;
    boolean additionalSelectionTyping = true;

    // ---- view settings

    static final class Style {
        int fore = 0x000000, back = 0xffffff, size = 10, weight = 400, caseForce;
        String font = "monospace";
        boolean italic, underline, eolFilled, visible = true;

        Style copy() {
            Style s = new Style();
            s.fore = fore;
            s.back = back;
            s.size = size;
            s.weight = weight;
            s.caseForce = caseForce;
            s.font = font;
            s.italic = italic;
            s.underline = underline;
            s.eolFilled = eolFilled;
            s.visible = visible;
            return s;
        }
    }

    final Style[] styles = new Style[256];
    int zoom;
    int wrapMode;
    int wrapVisualFlags;
    int caretFore = 0x000000;
    int caretWidth = 2;
    int caretStyle = 1;
    boolean caretLineVisible;
    boolean caretLineVisibleAlways;
    int caretLineBack = 0xe8ffff;
    int caretLineBackAlpha = 256;
    boolean selForeSet, selBackSet = true;
    int selFore = 0xffffff, selBack = 0xc0c0c0;
    int whitespaceFore = 0x808080;
    boolean whitespaceForeSet;
    int whitespaceSize = 1;
    int viewWS;
    boolean viewEOL;
    int indentationGuides;
    int tabDrawMode;
    int marginLeft = 1, marginRight = 1;
    final int[] marginType = {1, 0, 0, 0, 0};
    final int[] marginWidth = {0, 0, 0, 0, 0};
    final int[] marginMask = {0, 0, 0, 0, 0};
    final boolean[] marginSensitive = new boolean[5];
    int braceA = -1, braceB = -1;
    boolean braceBad;
    int searchFlags;
    int targetStart, targetEnd;
    int indicatorCurrent;
    int indicatorValue = 1;
    final int[] indicStyle = new int[40];
    final int[] indicFore = new int[40];
    final int[] indicAlpha = new int[40];
    public boolean optimizeLayout;
    public boolean autoIndent;
    public boolean focused;

    // ---- lexing
    public SciLexer lexer;
    final HashMap<String, String> properties = new HashMap<>();
    final String[] keywords = new String[9];
    int lexerId;

    // ---- layout
    int clientLeft, clientTop, clientWidth, clientHeight;
    public int scrollX, scrollY;
    float lineHeightCache = -1;
    float ascentCache;
    float spaceWidthCache;
    private final LinkedHashMap<Integer, LineLayout> layouts = new LinkedHashMap<Integer, LineLayout>(64, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Integer, LineLayout> eldest) {
            return size() > 400;
        }
    };
    private int[] displayStarts;

    public SciEditor(Surface surface) {
        this.surface = surface;
        Style def = new Style();
        // Scintilla's default size, 10 points, in pixels.
        def.size = Math.round(10 * dpi() / 72f);
        for (int i = 0; i < styles.length; i++) {
            styles[i] = def.copy();
        }
        styles[STYLE_LINENUMBER].back = 0xc0c0c0;
        styles[STYLE_BRACELIGHT].fore = 0xff0000;
        styles[STYLE_BRACEBAD].fore = 0x0000ff;
        for (int i = 0; i < indicStyle.length; i++) {
            indicStyle[i] = i == 0 ? 1 : i == 1 ? 2 : 0;
            indicFore[i] = i == 0 ? 0x007f00 : i == 1 ? 0xff0000 : 0x000000;
            indicAlpha[i] = 30;
        }
        sels.add(new Sel(0, 0));
        setDocument(new SciDocument(16));
        doc.release();
        handle = Handles.put(this);
    }

    public void free() {
        if (doc != null) {
            doc.listeners.remove(this);
            doc.release();
            doc = null;
        }
        Handles.remove(handle);
    }

    // ---- document

    public void setDocument(SciDocument d) {
        if (d == doc) {
            return;
        }
        if (doc != null) {
            doc.listeners.remove(this);
            doc.release();
        }
        doc = d;
        d.addRef();
        d.listeners.add(this);
        sels.clear();
        sels.add(new Sel(0, 0));
        mainSel = 0;
        scrollX = 0;
        scrollY = 0;
        braceA = braceB = -1;
        invalidateLayout();
        colourise(0, -1);
    }

    @Override
    public void beforeChange(SciDocument d, int pos, int removed, int added) {
        ScintillaTextWatcher w = watcher;
        if (w != null) {
            w.beforeTextChanged(pos, removed, added);
        }
    }

    @Override
    public void afterChange(SciDocument d, int pos, int removed, int added) {
        int delta = added - removed;
        int end = pos + removed;
        for (Sel s : sels) {
            s.caret = movePos(s.caret, pos, end, delta);
            s.anchor = movePos(s.anchor, pos, end, delta);
        }
        if (braceA >= 0) {
            braceA = braceB = -1;
        }
        invalidateLayout();
        colourise(d.lineStart(d.lineFromPosition(pos)), -1);
        ScintillaTextWatcher w = watcher;
        if (w != null) {
            w.onTextChanged(pos, removed, added);
        }
    }

    /** As Scintilla's delete then insert: a position inside or at the end of a removed range goes to its start. */
    private static int movePos(int p, int pos, int end, int delta) {
        if (p > end || p == end && end == pos) {
            return p + delta;
        }
        if (p > pos) {
            return pos;
        }
        return p;
    }

    /** Restyles from start on with the lexer; without a lexer every byte keeps style 0. */
    void colourise(int start, int end) {
        SciLexer l = lexer;
        if (l == null || doc == null) {
            return;
        }
        if (end < 0 || end > doc.length()) {
            end = doc.length();
        }
        l.lex(doc, start, end, keywords, properties);
    }

    public void invalidateLayout() {
        layouts.clear();
        displayStarts = null;
    }

    void invalidateStyles() {
        lineHeightCache = -1;
        invalidateLayout();
    }

    // ---- selections

    public Sel main() {
        if (mainSel >= sels.size()) {
            mainSel = 0;
        }
        return sels.get(mainSel);
    }

    public int caret() {
        return main().caret;
    }

    public int anchor() {
        return main().anchor;
    }

    public int selectionStart() {
        return main().start();
    }

    public int selectionEnd() {
        return main().end();
    }

    public void setSelection(int caret, int anchor) {
        caret = doc.clamp(caret);
        anchor = doc.clamp(anchor);
        sels.clear();
        sels.add(new Sel(caret, anchor));
        mainSel = 0;
    }

    public void setCurrentPos(int pos) {
        main().caret = doc.clamp(pos);
    }

    public void setAnchor(int pos) {
        main().anchor = doc.clamp(pos);
    }

    public int selectionCount() {
        return sels.size();
    }

    Sel sel(int n) {
        if (n < 0 || n >= sels.size()) {
            return main();
        }
        return sels.get(n);
    }

    // ---- style helpers

    static int toArgb(int bgr) {
        return 0xff000000 | ((bgr & 0xff) << 16) | (bgr & 0xff00) | ((bgr >> 16) & 0xff);
    }

    float dpi() {
        float dpi = surface != null ? surface.logPixelsY() : 160f;
        return dpi <= 0 ? 160f : dpi;
    }

    /** Style sizes are pixels (the app sets them from sp); zoom adds points. */
    int pixelSize(Style s) {
        return Math.max(2, Math.round(s.size + zoom * dpi() / 72f));
    }

    Style style(int i) {
        return styles[i & 0xff];
    }

    boolean bold(Style s) {
        return s.weight > 400;
    }

    void ensureMetrics() {
        if (lineHeightCache >= 0) {
            return;
        }
        float maxAscent = 1, maxDescent = 1;
        Style def = styles[STYLE_DEFAULT];
        for (int i = 0; i < styles.length; i++) {
            Style s = styles[i];
            if (i != STYLE_DEFAULT && (i >= 32 && i < 40)) {
                continue;
            }
            if (i != STYLE_DEFAULT && s.size == def.size && s.font.equals(def.font) && bold(s) == bold(def) && s.italic == def.italic) {
                continue;
            }
            if (surface != null) {
                int px = pixelSize(s);
                maxAscent = Math.max(maxAscent, surface.ascent(s.font, px, bold(s), s.italic));
                maxDescent = Math.max(maxDescent, surface.descent(s.font, px, bold(s), s.italic));
            } else {
                int px = pixelSize(s);
                maxAscent = Math.max(maxAscent, px * 0.8f);
                maxDescent = Math.max(maxDescent, px * 0.2f);
            }
        }
        ascentCache = (float) Math.ceil(maxAscent);
        lineHeightCache = (float) (Math.ceil(maxAscent) + Math.ceil(maxDescent));
        spaceWidthCache = measure(" ", STYLE_DEFAULT);
        if (spaceWidthCache <= 0) {
            spaceWidthCache = Math.max(1, lineHeightCache / 2);
        }
    }

    public int lineHeight() {
        ensureMetrics();
        return Math.max(1, (int) lineHeightCache);
    }

    float measure(String s, int styleIndex) {
        Style st = style(styleIndex);
        if (surface == null) {
            return s.length() * pixelSize(st) * 0.6f;
        }
        char[] c = s.toCharArray();
        return surface.widthText(c, c.length, st.font, pixelSize(st), bold(st), st.italic);
    }

    public int textWidth(int styleIndex, String text) {
        return (int) Math.ceil(measure(text == null ? "" : text, styleIndex));
    }

    // ---- margins

    public int totalMarginsWidth() {
        int w = marginLeft;
        for (int m : marginWidth) {
            w += m;
        }
        return w;
    }

    /** Sets margin 0 wide enough for the largest line number, or 0 when hidden. */
    public void calculateLineNumberWidth(boolean show) {
        if (!show) {
            marginWidth[0] = 0;
        } else {
            marginType[0] = 1;
            marginWidth[0] = lineNumberMarginWidth();
        }
        invalidateLayout();
    }

    /**
     * The width the largest line number takes, shown or not: the side-by-side diff hides its
     * editors' numbers and draws them in gutters of this width (LineNumberView).
     */
    public int lineNumberMarginWidth() {
        int lines = Math.max(doc.lineCount(), 1);
        String digits = String.valueOf(Math.max(lines, 99));
        StringBuilder sample = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            sample.append('9');
        }
        return textWidth(STYLE_LINENUMBER, sample.toString()) + textWidth(STYLE_LINENUMBER, " ") * 2;
    }

    // ---- line layout

    static final class LineLayout {
        int line, start, end;
        String text;
        int[] charPos;
        float[] charX;
        int[] subStart;
        int subLines;
        float width;
    }

    int wrapWidth() {
        return Math.max(1, clientWidth - totalMarginsWidth() - marginRight);
    }

    LineLayout layout(int line) {
        LineLayout ll = layouts.get(line);
        if (ll != null) {
            return ll;
        }
        ensureMetrics();
        ll = new LineLayout();
        ll.line = line;
        ll.start = doc.lineStart(line);
        ll.end = doc.lineEnd(line);
        String text = doc.getString(ll.start, ll.end);
        ll.text = text;
        int n = text.length();
        ll.charPos = new int[n + 1];
        ll.charX = new float[n + 1];
        int bytePos = 0;
        for (int i = 0; i < n; i++) {
            ll.charPos[i] = bytePos;
            char c = text.charAt(i);
            if (c < 0x80) {
                bytePos += 1;
            } else if (c < 0x800) {
                bytePos += 2;
            } else if (Character.isHighSurrogate(c) && i + 1 < n && Character.isLowSurrogate(text.charAt(i + 1))) {
                bytePos += 4;
                ll.charPos[i + 1] = bytePos;
                i++;
                continue;
            } else {
                bytePos += 3;
            }
        }
        ll.charPos[n] = ll.end - ll.start;
        // widths per style run
        float x = 0;
        float tabStop = Math.max(1f, doc.tabWidth * spaceWidthCache);
        int i = 0;
        float[] widths = new float[Math.max(1, n)];
        while (i < n) {
            int st = doc.styleAt(ll.start + ll.charPos[i]);
            int j = i + 1;
            while (j < n && doc.styleAt(ll.start + ll.charPos[j]) == st && text.charAt(j) != '\t' && text.charAt(i) != '\t') {
                j++;
            }
            if (text.charAt(i) == '\t') {
                ll.charX[i] = x;
                x = (float) ((Math.floor(x / tabStop) + 1) * tabStop);
                i++;
                continue;
            }
            Style s = style(st);
            char[] run = text.substring(i, j).toCharArray();
            for (int k = 0; k < run.length; k++) {
                if (run[k] < 0x20) {
                    run[k] = ' ';
                }
            }
            if (surface != null) {
                surface.measureWidths(run, run.length, s.font, pixelSize(s), bold(s), s.italic, widths);
            } else {
                for (int k = 0; k < run.length; k++) {
                    widths[k] = pixelSize(s) * 0.6f;
                }
            }
            for (int k = 0; k < run.length; k++) {
                ll.charX[i + k] = x;
                x += widths[k];
            }
            i = j;
        }
        ll.charX[n] = x;
        ll.width = x;
        // wrapping
        if (wrapMode != 0 && clientWidth > 0 && n > 0) {
            int width = wrapWidth();
            ArrayList<Integer> starts = new ArrayList<>();
            starts.add(0);
            int sub = 0;
            float subX = 0;
            for (int k = 0; k < n; k++) {
                if (ll.charX[k + 1] - subX > width && k > sub) {
                    int brk = k;
                    if (wrapMode == 1 || wrapMode == 3) {
                        for (int b = k; b > sub; b--) {
                            char prev = text.charAt(b - 1);
                            char cur = text.charAt(b);
                            if (prev == ' ' || prev == '\t' || (wrapMode == 1 && isPunct(prev) && !isPunct(cur))) {
                                brk = b;
                                break;
                            }
                        }
                    }
                    if (brk > 0 && brk < n && Character.isLowSurrogate(text.charAt(brk))) {
                        brk--;
                    }
                    if (brk <= sub) {
                        brk = k;
                    }
                    starts.add(brk);
                    sub = brk;
                    subX = ll.charX[brk];
                }
            }
            ll.subLines = starts.size();
            ll.subStart = new int[ll.subLines + 1];
            for (int k = 0; k < ll.subLines; k++) {
                ll.subStart[k] = starts.get(k);
            }
            ll.subStart[ll.subLines] = n;
        } else {
            ll.subLines = 1;
            ll.subStart = new int[]{0, n};
        }
        layouts.put(line, ll);
        return ll;
    }

    private static boolean isPunct(char c) {
        return c < 0x80 && !Character.isLetterOrDigit(c) && c != '_' && c > ' ';
    }

    int charIndexOf(LineLayout ll, int pos) {
        int off = pos - ll.start;
        if (off <= 0) {
            return 0;
        }
        int[] cp = ll.charPos;
        int lo = 0, hi = cp.length - 1;
        while (lo < hi) {
            int mid = (lo + hi + 1) >>> 1;
            if (cp[mid] <= off) {
                lo = mid;
            } else {
                hi = mid - 1;
            }
        }
        return lo;
    }

    int subLineOf(LineLayout ll, int charIndex) {
        for (int k = ll.subLines - 1; k > 0; k--) {
            if (charIndex >= ll.subStart[k]) {
                return k;
            }
        }
        return 0;
    }

    /** Display line where each document line starts, counting wrapped sub-lines. */
    int displayStart(int line) {
        if (wrapMode == 0) {
            return line;
        }
        int count = doc.lineCount();
        if (displayStarts == null || displayStarts.length != count + 1) {
            int[] starts = new int[count + 1];
            int d = 0;
            for (int l = 0; l < count; l++) {
                starts[l] = d;
                d += layout(l).subLines;
            }
            starts[count] = d;
            displayStarts = starts;
        }
        if (line <= 0) {
            return 0;
        }
        return displayStarts[Math.min(line, count)];
    }

    public int displayLineCount() {
        return displayStart(doc.lineCount());
    }

    public int docLineFromDisplay(int display) {
        int count = doc.lineCount();
        if (display <= 0) {
            return 0;
        }
        if (wrapMode == 0) {
            return Math.min(display, count - 1);
        }
        displayStart(0);
        int[] starts = displayStarts;
        int lo = 0, hi = count - 1;
        while (lo < hi) {
            int mid = (lo + hi + 1) >>> 1;
            if (starts[mid] <= display) {
                lo = mid;
            } else {
                hi = mid - 1;
            }
        }
        return lo;
    }

    /** Display line holding pos (the caret at a wrap point sits at the start of the next one). */
    public int displayLineOf(int pos) {
        int line = doc.lineFromPosition(pos);
        if (wrapMode == 0) {
            return line;
        }
        LineLayout ll = layout(line);
        return displayStart(line) + subLineOf(ll, charIndexOf(ll, pos));
    }

    public int contentHeight() {
        return displayLineCount() * lineHeight();
    }

    public int maxLineWidth() {
        if (wrapMode != 0) {
            return wrapWidth();
        }
        float max = 0;
        int count = doc.lineCount();
        if (count > 5000) {
            int first = docLineFromDisplay(scrollY / lineHeight());
            for (int l = Math.max(0, first - 200); l < Math.min(count, first + 400); l++) {
                max = Math.max(max, layout(l).width);
            }
        } else {
            for (int l = 0; l < count; l++) {
                max = Math.max(max, layout(l).width);
            }
        }
        return (int) Math.ceil(max);
    }

    public int lineCharCountMax() {
        int max = 0;
        int count = doc.lineCount();
        for (int l = 0; l < count; l++) {
            max = Math.max(max, doc.lineEnd(l) - doc.lineStart(l));
        }
        return max;
    }

    // ---- coordinates (document space)

    public int pointX(int pos) {
        pos = doc.clamp(pos);
        LineLayout ll = layout(doc.lineFromPosition(pos));
        int ci = charIndexOf(ll, pos);
        int sub = subLineOf(ll, ci);
        return (int) (totalMarginsWidth() + ll.charX[ci] - ll.charX[ll.subStart[sub]]);
    }

    public int pointY(int pos) {
        return displayLineOf(doc.clamp(pos)) * lineHeight();
    }

    public int positionBottom(int pos) {
        return pointY(pos) + lineHeight();
    }

    public int lineFromLocation(float x, float y) {
        int display = (int) Math.floor(y / lineHeight());
        return docLineFromDisplay(display);
    }

    public int positionFromPoint(float x, float y) {
        int display = (int) Math.floor(y / lineHeight());
        if (display < 0) {
            return 0;
        }
        if (display >= displayLineCount()) {
            return doc.length();
        }
        int line = docLineFromDisplay(display);
        LineLayout ll = layout(line);
        int sub = Math.min(display - displayStart(line), ll.subLines - 1);
        int from = ll.subStart[sub];
        int to = ll.subStart[sub + 1];
        float lx = x - totalMarginsWidth() + ll.charX[from];
        int ci = from;
        while (ci < to) {
            float mid = (ll.charX[ci] + ll.charX[ci + 1]) / 2f;
            if (lx < mid) {
                break;
            }
            ci++;
        }
        if (ci < ll.text.length() && ci > 0 && Character.isLowSurrogate(ll.text.charAt(ci))) {
            ci--;
        }
        return ll.start + ll.charPos[ci];
    }

    /** Position on the line delta display lines away, keeping the x of currentPos. */
    public int positionUpOrDown(int pos, int delta) {
        int x = pointX(pos);
        int y = pointY(pos) + delta * lineHeight() + lineHeight() / 2;
        if (y < 0) {
            return 0;
        }
        return positionFromPoint(x, y);
    }

    /** Start or end of the display line holding pos. */
    public int startEndDisplayLine(int pos, boolean start) {
        pos = doc.clamp(pos);
        int line = doc.lineFromPosition(pos);
        LineLayout ll = layout(line);
        int sub = subLineOf(ll, charIndexOf(ll, pos));
        int ci = start ? ll.subStart[sub] : ll.subStart[sub + 1];
        return ll.start + ll.charPos[ci];
    }

    /** Position on the display line of pos whose x is nearest to x (line relative). */
    public int positionLineX(int pos, int x) {
        return positionFromPoint(x, pointY(pos));
    }

    // ---- scrolling

    public boolean scrollTo(int x, int y) {
        int maxY = Math.max(0, contentHeight() - lineHeight());
        int maxX = wrapMode != 0 ? 0 : Math.max(0, maxLineWidth() + totalMarginsWidth() + marginRight - clientWidth);
        int nx = Math.max(0, Math.min(x, maxX));
        int ny = Math.max(0, Math.min(y, maxY));
        boolean changed = nx != scrollX || ny != scrollY;
        scrollX = nx;
        scrollY = ny;
        return changed;
    }

    /** Scrolls just enough to show the caret. */
    public boolean scrollCaret() {
        int caret = caret();
        int top = pointY(caret);
        int bottom = top + lineHeight();
        int x = pointX(caret) - totalMarginsWidth();
        int ny = scrollY, nx = scrollX;
        if (top < scrollY) {
            ny = top;
        } else if (clientHeight > 0 && bottom > scrollY + clientHeight) {
            ny = bottom - clientHeight;
        }
        int textWidth = clientWidth - totalMarginsWidth() - marginRight;
        if (wrapMode == 0 && textWidth > 0) {
            int margin = Math.min(textWidth / 4, lineHeight() * 2);
            if (x < scrollX) {
                nx = Math.max(0, x - margin);
            } else if (x > scrollX + textWidth - caretWidth) {
                nx = x - textWidth + margin;
            }
        }
        if (nx != scrollX || ny != scrollY) {
            return scrollTo(nx, ny);
        }
        return false;
    }

    public void setClientRect(int left, int top, int width, int height) {
        boolean widthChanged = width != clientWidth;
        clientLeft = left;
        clientTop = top;
        clientWidth = width;
        clientHeight = height;
        if (widthChanged && wrapMode != 0) {
            invalidateLayout();
        }
    }

    // ---- editing

    static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /** Replaces [start, end) and returns the change in length, as replace0 reports it. */
    public int replace(int start, int end, String text) {
        byte[] b = utf8(text == null ? "" : text);
        start = doc.clamp(start);
        end = doc.clamp(end);
        if (end < start) {
            int t = start;
            start = end;
            end = t;
        }
        if (!doc.replace(start, end, b, 0, b.length)) {
            return 0;
        }
        // As SCI_REPLACETARGET, the replacement's length: NativeSpannableText moves the selection
        // ends that the replace put at the range's start past the new text by it.
        return b.length;
    }

    public int replaceBytes(int start, int end, byte[] src, int off, int len) {
        start = doc.clamp(start);
        end = doc.clamp(end);
        if (!doc.replace(start, end, src, off, len)) {
            return 0;
        }
        return len - (end - start);
    }

    /** Types text at every selection, replacing each selected range. */
    public void insertString(String text) {
        if (text == null || text.isEmpty() || doc.readOnly) {
            return;
        }
        byte[] b = utf8(text);
        doc.beginUndoAction();
        try {
            int count = additionalSelectionTyping ? sels.size() : 1;
            Sel only = main();
            for (int i = 0; i < count; i++) {
                Sel s = count == 1 ? only : sels.get(i);
                int start = s.start();
                int end = s.end();
                doc.replace(start, end, b, 0, b.length);
                s.caret = s.anchor = start + b.length;
            }
        } finally {
            doc.endUndoAction();
        }
    }

    /** Replaces the main selection, as SCI_REPLACESEL does, merging typing into one undo step. */
    public void replaceSel(String text) {
        Sel s = main();
        int start = s.start();
        int end = s.end();
        byte[] b = utf8(text == null ? "" : text);
        doc.coalesceNext = start == end && b.length <= 4;
        try {
            if (doc.replace(start, end, b, 0, b.length)) {
                Sel m = main();
                m.caret = m.anchor = start + b.length;
            }
        } finally {
            doc.coalesceNext = false;
        }
    }

    public void newLine() {
        replaceSel(doc.lineEndString());
        scrollCaret();
    }

    /** Indentation of a line in columns. */
    public int lineIndentation(int line) {
        int pos = doc.lineStart(line);
        int end = doc.lineEnd(line);
        int col = 0;
        for (int p = pos; p < end; p++) {
            byte b = doc.byteAt(p);
            if (b == ' ') {
                col++;
            } else if (b == '\t') {
                col = (col / doc.tabWidth + 1) * doc.tabWidth;
            } else {
                break;
            }
        }
        return col;
    }

    public int lineIndentPosition(int line) {
        int pos = doc.lineStart(line);
        int end = doc.lineEnd(line);
        while (pos < end && (doc.byteAt(pos) == ' ' || doc.byteAt(pos) == '\t')) {
            pos++;
        }
        return pos;
    }

    String indentString(int columns) {
        StringBuilder sb = new StringBuilder();
        if (doc.useTabs && doc.tabWidth > 0) {
            while (columns >= doc.tabWidth) {
                sb.append('\t');
                columns -= doc.tabWidth;
            }
        }
        while (columns-- > 0) {
            sb.append(' ');
        }
        return sb.toString();
    }

    public void setLineIndentation(int line, int columns) {
        if (columns < 0) {
            columns = 0;
        }
        int start = doc.lineStart(line);
        int indentEnd = lineIndentPosition(line);
        String indent = indentString(columns);
        int caretOffset = caret() - indentEnd;
        int anchorOffset = anchor() - indentEnd;
        boolean single = sels.size() == 1;
        replace(start, indentEnd, indent);
        if (single) {
            int newEnd = start + utf8(indent).length;
            Sel m = main();
            if (caretOffset >= 0) {
                m.caret = newEnd + caretOffset;
            }
            if (anchorOffset >= 0) {
                m.anchor = newEnd + anchorOffset;
            }
        }
    }

    int indentSize() {
        return doc.indent > 0 ? doc.indent : doc.tabWidth;
    }

    public void tab(boolean back) {
        tab(back, false);
    }

    /** Indents (or unindents) every line of the selection by one indent step. */
    public void indentLines(boolean forward) {
        tab(!forward, true);
    }

    void tab(boolean back, boolean lines) {
        Sel m = main();
        int startLine = doc.lineFromPosition(m.start());
        int endLine = doc.lineFromPosition(m.end());
        if (startLine != endLine || back || lines) {
            if (startLine != endLine && m.end() == doc.lineStart(endLine)) {
                endLine--;
            }
            int caretLine = doc.lineFromPosition(m.caret);
            boolean caretAtEnd = m.caret >= m.anchor;
            doc.beginUndoAction();
            try {
                for (int l = startLine; l <= endLine; l++) {
                    int ind = lineIndentation(l);
                    int size = indentSize();
                    int next = back ? Math.max(0, ((ind - 1) / size) * size) : (ind / size + 1) * size;
                    if (back && ind == 0) {
                        continue;
                    }
                    int start = doc.lineStart(l);
                    replace(start, lineIndentPosition(l), indentString(next));
                }
            } finally {
                doc.endUndoAction();
            }
            if (startLine != endLine || m.start() != m.end()) {
                int a = doc.lineStart(startLine);
                int c = endLine + 1 < doc.lineCount() ? doc.lineStart(endLine + 1) : doc.length();
                if (caretAtEnd) {
                    setSelection(c, a);
                } else {
                    setSelection(a, c);
                }
            } else {
                int p = lineIndentPosition(caretLine);
                setSelection(p, p);
            }
            return;
        }
        if (m.start() != m.end()) {
            replaceSel("");
        }
        int pos = caret();
        String insert;
        if (doc.useTabs) {
            insert = "\t";
        } else {
            int line = doc.lineFromPosition(pos);
            LineLayout ll = layout(line);
            int col = column(pos);
            int size = doc.tabWidth;
            int spaces = size - (col % size);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < spaces; i++) {
                sb.append(' ');
            }
            insert = sb.toString();
        }
        replaceSel(insert);
        scrollCaret();
    }

    public int column(int pos) {
        int line = doc.lineFromPosition(pos);
        int col = 0;
        for (int p = doc.lineStart(line); p < pos; p = doc.positionAfter(p)) {
            if (doc.byteAt(p) == '\t') {
                col = (col / doc.tabWidth + 1) * doc.tabWidth;
            } else {
                col++;
            }
        }
        return col;
    }

    public int findColumn(int line, int column) {
        int pos = doc.lineStart(line);
        int end = doc.lineEnd(line);
        int col = 0;
        while (pos < end) {
            int next = doc.byteAt(pos) == '\t' ? (col / doc.tabWidth + 1) * doc.tabWidth : col + 1;
            if (next > column) {
                break;
            }
            col = next;
            pos = doc.positionAfter(pos);
        }
        return pos;
    }

    public void deleteBack() {
        if (doc.readOnly) {
            return;
        }
        boolean any = false;
        for (Sel s : sels) {
            if (s.start() != s.end()) {
                any = true;
            }
        }
        if (any || sels.size() > 1) {
            doc.beginUndoAction();
            try {
                for (int i = sels.size() - 1; i >= 0; i--) {
                    Sel s = sels.get(i);
                    int start = s.start(), end = s.end();
                    if (start == end) {
                        start = doc.positionBefore(end);
                    }
                    doc.replace(start, end, null, 0, 0);
                    s.caret = s.anchor = start;
                }
            } finally {
                doc.endUndoAction();
            }
            return;
        }
        int pos = caret();
        if (pos == 0) {
            return;
        }
        int line = doc.lineFromPosition(pos);
        if (doc.backspaceUnindents && pos <= lineIndentPosition(line) && pos > doc.lineStart(line)
                && pos == lineIndentPosition(line)) {
            int ind = lineIndentation(line);
            int size = indentSize();
            setLineIndentation(line, Math.max(0, ((ind - 1) / size) * size));
            int p = lineIndentPosition(line);
            setSelection(p, p);
            return;
        }
        int start = doc.positionBefore(pos);
        doc.coalesceNext = pos - start <= 4;
        try {
            doc.replace(start, pos, null, 0, 0);
        } finally {
            doc.coalesceNext = false;
        }
        Sel m = main();
        m.caret = m.anchor = start;
    }

    public void clear() {
        Sel m = main();
        if (m.start() != m.end()) {
            replaceSel("");
            return;
        }
        int pos = m.caret;
        int end = doc.positionAfter(pos);
        if (end > pos) {
            doc.coalesceNext = end - pos <= 4;
            try {
                doc.replace(pos, end, null, 0, 0);
            } finally {
                doc.coalesceNext = false;
            }
        }
    }

    public void lineDelete() {
        int line = doc.lineFromPosition(caret());
        int start = doc.lineStart(line);
        int end = line + 1 < doc.lineCount() ? doc.lineStart(line + 1) : doc.length();
        if (end == doc.length() && line > 0 && start == end) {
            return;
        }
        if (line + 1 >= doc.lineCount() && line > 0) {
            start = doc.lineEnd(line - 1);
        }
        doc.replace(start, end, null, 0, 0);
        int p = Math.min(start, doc.length());
        setSelection(p, p);
    }

    public void undo() {
        int p = doc.undo();
        if (p >= 0) {
            setSelection(p, p);
        }
    }

    public void redo() {
        int p = doc.redo();
        if (p >= 0) {
            setSelection(p, p);
        }
    }

    public int wordStart(int pos, boolean onlyWordChars) {
        pos = doc.clamp(pos);
        if (pos == 0) {
            return 0;
        }
        int cls = doc.charClassAt(pos - 1);
        if (onlyWordChars && cls != 2) {
            return pos;
        }
        while (pos > 0 && doc.charClassAt(pos - 1) == cls && (onlyWordChars || cls != 1)) {
            pos--;
        }
        return pos;
    }

    public int wordEnd(int pos, boolean onlyWordChars) {
        pos = doc.clamp(pos);
        int len = doc.length();
        if (pos >= len) {
            return len;
        }
        int cls = doc.charClassAt(pos);
        if (onlyWordChars && cls != 2) {
            return pos;
        }
        while (pos < len && doc.charClassAt(pos) == cls && (onlyWordChars || cls != 1)) {
            pos++;
        }
        return pos;
    }

    /** Next word end (delta > 0) or previous one (delta < 0), skipping spaces. */
    public int nextWordEnd(int pos, int delta) {
        pos = doc.clamp(pos);
        int len = doc.length();
        if (delta > 0) {
            while (pos < len && doc.charClassAt(pos) == 0) {
                pos++;
            }
            if (pos < len) {
                int cls = doc.charClassAt(pos);
                while (pos < len && doc.charClassAt(pos) == cls) {
                    pos++;
                }
            }
        } else {
            if (pos > 0) {
                int cls = doc.charClassAt(pos - 1);
                while (pos > 0 && doc.charClassAt(pos - 1) == cls) {
                    pos--;
                }
            }
            while (pos > 0 && doc.charClassAt(pos - 1) == 0) {
                pos--;
            }
        }
        return pos;
    }

    /** Next word start (delta > 0) or previous one (delta < 0). */
    public int nextWordStart(int pos, int delta) {
        pos = doc.clamp(pos);
        int len = doc.length();
        if (delta > 0) {
            if (pos < len) {
                int cls = doc.charClassAt(pos);
                while (pos < len && doc.charClassAt(pos) == cls) {
                    pos++;
                }
            }
            while (pos < len && doc.charClassAt(pos) == 0) {
                pos++;
            }
        } else {
            while (pos > 0 && doc.charClassAt(pos - 1) == 0) {
                pos--;
            }
            if (pos > 0) {
                int cls = doc.charClassAt(pos - 1);
                while (pos > 0 && doc.charClassAt(pos - 1) == cls) {
                    pos--;
                }
            }
        }
        return pos;
    }

    // ---- braces

    static int braceOpposite(byte c) {
        switch (c) {
            case '(':
                return ')';
            case ')':
                return '(';
            case '[':
                return ']';
            case ']':
                return '[';
            case '{':
                return '}';
            case '}':
                return '{';
            case '<':
                return '>';
            case '>':
                return '<';
            default:
                return 0;
        }
    }

    public int braceMatch(int pos, int maxReStyle) {
        byte c = doc.byteAt(pos);
        int other = braceOpposite(c);
        if (other == 0 || pos < 0 || pos >= doc.length()) {
            return -1;
        }
        int dir = (c == '(' || c == '[' || c == '{' || c == '<') ? 1 : -1;
        int style = doc.styleAt(pos);
        int depth = 1;
        int limit = maxReStyle > 0 ? maxReStyle : Integer.MAX_VALUE;
        int steps = 0;
        for (int p = pos + dir; p >= 0 && p < doc.length() && steps < limit; p += dir, steps++) {
            byte b = doc.byteAt(p);
            if (doc.styleAt(p) != style) {
                continue;
            }
            if (b == c) {
                depth++;
            } else if (b == other) {
                if (--depth == 0) {
                    return p;
                }
            }
        }
        return -1;
    }

    public int braceMatch(int pos, byte c, byte flags, int max) {
        if (doc.byteAt(pos) != c) {
            return -1;
        }
        return braceMatch(pos, max);
    }

    public int quoteMatch(int pos, byte quote, int max) {
        if (doc.byteAt(pos) != quote) {
            return -1;
        }
        int line = doc.lineFromPosition(pos);
        int start = doc.lineStart(line), end = doc.lineEnd(line);
        int count = 0;
        for (int p = start; p < pos; p++) {
            if (doc.byteAt(p) == quote && (p == start || doc.byteAt(p - 1) != '\\')) {
                count++;
            }
        }
        if (count % 2 == 0) {
            for (int p = pos + 1; p < end && p - pos <= max; p++) {
                if (doc.byteAt(p) == quote && doc.byteAt(p - 1) != '\\') {
                    return p;
                }
            }
        } else {
            for (int p = pos - 1; p >= start && pos - p <= max; p--) {
                if (doc.byteAt(p) == quote && (p == start || doc.byteAt(p - 1) != '\\')) {
                    return p;
                }
            }
        }
        return -1;
    }

    public void braceHighlight(int a, int b, boolean bad) {
        braceA = a;
        braceB = b;
        braceBad = bad;
    }

    // ---- search

    public int[] search(String pattern, int flags, int start, int end) {
        return SciSearch.find(doc, pattern, flags, start, end);
    }

    public int searchInTarget(String text) {
        int[] r = SciSearch.find(doc, text, searchFlags, targetStart, targetEnd);
        if (r == null) {
            return -1;
        }
        targetStart = r[0];
        targetEnd = r[1];
        return r[0];
    }

    public int replaceTarget(String text, boolean regex) {
        String value = text == null ? "" : text;
        if (regex) {
            value = SciSearch.lastReplacement(doc, value);
        }
        byte[] b = utf8(value);
        doc.replace(targetStart, targetEnd, b, 0, b.length);
        targetEnd = targetStart + b.length;
        return b.length;
    }

    // ---- indicators

    public void indicatorFill(int start, int len, boolean fill) {
        SciDocument.Ranges r = doc.indicator(indicatorCurrent, fill);
        if (r == null) {
            return;
        }
        int s = doc.clamp(start), e = doc.clamp(start + len);
        if (fill) {
            r.fill(s, e, indicatorValue);
        } else {
            r.clear(s, e);
        }
    }

    // ---- painting

    /** Paints the client area: text with styles, selection, indicators, caret and margins. */
    public void draw(Canvas canvas, boolean showCaret) {
        if (surface == null || canvas == null) {
            return;
        }
        ensureMetrics();
        int lh = lineHeight();
        Style def = styles[STYLE_DEFAULT];
        int left = clientLeft, top = clientTop;
        int right = left + clientWidth, bottom = top + clientHeight;
        int margins = totalMarginsWidth();
        int textLeft = left + margins;
        surface.drawFillRectangle(canvas, left, top, right, bottom, toArgb(def.back));
        canvas.save();
        canvas.clipRect(textLeft, top, right, bottom);
        int firstDisplay = Math.max(0, scrollY / lh);
        int lastDisplay = Math.min(displayLineCount() - 1, (scrollY + clientHeight) / lh + 1);
        int caretLine = doc.lineFromPosition(caret());
        char[] buf = new char[256];
        for (int d = firstDisplay; d <= lastDisplay; d++) {
            int line = docLineFromDisplay(d);
            LineLayout ll = layout(line);
            int sub = Math.max(0, Math.min(d - displayStart(line), ll.subLines - 1));
            int from = ll.subStart[sub], to = ll.subStart[sub + 1];
            float y = top + d * lh - scrollY;
            float x0 = textLeft - scrollX - ll.charX[from];
            float ybase = y + ascentCache;
            if (caretLineVisible && line == caretLine && (focused || caretLineVisibleAlways)) {
                int color = toArgb(caretLineBack);
                if (caretLineBackAlpha < 256) {
                    color = (color & 0xffffff) | (caretLineBackAlpha << 24);
                }
                surface.drawFillRectangle(canvas, textLeft, y, right, y + lh, color);
            }
            // style backgrounds
            for (int i = from; i < to; ) {
                int st = doc.styleAt(ll.start + ll.charPos[i]);
                int j = i + 1;
                while (j < to && doc.styleAt(ll.start + ll.charPos[j]) == st) {
                    j++;
                }
                Style s = style(st);
                if (s.back != def.back) {
                    float xe = s.eolFilled && j == ll.text.length() ? right : x0 + ll.charX[j];
                    surface.drawFillRectangle(canvas, x0 + ll.charX[i], y, xe, y + lh, toArgb(s.back));
                }
                i = j;
            }
            // selection
            for (Sel s : sels) {
                int ss = s.start(), se = s.end();
                if (ss == se) {
                    continue;
                }
                int lineStartPos = ll.start + ll.charPos[from];
                int lineEndPos = ll.start + ll.charPos[to];
                if (se < lineStartPos || ss > lineEndPos) {
                    continue;
                }
                float xs = ss <= lineStartPos ? x0 + ll.charX[from] : x0 + ll.charX[charIndexOf(ll, ss)];
                float xe;
                if (se > lineEndPos || (se > ll.end && sub == ll.subLines - 1)) {
                    xe = x0 + ll.charX[to] + spaceWidthCache;
                } else {
                    xe = x0 + ll.charX[charIndexOf(ll, se)];
                }
                if (xe > xs) {
                    surface.drawFillRectangle(canvas, xs, y, xe, y + lh, 0x60000000 | (toArgb(selBack) & 0xffffff));
                }
            }
            // indicators
            for (int ind = 0; ind < doc.indicatorCount(); ind++) {
                SciDocument.Ranges r = doc.indicator(ind, false);
                if (r == null || r.runs.isEmpty()) {
                    continue;
                }
                int lineStartPos = ll.start + ll.charPos[from];
                int lineEndPos = ll.start + ll.charPos[to];
                for (int[] run : r.runs) {
                    if (run[1] <= lineStartPos || run[0] >= lineEndPos) {
                        continue;
                    }
                    float xs = x0 + ll.charX[charIndexOf(ll, Math.max(run[0], lineStartPos))];
                    float xe = x0 + ll.charX[charIndexOf(ll, Math.min(run[1], lineEndPos))];
                    drawIndicator(canvas, ind, xs, y, xe, y + lh);
                }
            }
            // text
            for (int i = from; i < to; ) {
                int st = doc.styleAt(ll.start + ll.charPos[i]);
                int j = i + 1;
                while (j < to && doc.styleAt(ll.start + ll.charPos[j]) == st) {
                    j++;
                }
                int pStart = ll.start + ll.charPos[i];
                Style s = style(st);
                if (braceA >= 0 && (pStart == braceA || pStart == braceB) && j == i + 1) {
                    s = style(braceBad ? STYLE_BRACEBAD : STYLE_BRACELIGHT);
                }
                if (s.visible) {
                    int n = j - i;
                    if (buf.length < n) {
                        buf = new char[n * 2];
                    }
                    ll.text.getChars(i, j, buf, 0);
                    int k0 = 0;
                    for (int k = 0; k <= n; k++) {
                        if (k == n || buf[k] == '\t' || buf[k] < 0x20) {
                            if (k > k0) {
                                char[] part = new char[k - k0];
                                System.arraycopy(buf, k0, part, 0, k - k0);
                                applyCase(s, part);
                                surface.drawTextTransparent(canvas, x0 + ll.charX[i + k0], y, x0 + ll.charX[i + k], y + lh,
                                        ybase, part, part.length, toArgb(s.fore), s.font, pixelSize(s), bold(s), s.italic);
                            }
                            k0 = k + 1;
                        }
                    }
                    if (s.underline) {
                        surface.drawLine(canvas, x0 + ll.charX[i], ybase + 2, x0 + ll.charX[j], ybase + 2, toArgb(s.fore), 1);
                    }
                }
                i = j;
            }
            // carets
            if (showCaret) {
                for (Sel s : sels) {
                    int c = s.caret;
                    if (doc.lineFromPosition(c) != line) {
                        continue;
                    }
                    int ci = charIndexOf(ll, c);
                    if (subLineOf(ll, ci) != sub) {
                        continue;
                    }
                    float cx = x0 + ll.charX[ci];
                    if (caretStyle == 2) {
                        float w = ci < ll.text.length() ? ll.charX[ci + 1] - ll.charX[ci] : spaceWidthCache;
                        surface.drawFillRectangle(canvas, cx, y, cx + w, y + lh, 0x80000000 | (toArgb(caretFore) & 0xffffff));
                    } else if (caretStyle != 0) {
                        surface.drawFillRectangle(canvas, cx, y, cx + Math.max(1, caretWidth), y + lh, toArgb(caretFore));
                    }
                }
            }
        }
        canvas.restore();
        // margins
        if (margins > 0) {
            Style ln = styles[STYLE_LINENUMBER];
            int x = left + marginLeft;
            for (int m = 0; m < marginWidth.length; m++) {
                int w = marginWidth[m];
                if (w <= 0) {
                    continue;
                }
                surface.drawFillRectangle(canvas, x, top, x + w, bottom, toArgb(marginType[m] == 1 ? ln.back : def.back));
                if (marginType[m] == 1) {
                    int px = pixelSize(ln);
                    float asc = surface.ascent(ln.font, px, bold(ln), ln.italic);
                    for (int d = firstDisplay; d <= lastDisplay; d++) {
                        int line = docLineFromDisplay(d);
                        if (displayStart(line) != d) {
                            continue;
                        }
                        char[] number = String.valueOf(line + 1).toCharArray();
                        float nw = surface.widthText(number, number.length, ln.font, px, bold(ln), ln.italic);
                        float y = top + d * lh - scrollY;
                        surface.drawTextTransparent(canvas, x + w - nw - textWidth(STYLE_LINENUMBER, " "), y, x + w, y + lh,
                                y + ascentCache + Math.max(0, (lh - asc - ascentCache) / 2), number, number.length, toArgb(ln.fore),
                                ln.font, px, bold(ln), ln.italic);
                    }
                }
                x += w;
            }
            if (marginLeft > 0) {
                surface.drawFillRectangle(canvas, left, top, left + marginLeft, bottom, toArgb(def.back));
            }
        }
    }

    private static void applyCase(Style s, char[] text) {
        if (s.caseForce == 1) {
            for (int i = 0; i < text.length; i++) {
                text[i] = Character.toUpperCase(text[i]);
            }
        } else if (s.caseForce == 2) {
            for (int i = 0; i < text.length; i++) {
                text[i] = Character.toLowerCase(text[i]);
            }
        }
    }

    private void drawIndicator(Canvas canvas, int ind, float x1, float y1, float x2, float y2) {
        int style = indicStyle[ind];
        int color = toArgb(indicFore[ind]);
        int alpha = Math.max(0, Math.min(255, indicAlpha[ind]));
        switch (style) {
            case 5: // hidden
                return;
            case 6: // box
                surface.drawRectangleFrame(canvas, x1, y1, x2, y2, color, 1);
                return;
            case 7: // roundbox
            case 8: // straightbox
            case 16: // fullbox
                surface.drawFillRectangle(canvas, x1, y1, x2, y2, (color & 0xffffff) | (alpha << 24));
                surface.drawRectangleFrame(canvas, x1, y1, x2, y2, (color & 0xffffff) | (Math.min(255, alpha * 3) << 24), 1);
                return;
            case 17: // textfore: drawn as a tinted box here
                surface.drawFillRectangle(canvas, x1, y1, x2, y2, (color & 0xffffff) | 0x40000000);
                return;
            // Every style not listed above, squiggles and dots among them, is drawn as a plain
            // one-pixel line two pixels above the line bottom, whereas Scintilla draws each
            // indicator style with its own shape.
            default:
                surface.drawLine(canvas, x1, y2 - 2, x2, y2 - 2, color, 1);
        }
    }

    // ---- messages

    static int rgb(long l) {
        return (int) (l & 0xffffff);
    }

    /** Answers a message by its Scintilla number; unknown messages return 0. */
    public long send(int msg, long w, long l) {
        SciDocument d = doc;
        switch (msg) {
            case 2001: // ADDTEXT handled by sendString
                return 0;
            case 2004: // CLEARALL
                d.replace(0, d.length(), null, 0, 0);
                setSelection(0, 0);
                return 0;
            case 2006: // GETLENGTH
                return d.length();
            case 2007: // GETCHARAT
                return d.byteAt((int) w);
            case 2008: // GETCURRENTPOS
                return caret();
            case 2009: // GETANCHOR
                return anchor();
            case 2010: // GETSTYLEAT
                return d.styleAt((int) w);
            case 2011: // REDO
                redo();
                return 0;
            case 2012: // SETUNDOCOLLECTION
                d.collectUndo = w != 0;
                return 0;
            case 2013: // SELECTALL
                setSelection(d.length(), 0);
                return 0;
            case 2014: // SETSAVEPOINT
                d.setSavePoint();
                return 0;
            case 2016: // CANREDO
                return d.canRedo() ? 1 : 0;
            case 2019: // GETUNDOCOLLECTION
                return d.collectUndo ? 1 : 0;
            // Stored only: draw never marks spaces or tabs, so the visible whitespace that
            // Scintilla paints when this is on does not appear here.
            case 2021: // SETVIEWWS
                viewWS = (int) w;
                return 0;
            case 2022: // POSITIONFROMPOINT
            // POSITIONFROMPOINTCLOSE takes the same path as POSITIONFROMPOINT, so it never answers
            // -1. Scintilla returns -1 when the point is outside the text or not close to a
            // character.
            case 2023: // POSITIONFROMPOINTCLOSE
                return positionFromPoint(w, l);
            case 2024: { // GOTOLINE
                int p = d.lineStart((int) w);
                setSelection(p, p);
                scrollCaret();
                return 0;
            }
            case 2025: // GOTOPOS
                setSelection((int) w, (int) w);
                scrollCaret();
                return 0;
            case 2026: // SETANCHOR
                setAnchor((int) w);
                return 0;
            case 2029: // CONVERTEOLS
                d.convertEols((int) w);
                return 0;
            case 2030: // GETEOLMODE
                return d.eolMode;
            case 2031: // SETEOLMODE
                d.eolMode = (int) w;
                return 0;
            case 2032: // STARTSTYLING
                styleStart = (int) w;
                return 0;
            case 2033: // SETSTYLING
                d.setStyles(styleStart, (int) w, (int) l);
                styleStart += (int) w;
                invalidateLayout();
                return 0;
            case 2036: // SETTABWIDTH
                d.tabWidth = Math.max(1, (int) w);
                invalidateLayout();
                return 0;
            // Marker messages are accepted and ignored, so no marker symbols are ever drawn in a
            // margin; Scintilla defines markers and paints them on their lines.
            case 2040: // MARKERDEFINE
            case 2041: // MARKERSETFORE
            case 2042: // MARKERSETBACK
            case 2292: // MARKERSETBACKSELECTED
            case 2293: // MARKERENABLEHIGHLIGHT
                return 0;
            // Always 0 here, whereas Scintilla answers the bitmask of markers set on line w.
            case 2046: // MARKERGET
                return 0;
            case 2050: { // STYLECLEARALL
                Style def = styles[STYLE_DEFAULT];
                for (int i = 0; i < styles.length; i++) {
                    if (i != STYLE_DEFAULT) {
                        styles[i] = def.copy();
                    }
                }
                invalidateStyles();
                return 0;
            }
            case 2051: // STYLESETFORE
                style((int) w).fore = rgb(l);
                invalidateStyles();
                return 0;
            case 2052: // STYLESETBACK
                style((int) w).back = rgb(l);
                return 0;
            case 2053: // STYLESETBOLD
                style((int) w).weight = l != 0 ? 700 : 400;
                invalidateStyles();
                return 0;
            case 2054: // STYLESETITALIC
                style((int) w).italic = l != 0;
                invalidateStyles();
                return 0;
            case 2055: // STYLESETSIZE
                style((int) w).size = (int) l;
                invalidateStyles();
                return 0;
            case 2057: // STYLESETEOLFILLED
                style((int) w).eolFilled = l != 0;
                return 0;
            case 2058: { // STYLERESETDEFAULT
                Style def = new Style();
                def.size = Math.round(10 * dpi() / 72f);
                styles[STYLE_DEFAULT] = def;
                invalidateStyles();
                return 0;
            }
            case 2059: // STYLESETUNDERLINE
                style((int) w).underline = l != 0;
                return 0;
            case 2060: // STYLESETCASE
                style((int) w).caseForce = (int) l;
                return 0;
            case 2063: // STYLESETWEIGHT
                style((int) w).weight = (int) l;
                invalidateStyles();
                return 0;
            // selFore and selForeSet are stored but never read, so selected text keeps its style
            // colour. Scintilla draws selected text in this colour when the flag is set.
            case 2067: // SETSELFORE
                selForeSet = w != 0;
                selFore = rgb(l);
                return 0;
            case 2068: // SETSELBACK
                selBackSet = w != 0;
                selBack = rgb(l);
                return 0;
            case 2069: // SETCARETFORE
                caretFore = rgb(w);
                return 0;
            case 2074: // STYLESETVISIBLE
                style((int) w).visible = l != 0;
                return 0;
            case 2078: // BEGINUNDOACTION
                d.beginUndoAction();
                return 0;
            case 2079: // ENDUNDOACTION
                d.endUndoAction();
                return 0;
            case 2080: // INDICSETSTYLE
                if (w >= 0 && w < indicStyle.length) {
                    indicStyle[(int) w] = (int) l;
                }
                return 0;
            case 2082: // INDICSETFORE
                if (w >= 0 && w < indicFore.length) {
                    indicFore[(int) w] = rgb(l);
                }
                return 0;
            // Stored only, like the whitespace size below: no whitespace markers are painted, so
            // neither setting changes the picture as it does in Scintilla.
            case 2084: // SETWHITESPACEFORE
                whitespaceForeSet = w != 0;
                whitespaceFore = rgb(l);
                return 0;
            case 2086: // SETWHITESPACESIZE
                whitespaceSize = (int) w;
                return 0;
            case 2095: // GETCARETLINEVISIBLE
                return caretLineVisible ? 1 : 0;
            case 2096: // SETCARETLINEVISIBLE
                caretLineVisible = w != 0;
                return 0;
            case 2097: // GETCARETLINEBACK
                return caretLineBack;
            case 2098: // SETCARETLINEBACK
                caretLineBack = rgb(w);
                return 0;
            case 2121: // GETTABWIDTH
                return d.tabWidth;
            case 2122: // SETINDENT
                d.indent = (int) w;
                return 0;
            case 2123: // GETINDENT
                return d.indent;
            case 2124: // SETUSETABS
                d.useTabs = w != 0;
                return 0;
            case 2125: // GETUSETABS
                return d.useTabs ? 1 : 0;
            case 2126: // SETLINEINDENTATION
                setLineIndentation((int) w, (int) l);
                return 0;
            case 2127: // GETLINEINDENTATION
                return lineIndentation((int) w);
            case 2128: // GETLINEINDENTPOSITION
                return lineIndentPosition((int) w);
            case 2129: // GETCOLUMN
                return column((int) w);
            // Stored only; draw paints no indentation guides, unlike Scintilla.
            case 2132: // SETINDENTATIONGUIDES
                indentationGuides = (int) w;
                return 0;
            case 2136: // GETLINEENDPOSITION
                return d.lineEnd((int) w);
            case 2138: // GETCARETFORE
                return caretFore;
            case 2140: // GETREADONLY
                return d.readOnly ? 1 : 0;
            case 2141: // SETCURRENTPOS
                setCurrentPos((int) w);
                return 0;
            case 2142: // SETSELECTIONSTART
                setSelection(Math.max((int) w, selectionEnd()), (int) w);
                return 0;
            case 2143: // GETSELECTIONSTART
                return selectionStart();
            case 2144: // SETSELECTIONEND
                setSelection((int) w, Math.min((int) w, selectionStart()));
                return 0;
            case 2145: // GETSELECTIONEND
                return selectionEnd();
            case 2152: // GETFIRSTVISIBLELINE
                return scrollY / lineHeight();
            case 2154: // GETLINECOUNT
                return d.lineCount();
            case 2155: // SETMARGINLEFT
                marginLeft = (int) l;
                invalidateLayout();
                return 0;
            case 2156: // GETMARGINLEFT
                return marginLeft;
            case 2157: // SETMARGINRIGHT
                marginRight = (int) l;
                invalidateLayout();
                return 0;
            case 2159: // GETMODIFY
                return d.isModified() ? 1 : 0;
            // A negative anchor gets no special handling here and only goes through doc.clamp.
            // Scintilla instead drops the selection by putting the anchor at the caret. A negative
            // caret means the document end in both.
            case 2160: // SETSEL
                setSelection(l < 0 ? d.length() : (int) l, (int) w);
                scrollCaret();
                return 0;
            case 2164: // POINTXFROMPOSITION
                return pointX((int) l);
            case 2165: // POINTYFROMPOSITION
                return pointY((int) l);
            case 2166: // LINEFROMPOSITION
                return d.lineFromPosition((int) w);
            case 2167: // POSITIONFROMLINE
                if (w < 0) {
                    return d.lineStart(d.lineFromPosition(caret()));
                }
                return w > d.lineCount() ? -1 : d.lineStart((int) w);
            case 2169: // SCROLLCARET
                scrollCaret();
                return 0;
            case 2171: // SETREADONLY
                d.readOnly = w != 0;
                return 0;
            case 2174: // CANUNDO
                return d.canUndo() ? 1 : 0;
            case 2175: // EMPTYUNDOBUFFER
                d.emptyUndoBuffer();
                return 0;
            case 2176: // UNDO
                undo();
                return 0;
            case 2180: // CLEAR
                clear();
                return 0;
            case 2188: // SETCARETWIDTH
                caretWidth = (int) w;
                return 0;
            case 2189: // GETCARETWIDTH
                return caretWidth;
            case 2190: // SETTARGETSTART
                targetStart = (int) w;
                return 0;
            case 2191: // GETTARGETSTART
                return targetStart;
            case 2192: // SETTARGETEND
                targetEnd = (int) w;
                return 0;
            case 2193: // GETTARGETEND
                return targetEnd;
            case 2198: // SETSEARCHFLAGS
                searchFlags = (int) w;
                return 0;
            case 2199: // GETSEARCHFLAGS
                return searchFlags;
            case 2220: // VISIBLEFROMDOCLINE
                return displayStart((int) w);
            case 2221: // DOCLINEFROMVISIBLE
                return docLineFromDisplay((int) w);
            // Every line answers the same fixed level whatever its nesting. Scintilla returns the
            // level that the lexer or the app stored for that line.
            case 2223: // GETFOLDLEVEL
                return 0x400;
            // Folding is not modelled: these fold commands do nothing here, while in Scintilla
            // they hide and show the lines of a fold.
            case 2229: // SETFOLDEXPANDED
            case 2231: // TOGGLEFOLD
            case 2233: // SETFOLDFLAGS
            case 2237: // FOLDLINE
            case 2662: // FOLDALL
            case 2663: // SETAUTOMATICFOLD
                return 0;
            // Always 1, so every line reads as expanded; Scintilla reports each fold header's own
            // state.
            case 2230: // GETFOLDEXPANDED
                return 1;
            case 2240: // SETMARGINTYPEN
                if (w >= 0 && w < 5) {
                    marginType[(int) w] = (int) l;
                }
                return 0;
            case 2241: // GETMARGINTYPEN
                return w >= 0 && w < 5 ? marginType[(int) w] : 0;
            case 2242: // SETMARGINWIDTHN
                if (w >= 0 && w < 5) {
                    marginWidth[(int) w] = (int) l;
                    invalidateLayout();
                }
                return 0;
            case 2243: // GETMARGINWIDTHN
                return w >= 0 && w < 5 ? marginWidth[(int) w] : 0;
            // Margin masks and sensitivity are stored but nothing in this class reads them. No
            // markers are drawn and no margin clicks are raised, unlike Scintilla.
            case 2244: // SETMARGINMASKN
                if (w >= 0 && w < 5) {
                    marginMask[(int) w] = (int) l;
                }
                return 0;
            case 2246: // SETMARGINSENSITIVEN
                if (w >= 0 && w < 5) {
                    marginSensitive[(int) w] = l != 0;
                }
                return 0;
            // Ignored; margin colours come only from STYLE_LINENUMBER and the default style here.
            // Scintilla paints a colour-type margin in the colour this message sets.
            case 2250: // SETMARGINBACKN
                return 0;
            // Ignored, so a tab typed inside the indentation inserts one tab step at the caret.
            // Scintilla with this setting on indents the whole line instead.
            case 2260: // SETTABINDENTS
                return 0;
            case 2262: // SETBACKSPACEUNINDENTS
                d.backspaceUnindents = w != 0;
                return 0;
            case 2263: // GETBACKSPACEUNINDENTS
                return d.backspaceUnindents ? 1 : 0;
            case 2266: // WORDSTARTPOSITION
                return wordStart((int) w, l != 0);
            case 2267: // WORDENDPOSITION
                return wordEnd((int) w, l != 0);
            case 2268: // SETWRAPMODE
                wrapMode = (int) w;
                if (wrapMode != 0) {
                    scrollX = 0;
                }
                invalidateLayout();
                return 0;
            case 2269: // GETWRAPMODE
                return wrapMode;
            // Ignored, as is SETPOSITIONCACHE below; line layouts are always cached here, up to
            // 400 lines, whatever the app asks.
            case 2272: // SETLAYOUTCACHE
                return 0;
            case 2279: // TEXTHEIGHT
                return lineHeight();
            case 2326: // DELETEBACK
                deleteBack();
                scrollCaret();
                return 0;
            case 2327: // TAB
                tab(false);
                return 0;
            case 2328: // BACKTAB
                tab(true);
                return 0;
            case 2329: // NEWLINE
                newLine();
                return 0;
            case 2338: // LINEDELETE
                lineDelete();
                return 0;
            case 2350: // LINELENGTH
                return (w + 1 < d.lineCount() ? d.lineStart((int) w + 1) : d.length()) - d.lineStart((int) w);
            case 2351: // BRACEHIGHLIGHT
                braceHighlight((int) w, (int) l, false);
                return 0;
            case 2352: // BRACEBADLIGHT
                braceHighlight((int) w, -1, true);
                return 0;
            // A positive maxReStyle caps the number of bytes scanned here. In Scintilla that
            // argument is meant to be 0 and sets no limit.
            case 2353: // BRACEMATCH
                return braceMatch((int) w, (int) l);
            // Stored only; line ends are never drawn, though Scintilla shows them when this is on.
            case 2356: // SETVIEWEOL
                viewEOL = w != 0;
                return 0;
            case 2357: // GETDOCPOINTER
                return d.handle;
            case 2358: { // SETDOCPOINTER
                Object o = Handles.get(l);
                if (l == 0) {
                    SciDocument fresh = new SciDocument(16);
                    setDocument(fresh);
                    fresh.release();
                } else if (o instanceof SciDocument) {
                    setDocument((SciDocument) o);
                }
                return 0;
            }
            case 2373: // SETZOOM
                zoom = (int) w;
                invalidateStyles();
                return 0;
            case 2374: // GETZOOM
                return zoom;
            case 2375: // CREATEDOCUMENT
                return new SciDocument((int) Math.min(Integer.MAX_VALUE - 8, Math.max(16, w))).handle;
            case 2376: { // ADDREFDOCUMENT
                Object o = Handles.get(l);
                if (o instanceof SciDocument) {
                    ((SciDocument) o).addRef();
                }
                return 0;
            }
            case 2377: { // RELEASEDOCUMENT
                Object o = Handles.get(l);
                if (o instanceof SciDocument) {
                    ((SciDocument) o).release();
                }
                return 0;
            }
            case 2417: // POSITIONBEFORE
                return d.positionBefore((int) w);
            case 2418: // POSITIONAFTER
                return d.positionAfter((int) w);
            case 2456: // FINDCOLUMN
                return findColumn((int) w, (int) l);
            // Stored only; wrapped sub-lines get none of the wrap markers that Scintilla can draw.
            case 2460: // SETWRAPVISUALFLAGS
                wrapVisualFlags = (int) w;
                return 0;
            case 2470: // SETCARETLINEBACKALPHA
                caretLineBackAlpha = (int) w;
                return 0;
            case 2471: // GETCARETLINEBACKALPHA
                return caretLineBackAlpha;
            case 2481: // STYLEGETFORE
                return style((int) w).fore;
            case 2482: // STYLEGETBACK
                return style((int) w).back;
            case 2483: // STYLEGETBOLD
                return bold(style((int) w)) ? 1 : 0;
            case 2484: // STYLEGETITALIC
                return style((int) w).italic ? 1 : 0;
            // Answers the pixel size with the zoom added, not the size the style stores. Scintilla
            // returns the style's size in points, without zoom.
            case 2485: // STYLEGETSIZE
                return pixelSize(style((int) w));
            case 2500: // SETINDICATORCURRENT
                indicatorCurrent = (int) w;
                return 0;
            case 2501: // GETINDICATORCURRENT
                return indicatorCurrent;
            case 2502: // SETINDICATORVALUE
                indicatorValue = (int) w;
                return 0;
            case 2504: // INDICATORFILLRANGE
                indicatorFill((int) w, (int) l, true);
                return 0;
            case 2505: // INDICATORCLEARRANGE
                indicatorFill((int) w, (int) l, false);
                return 0;
            case 2507: { // INDICATORVALUEAT
                SciDocument.Ranges r = d.indicator((int) w, false);
                return r == null ? 0 : r.valueAt((int) l);
            }
            case 2508: { // INDICATORSTART
                SciDocument.Ranges r = d.indicator((int) w, false);
                return r == null ? 0 : r.start((int) l);
            }
            case 2509: { // INDICATOREND
                SciDocument.Ranges r = d.indicator((int) w, false);
                return r == null ? d.length() : r.end((int) l, d.length());
            }
            case 2512: // SETCARETSTYLE
                caretStyle = (int) w;
                return 0;
            case 2513: // GETCARETSTYLE
                return caretStyle;
            case 2514: // SETPOSITIONCACHE
                return 0;
            case 2523: // INDICSETALPHA
                if (w >= 0 && w < indicAlpha.length) {
                    indicAlpha[(int) w] = (int) l;
                }
                return 0;
            case 2563: // SETMULTIPLESELECTION
                multipleSelection = w != 0;
                return 0;
            case 2565: // SETADDITIONALSELECTIONTYPING
                additionalSelectionTyping = w != 0;
                return 0;
            case 2570: // GETSELECTIONS
                return sels.size();
            case 2571: // CLEARSELECTIONS
                setSelection(0, 0);
                return 0;
            case 2572: // SETSELECTION
                setSelection((int) w, (int) l);
                return 0;
            case 2573: // ADDSELECTION
                if (multipleSelection) {
                    sels.add(new Sel(d.clamp((int) w), d.clamp((int) l)));
                    mainSel = sels.size() - 1;
                } else {
                    setSelection((int) w, (int) l);
                }
                return 0;
            case 2574: // SETMAINSELECTION
                if (w >= 0 && w < sels.size()) {
                    mainSel = (int) w;
                }
                return 0;
            case 2575: // GETMAINSELECTION
                return mainSel;
            case 2576: // SETSELECTIONNCARET
                sel((int) w).caret = d.clamp((int) l);
                return 0;
            case 2577: // GETSELECTIONNCARET
                return sel((int) w).caret;
            case 2578: // SETSELECTIONNANCHOR
                sel((int) w).anchor = d.clamp((int) l);
                return 0;
            case 2579: // GETSELECTIONNANCHOR
                return sel((int) w).anchor;
            case 2584: { // SETSELECTIONNSTART
                Sel s = sel((int) w);
                int end = s.end();
                s.anchor = d.clamp((int) l);
                s.caret = Math.max(end, s.anchor);
                return 0;
            }
            case 2585: // GETSELECTIONNSTART
                return sel((int) w).start();
            case 2586: { // SETSELECTIONNEND
                Sel s = sel((int) w);
                int start = s.start();
                s.caret = d.clamp((int) l);
                s.anchor = Math.min(start, s.caret);
                return 0;
            }
            case 2587: // GETSELECTIONNEND
                return sel((int) w).end();
            case 2632: // CREATELOADER
                return new SciLoader((int) Math.min(Integer.MAX_VALUE - 8, Math.max(16, w)), (int) l).handle;
            case 2655: // SETCARETLINEVISIBLEALWAYS
                caretLineVisibleAlways = w != 0;
                return 0;
            case 2670: // POSITIONRELATIVE
                return d.positionRelative((int) w, (int) l);
            case 2692: // SETIDLESTYLING
            // SETIDLESTYLING is ignored, and SETTABDRAWMODE is only stored, since draw paints no
            // tab marks at all.
            case 2699: // SETTABDRAWMODE
                if (msg == 2699) {
                    tabDrawMode = (int) w;
                }
                return 0;
            // Fold display text is not modelled, so this and SETDEFAULTFOLDDISPLAYTEXT do nothing.
            // Scintilla shows such text after a folded line.
            case 2701: // FOLDDISPLAYTEXTSETSTYLE
                return 0;
            case 2716: // POSITIONRELATIVECODEUNITS
                return d.positionRelativeCodeUnits((int) w, (int) l);
            case 4001: // SETLEXER
                lexerId = (int) w;
                return 0;
            case 4002: // GETLEXER
                return lexer != null ? lexer.identifier : lexerId;
            case 4003: // COLOURISE
                colourise((int) w, (int) l);
                invalidateLayout();
                return 0;
            case 4033: { // SETILEXER
                Object o = Handles.get(l);
                lexer = o instanceof SciLexer ? (SciLexer) o : null;
                if (lexer == null) {
                    d.clearStyles();
                }
                colourise(0, -1);
                invalidateLayout();
                return 0;
            }
            default:
                return 0;
        }
    }

    int styleStart;

    /** Messages with a string argument (lParam); see {@link #send}. */
    public int sendString(int msg, long w, String s) {
        switch (msg) {
            case 2001: // ADDTEXT
            case 2282: { // APPENDTEXT
                byte[] b = utf8(s == null ? "" : s);
                int pos = msg == 2001 ? caret() : doc.length();
                doc.replace(pos, pos, b, 0, b.length);
                if (msg == 2001) {
                    setSelection(pos + b.length, pos + b.length);
                }
                return 0;
            }
            case 2003: { // INSERTTEXT
                byte[] b = utf8(s == null ? "" : s);
                int pos = w < 0 ? caret() : (int) w;
                doc.replace(pos, pos, b, 0, b.length);
                return 0;
            }
            case 2056: // STYLESETFONT
                style((int) w).font = s == null ? "monospace" : s;
                invalidateStyles();
                return 0;
            case 2077: // SETWORDCHARS
                doc.setWordChars(s);
                return 0;
            case 2170: // REPLACESEL
                replaceSel(s);
                scrollCaret();
                return 0;
            case 2181: // SETTEXT
                doc.replace(0, doc.length(), utf8(s == null ? "" : s), 0, utf8(s == null ? "" : s).length);
                setSelection(0, 0);
                return 0;
            case 2194: // REPLACETARGET
                return replaceTarget(s, false);
            case 2195: // REPLACETARGETRE
                return replaceTarget(s, true);
            case 2197: // SEARCHINTARGET
                return searchInTarget(s);
            case 2276: // TEXTWIDTH
                return textWidth((int) w, s);
            case 2722: // SETDEFAULTFOLDDISPLAYTEXT
                return 0;
            case 4005: // SETKEYWORDS
                if (w >= 0 && w < keywords.length) {
                    keywords[(int) w] = s;
                    colourise(0, -1);
                    invalidateLayout();
                }
                return 0;
            default:
                return 0;
        }
    }

    /** Messages that answer a string. */
    public String getString(int msg, long w) {
        switch (msg) {
            case 2153: { // GETLINE
                int line = (int) w;
                int start = doc.lineStart(line);
                int end = line + 1 < doc.lineCount() ? doc.lineStart(line + 1) : doc.length();
                return doc.getString(start, end);
            }
            case 2486: // STYLEGETFONT
                return style((int) w).font;
            case 4012: // GETLEXERLANGUAGE
                return lexer != null ? lexer.name : "";
            default:
                return null;
        }
    }

    public void setProperty(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            properties.remove(key);
        } else {
            properties.put(key, value);
        }
        colourise(0, -1);
        invalidateLayout();
    }

    /** Words of the document starting with prefix, without duplicates, in order of appearance. */
    public String[] matchWords(String prefix) {
        if (prefix == null || prefix.isEmpty()) {
            return null;
        }
        java.util.LinkedHashSet<String> words = new java.util.LinkedHashSet<>();
        int len = doc.length();
        int pos = 0;
        int caretWordStart = wordStart(caret(), true);
        while (pos < len && words.size() < 1000) {
            if (doc.isWordChar(pos) && (pos == 0 || !doc.isWordChar(pos - 1))) {
                int end = wordEnd(pos, true);
                if (pos != caretWordStart) {
                    String w = doc.getString(pos, end);
                    if (w.length() > prefix.length() && w.startsWith(prefix)) {
                        words.add(w);
                    }
                }
                pos = end;
            } else {
                pos++;
            }
        }
        return words.toArray(new String[0]);
    }
}
