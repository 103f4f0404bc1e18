/*
 * Interprets the byte stream a program writes and keeps the screen it draws. append decodes UTF-8
 * into code points, process drives them through a state machine of escape, CSI, OSC and string
 * states, and the handlers change the grid of Line rows through print, scrolling, erasing and
 * cursor moves. Each change is reported to the owner as damage, a moved rectangle or a cursor move
 * so the view can redraw, and getCellRun, getText and the other readers let the view read cells
 * back. A cell holds a code point and a packed long style; rows scrolled off the top of the main
 * screen go into a ring of scrollback.
 */
package aterm.terminal;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The screen of a terminal: a VT100/xterm parser over a grid of cells with scrollback, an
 * alternate screen, scroll regions, tab stops, colours and modes. Row 0 is the top row of the
 * screen; scrollback rows are -1 (newest) to -getScrollbackRows() (oldest). Replies to the
 * program (device status, mouse, keys) go through the owner's writeToPty.
 */
public final class TerminalEmulator {

    /** Style bits. */
    public static final int BOLD = 1, DIM = 2, ITALIC = 4, UNDERLINE = 8, BLINK = 16, REVERSE = 32,
            INVISIBLE = 64, STRIKE = 128;

    /** Cell text of the right half of a wide character. */
    static final int WIDE_TAIL = 0;

    /**
     * A colour code fits 26 bits: 0 is the default colour, 1 to 256 a palette index plus one, and
     * COLOR_RGB with 24 RGB bits a direct colour. A style long holds the foreground code in bits
     * 0..25, the background code in bits 26..51 and the style flags from bit 52 up.
     */
    private static final int COLOR_RGB = 1 << 25;
    private static final int COLOR_MASK = (1 << 26) - 1;

    /** One row of cells. */
    static final class Line {
        /**
         * One code point per column; WIDE_TAIL marks the right half of a wide character, and no
         * printed character is 0 because C0 bytes never reach print.
         */
        int[] text;
        long[] style;
        /** The row was filled to its end and continues on the next row. */
        boolean wrapped;

        Line(int cols, long style) {
            text = new int[cols];
            this.style = new long[cols];
            clear(0, cols, style);
        }

        void clear(int from, int to, long style) {
            // Only the background of the erasing style is kept (background colour erase).
            long erase = style & ((long) COLOR_MASK << 26);
            // Example: a style of bold on a red background (code 2 at bit 26) leaves the cells
            // with the red background alone.
            for (int i = from; i < to; i++) {
                text[i] = ' ';
                this.style[i] = erase;
            }
        }

        void resize(int cols) {
            int old = text.length;
            text = Arrays.copyOf(text, cols);
            style = Arrays.copyOf(style, cols);
            // New cells get a space and style 0, since Arrays.copyOf pads with zeros; cut cells
            // are lost, nothing is rewrapped and wrapped stays as it was.
            for (int i = old; i < cols; i++) {
                text[i] = ' ';
            }
        }
    }

    private final AbstractTerminal owner;
    private int rows;
    private int cols;
    private final int scrollbackLimit;

    private Line[] mainScreen;
    private Line[] altScreen;
    private Line[] screen;
    /** Scrollback ring: historyCount lines from historyStart, oldest first. */
    private Line[] history;
    private int historyStart;
    private int historyCount;

    private int cursorRow;
    private int cursorCol;
    /**
     * Set when a character was printed into the last column: the cursor stays there and the next
     * print wraps first. Every setCursor clears it.
     */
    private boolean pendingWrap;
    /**
     * The current packed style, used for printed characters and for the background of erased
     * cells.
     */
    private long style;
    /**
     * The scroll region, both rows inclusive; resize and a soft reset set it back to the whole
     * screen.
     */
    private int scrollTop;
    private int scrollBottom;
    private boolean[] tabStops;

    // saved cursor (DECSC)
    private int savedRow, savedCol;
    private long savedStyle;
    private boolean savedOriginMode, savedPendingWrap;
    private int savedG0, savedG1, savedShift;

    // modes
    boolean autoWrap = true;
    boolean originMode;
    boolean insertMode;
    boolean newLineMode;
    boolean cursorVisible = true;
    boolean cursorBlink;
    boolean appCursorKeys;
    boolean appKeypad;
    boolean bracketedPaste;
    boolean reverseVideo;
    /** 0 none, 9 X10, 1000 press/release, 1002 button motion, 1003 any motion. */
    int mouseMode;
    boolean mouseSgr;

    // character sets: 'B' ASCII, '0' DEC special graphics
    private int g0 = 'B', g1 = 'B', shift;

    String title;

    // parser
    private static final int GROUND = 0, ESCAPE = 1, CSI = 2, OSC = 3, STRING = 4, CHARSET = 5,
            ESC_HASH = 6, STRING_ESC = 7, OSC_ESC = 8;
    private int state = GROUND;
    /**
     * Up to 32 CSI parameters; -1 marks one that was left empty.
     */
    private final int[] params = new int[32];
    private int paramCount;
    private boolean paramStarted;
    /**
     * One of < = > ? seen in a CSI; together with intermediate it decides what the final byte
     * means.
     */
    private int privateMarker;
    private int intermediate;
    private int charsetTarget;
    private final StringBuilder oscText = new StringBuilder();
    /**
     * The last printed code point, repeated by CSI b.
     */
    private int lastPrinted = ' ';

    // UTF-8 decoder
    private int utf8Codepoint;
    private int utf8Remaining;

    // colours
    final int[] palette = new int[256];
    int defaultForeground = 0xffffffff;
    int defaultBackground = 0xff000000;

    public TerminalEmulator(AbstractTerminal owner, int rows, int cols, int scrollbackLimit) {
        this.owner = owner;
        this.rows = Math.max(1, rows);
        this.cols = Math.max(1, cols);
        this.scrollbackLimit = scrollbackLimit;
        mainScreen = newScreen(this.rows, this.cols);
        altScreen = newScreen(this.rows, this.cols);
        // The main screen is active at start; altScreen already exists, so switching never
        // allocates.
        screen = mainScreen;
        scrollTop = 0;
        scrollBottom = this.rows - 1;
        resetTabStops();
        initPalette();
    }

    private static Line[] newScreen(int rows, int cols) {
        Line[] lines = new Line[rows];
        for (int i = 0; i < rows; i++) {
            lines[i] = new Line(cols, 0L);
        }
        return lines;
    }

    private void resetTabStops() {
        tabStops = new boolean[cols];
        // Stops fall every 8 columns but not at 0: 80 columns give 8, 16, ..., 72.
        for (int i = 8; i < cols; i += 8) {
            tabStops[i] = true;
        }
    }

    private void initPalette() {
        int[] base = {0x000000, 0xcd0000, 0x00cd00, 0xcdcd00, 0x0000ee, 0xcd00cd, 0x00cdcd, 0xe5e5e5,
                0x7f7f7f, 0xff0000, 0x00ff00, 0xffff00, 0x5c5cff, 0xff00ff, 0x00ffff, 0xffffff};
        for (int i = 0; i < 16; i++) {
            palette[i] = 0xff000000 | base[i];
        }
        int[] steps = {0, 95, 135, 175, 215, 255};
        // 216 colours form a 6x6x6 cube with i = 36r + 6g + b: palette[196] is i 180, so r takes
        // step 5 and g and b step 0, giving 0xffff0000.
        for (int i = 0; i < 216; i++) {
            palette[16 + i] = 0xff000000 | (steps[i / 36] << 16) | (steps[(i / 6) % 6] << 8) | steps[i % 6];
        }
        // 24 greys from 8 to 238 in steps of 10 fill entries 232..255.
        for (int i = 0; i < 24; i++) {
            int v = 8 + i * 10;
            palette[232 + i] = 0xff000000 | (v << 16) | (v << 8) | v;
        }
    }

    public int getRows() {
        return rows;
    }

    public int getColumns() {
        return cols;
    }

    public int getScrollbackRows() {
        // The alternate screen has no scrollback, so none is offered while it is shown.
        return screen == altScreen ? 0 : historyCount;
    }

    public boolean isAltScreen() {
        return screen == altScreen;
    }

    public int getCursorRow() {
        return cursorRow;
    }

    public int getCursorCol() {
        return cursorCol;
    }

    public boolean isCursorVisible() {
        return cursorVisible;
    }

    /** Row by terminal row number, negative rows from the scrollback; null outside. */
    Line getLine(int row) {
        if (row >= 0) {
            return row < rows ? screen[row] : null;
        }
        if (screen == altScreen) {
            return null;
        }
        // Example: with historyCount 5, row -1 is index 4 (the newest), row -5 index 0 (the
        // oldest) and row -6 gives null.
        int index = historyCount + row;
        if (index < 0) {
            return null;
        }
        return history[(historyStart + index) % history.length];
    }

    private void pushHistory(Line line) {
        if (scrollbackLimit <= 0) {
            return;
        }
        // The ring is allocated when the first line scrolls off, so a screen that never scrolls
        // allocates none.
        if (history == null) {
            history = new Line[scrollbackLimit];
        }
        // When full, the oldest line is overwritten and start moves on: with a limit of 3, four
        // pushes leave start 1 and count 3.
        if (historyCount == history.length) {
            history[historyStart] = line;
            historyStart = (historyStart + 1) % history.length;
        } else {
            history[(historyStart + historyCount) % history.length] = line;
            historyCount++;
        }
    }

    // ---------------------------------------------------------------------------------------
    // input

    public void append(byte[] data, int off, int len) {
        for (int i = off; i < off + len; i++) {
            int b = data[i] & 0xff;
            // Example: E2 94 80 gives 2, then (2 << 6) | 0x14, then that << 6 | 0, which is
            // U+2500.
            if (utf8Remaining > 0) {
                if ((b & 0xc0) == 0x80) {
                    utf8Codepoint = (utf8Codepoint << 6) | (b & 0x3f);
                    if (--utf8Remaining == 0) {
                        // A value above U+10FFFF, possible with a 4-byte lead, becomes U+FFFD.
                        process(utf8Codepoint <= Character.MAX_CODE_POINT ? utf8Codepoint : 0xfffd);
                    }
                    continue;
                }
                // A byte that is not a continuation cuts the sequence short: U+FFFD is shown and
                // the byte is then decoded on its own.
                utf8Remaining = 0;
                process(0xfffd);
            }
            if (b < 0x80) {
                process(b);
            } else if ((b & 0xe0) == 0xc0) {
                utf8Codepoint = b & 0x1f;
                utf8Remaining = 1;
            } else if ((b & 0xf0) == 0xe0) {
                utf8Codepoint = b & 0x0f;
                utf8Remaining = 2;
            } else if ((b & 0xf8) == 0xf0) {
                utf8Codepoint = b & 0x07;
                utf8Remaining = 3;
            } else {
                // Stray continuation bytes and leads F8..FF each become U+FFFD.
                process(0xfffd);
            }
        }
    }

    private void process(int c) {
        // C0 controls act in every state except inside strings.
        if (c < 0x20 && state != OSC && state != STRING && state != OSC_ESC && state != STRING_ESC) {
            if (c == 0x1b) {
                startEscape();
            } else if (c == 0x18 || c == 0x1a) {
                state = GROUND;
            } else {
                control(c);
            }
            return;
        }
        switch (state) {
            case GROUND:
                // DEL prints nothing on the ground state.
                if (c == 0x7f) {
                    return;
                }
                print(c);
                break;
            case ESCAPE:
                escape(c);
                break;
            case CHARSET:
                if (charsetTarget == 0) {
                    g0 = c;
                } else {
                    g1 = c;
                }
                state = GROUND;
                break;
            case ESC_HASH:
                if (c == '8') {
                    // DECALN: fill the screen with E
                    for (int r = 0; r < rows; r++) {
                        Line line = screen[r];
                        Arrays.fill(line.text, 'E');
                        Arrays.fill(line.style, 0L);
                    }
                    damage(0, rows, 0, cols);
                }
                state = GROUND;
                break;
            case CSI:
                csiChar(c);
                break;
            case OSC:
                // BEL or ESC \ ends an OSC; text past 4096 chars is dropped, but the string still
                // ends normally.
                if (c == 0x07) {
                    osc();
                    state = GROUND;
                } else if (c == 0x1b) {
                    state = OSC_ESC;
                } else if (oscText.length() < 4096) {
                    oscText.appendCodePoint(c);
                }
                break;
            case OSC_ESC:
                // ESC \ ends the string; any other character starts a new escape.
                osc();
                if (c == '\\') {
                    state = GROUND;
                } else {
                    startEscape();
                    process(c);
                }
                break;
            // DCS, SOS, PM and APC strings are skipped whole.
            case STRING:
                if (c == 0x07) {
                    state = GROUND;
                } else if (c == 0x1b) {
                    state = STRING_ESC;
                }
                break;
            case STRING_ESC:
                if (c == '\\') {
                    state = GROUND;
                } else {
                    startEscape();
                    process(c);
                }
                break;
            default:
                state = GROUND;
                break;
        }
    }

    private void startEscape() {
        state = ESCAPE;
        intermediate = 0;
    }

    private void control(int c) {
        switch (c) {
            case 0x07:
                owner.onBell();
                break;
            case 0x08:
                // BS at column 0 stays put, but setCursor clears a pending wrap either way.
                if (cursorCol > 0) {
                    setCursor(cursorRow, cursorCol - 1);
                } else {
                    setCursor(cursorRow, 0);
                }
                break;
            case 0x09:
                tab(1);
                break;
            // LF, VT and FF all act as a line feed; only in newline mode (LNM) do they also return
            // to column 0.
            case 0x0a:
            case 0x0b:
            case 0x0c:
                lineFeed();
                if (newLineMode) {
                    setCursor(cursorRow, 0);
                }
                break;
            case 0x0d:
                setCursor(cursorRow, 0);
                break;
            case 0x0e:
                shift = 1;
                break;
            case 0x0f:
                shift = 0;
                break;
            default:
                break;
        }
    }

    private void escape(int c) {
        // The state falls back to GROUND first, so a byte not listed ends the escape with no
        // effect.
        state = GROUND;
        switch (c) {
            case '[':
                state = CSI;
                paramCount = 0;
                paramStarted = false;
                privateMarker = 0;
                intermediate = 0;
                // Every parameter starts as not given, so defaults apply until digits arrive.
                Arrays.fill(params, -1);
                break;
            case ']':
                state = OSC;
                oscText.setLength(0);
                break;
            case 'P':
            case 'X':
            case '^':
            case '_':
                state = STRING;
                break;
            case '(':
                state = CHARSET;
                charsetTarget = 0;
                break;
            case ')':
                state = CHARSET;
                charsetTarget = 1;
                break;
            case '*':
            case '+':
            case '-':
            case '.':
            case '/':
                // G2/G3 designations are read and ignored
                state = CHARSET;
                charsetTarget = 2;
                break;
            case '#':
                state = ESC_HASH;
                break;
            case '7':
                saveCursor();
                break;
            case '8':
                restoreCursor();
                break;
            case 'D':
                lineFeed();
                break;
            case 'E':
                lineFeed();
                setCursor(cursorRow, 0);
                break;
            // HTS sets a tab stop at the cursor column.
            case 'H':
                if (cursorCol < cols) {
                    tabStops[cursorCol] = true;
                }
                break;
            case 'M':
                reverseIndex();
                break;
            case 'c':
                reset();
                break;
            case '=':
                appKeypad = true;
                break;
            case '>':
                appKeypad = false;
                break;
            case '\\':
                break;
            default:
                break;
        }
    }

    private void csiChar(int c) {
        // Example: for CSI 12;5H the digits give params[0] = 12, ';' moves to slot 1, '5' gives 5,
        // and H with paramStarted makes paramCount 2. CSI ;5H leaves params[0] at -1, so its
        // default applies.
        if (c >= '0' && c <= '9') {
            if (paramCount < params.length) {
                int v = params[paramCount] < 0 ? 0 : params[paramCount];
                // Values are capped at 99999, so a long run of digits cannot overflow.
                params[paramCount] = Math.min(v * 10 + (c - '0'), 99999);
                paramStarted = true;
            }
        } else if (c == ';' || c == ':') {
            // ':' counts as a separator just like ';', so 38:5:196 reads the same as 38;5;196.
            if (paramCount < params.length - 1) {
                paramCount++;
            }
            paramStarted = true;
        } else if (c >= 0x3c && c <= 0x3f) {
            privateMarker = c;
        } else if (c >= 0x20 && c <= 0x2f) {
            intermediate = c;
        } else if (c >= 0x40 && c <= 0x7e) {
            if (paramStarted) {
                paramCount++;
            }
            state = GROUND;
            csi(c);
        } else {
            // Any other byte, DEL for one, abandons the sequence.
            state = GROUND;
        }
    }

    private int param(int i, int def) {
        if (i >= paramCount || params[i] < 0) {
            return def;
        }
        return params[i];
    }

    /** Parameter where 0 counts as 1. */
    private int count(int i) {
        return Math.max(1, param(i, 1));
    }

    private void csi(int c) {
        // With '?' only DEC modes and the two erases are handled; ?J and ?K erase just as J and K
        // do.
        if (privateMarker == '?') {
            switch (c) {
                case 'h':
                case 'l':
                    for (int i = 0; i < Math.max(1, paramCount); i++) {
                        setDecMode(param(i, 0), c == 'h');
                    }
                    break;
                case 'J':
                    eraseInDisplay(param(0, 0));
                    break;
                case 'K':
                    eraseInLine(param(0, 0));
                    break;
                default:
                    break;
            }
            return;
        }
        if (privateMarker == '>') {
            if (c == 'c') {
                // The secondary device attributes reply is fixed.
                reply("\033[>0;100;0c");
            }
            return;
        }
        if (privateMarker != 0) {
            return;
        }
        // CSI ! p is a soft reset (DECSTR).
        if (intermediate == '!' && c == 'p') {
            softReset();
            return;
        }
        if (intermediate != 0) {
            // DECSCUSR (SP q) and other intermediate forms are read and ignored
            return;
        }
        switch (c) {
            case '@': {
                // Inserts blanks: the rest of the row shifts right and is lost at the edge. n is
                // capped at the columns left, so at column 78 of 80, CSI 5 @ blanks 78 and 79 and
                // copies nothing.
                int n = Math.min(count(0), cols - cursorCol);
                Line line = screen[cursorRow];
                System.arraycopy(line.text, cursorCol, line.text, cursorCol + n, cols - cursorCol - n);
                System.arraycopy(line.style, cursorCol, line.style, cursorCol + n, cols - cursorCol - n);
                line.clear(cursorCol, cursorCol + n, style);
                damage(cursorRow, cursorRow + 1, cursorCol, cols);
                break;
            }
            case 'A':
                // Cursor up stops at the region top when it starts at or below it, otherwise at
                // row 0: with scrollTop 5, CSI 10 A from row 7 lands on 5 and from row 3 on 0.
                setCursor(Math.max(cursorRow >= scrollTop ? scrollTop : 0, cursorRow - count(0)), cursorCol);
                break;
            case 'B':
            case 'e':
                // Cursor down works the same way against scrollBottom and the last row.
                setCursor(Math.min(cursorRow <= scrollBottom ? scrollBottom : rows - 1, cursorRow + count(0)), cursorCol);
                break;
            case 'C':
            case 'a':
                setCursor(cursorRow, Math.min(cols - 1, cursorCol + count(0)));
                break;
            case 'D':
                setCursor(cursorRow, Math.max(0, cursorCol - count(0)));
                break;
            case 'E':
                setCursor(Math.min(scrollBottom, cursorRow + count(0)), 0);
                break;
            case 'F':
                setCursor(Math.max(scrollTop, cursorRow - count(0)), 0);
                break;
            case 'G':
            case '`':
                // The 1-based column is capped at cols, so CSI 200 G lands on the last column.
                setCursor(cursorRow, Math.min(cols, count(0)) - 1);
                break;
            case 'H':
            case 'f':
                // Row then column, 1-based and relative to the region in origin mode; 0 or a
                // missing value means 1.
                moveTo(count(0) - 1, count(1) - 1);
                break;
            case 'I':
                tab(count(0));
                break;
            case 'J':
                eraseInDisplay(param(0, 0));
                break;
            case 'K':
                eraseInLine(param(0, 0));
                break;
            case 'L':
                // Inserting and deleting lines only act with the cursor inside the region, and
                // both end at column 0.
                if (cursorRow >= scrollTop && cursorRow <= scrollBottom) {
                    scrollDown(cursorRow, scrollBottom, count(0));
                    setCursor(cursorRow, 0);
                }
                break;
            case 'M':
                if (cursorRow >= scrollTop && cursorRow <= scrollBottom) {
                    scrollUpRegion(cursorRow, scrollBottom, count(0), false);
                    setCursor(cursorRow, 0);
                }
                break;
            case 'P': {
                // Deletes characters: the rest of the row shifts left, and n cells at the right
                // edge are blanked with the current background.
                int n = Math.min(count(0), cols - cursorCol);
                Line line = screen[cursorRow];
                System.arraycopy(line.text, cursorCol + n, line.text, cursorCol, cols - cursorCol - n);
                System.arraycopy(line.style, cursorCol + n, line.style, cursorCol, cols - cursorCol - n);
                line.clear(cols - n, cols, style);
                damage(cursorRow, cursorRow + 1, cursorCol, cols);
                break;
            }
            case 'S':
                // Lines scrolled up here reach the scrollback only under the conditions
                // scrollUpRegion checks.
                scrollUpRegion(scrollTop, scrollBottom, count(0), true);
                break;
            case 'T':
                scrollDown(scrollTop, scrollBottom, count(0));
                break;
            case 'X': {
                // ECH blanks cells in place without shifting the row.
                int n = Math.min(count(0), cols - cursorCol);
                screen[cursorRow].clear(cursorCol, cursorCol + n, style);
                damage(cursorRow, cursorRow + 1, cursorCol, cursorCol + n);
                break;
            }
            case 'Z': {
                // Backward tab: each step moves left to the previous stop, ending at column 0.
                int n = count(0);
                int col = cursorCol;
                while (n-- > 0 && col > 0) {
                    col--;
                    while (col > 0 && !tabStops[col]) {
                        col--;
                    }
                }
                setCursor(cursorRow, col);
                break;
            }
            case 'b': {
                int n = count(0);
                // The repeat count is capped at one screenful, so a huge count does bounded work.
                for (int i = 0; i < n && i < cols * rows; i++) {
                    print(lastPrinted);
                }
                break;
            }
            case 'c':
                // Primary device attributes are answered only for a missing or 0 parameter.
                if (param(0, 0) == 0) {
                    reply("\033[?1;2c");
                }
                break;
            case 'd':
                // VPA goes through moveTo, so the row is relative to the region in origin mode.
                moveTo(count(0) - 1, cursorCol);
                break;
            case 'g': {
                int mode = param(0, 0);
                // Mode 0 clears the stop at the cursor, 3 clears all stops.
                if (mode == 0 && cursorCol < cols) {
                    tabStops[cursorCol] = false;
                } else if (mode == 3) {
                    Arrays.fill(tabStops, false);
                }
                break;
            }
            case 'h':
            case 'l':
                for (int i = 0; i < Math.max(1, paramCount); i++) {
                    int mode = param(i, 0);
                    // Only insert mode (4) and newline mode (20) are kept among the ANSI modes.
                    if (mode == 4) {
                        insertMode = c == 'h';
                    } else if (mode == 20) {
                        newLineMode = c == 'h';
                    }
                }
                break;
            case 'm':
                selectGraphicRendition();
                break;
            case 'n':
                if (param(0, 0) == 5) {
                    reply("\033[0n");
                } else if (param(0, 0) == 6) {
                    // In origin mode the row is reported relative to scrollTop: cursor row 9 at
                    // column 0 with scrollTop 4 replies ESC [ 6 ; 1 R.
                    int row = originMode ? cursorRow - scrollTop : cursorRow;
                    reply("\033[" + (row + 1) + ";" + (cursorCol + 1) + "R");
                }
                break;
            case 'r': {
                int top = count(0) - 1;
                // A missing or 0 bottom means the last row. With 24 rows, CSI 5;20 r sets rows
                // 4..19; a region whose top is not above its bottom is ignored, and a valid one
                // homes the cursor.
                int bottom = Math.min(rows, param(1, rows) == 0 ? rows : param(1, rows)) - 1;
                if (top < bottom) {
                    scrollTop = top;
                    scrollBottom = bottom;
                    moveTo(0, 0);
                }
                break;
            }
            case 's':
                saveCursor();
                break;
            case 'u':
                restoreCursor();
                break;
            default:
                // window operations (t) and other sequences are read and ignored
                break;
        }
    }

    private void setDecMode(int mode, boolean on) {
        switch (mode) {
            case 1:
                appCursorKeys = on;
                break;
            case 5:
                if (reverseVideo != on) {
                    reverseVideo = on;
                    damage(0, rows, 0, cols);
                }
                break;
            case 6:
                originMode = on;
                // Homes the cursor to the origin just selected.
                moveTo(0, 0);
                break;
            case 7:
                autoWrap = on;
                break;
            case 9:
                // Turning any mouse mode off clears mouseMode whatever mode was set, so ?1002l
                // also ends 1003 tracking.
                mouseMode = on ? 9 : 0;
                break;
            case 12:
                cursorBlink = on;
                break;
            case 25:
                if (cursorVisible != on) {
                    cursorVisible = on;
                    // A visibility change reaches the view as a cursor move to the same cell.
                    owner.onMoveCursor(cursorRow, cursorCol, cursorRow, cursorCol, on ? 1 : 0);
                }
                break;
            case 1000:
            case 1002:
            case 1003:
                mouseMode = on ? mode : 0;
                break;
            case 1006:
                mouseSgr = on;
                break;
            case 2004:
                bracketedPaste = on;
                break;
            case 47:
            case 1047:
                // 47 switches without clearing; 1047 clears the alternate screen on entry.
                setAltScreen(on, mode == 1047);
                break;
            case 1048:
                if (on) {
                    saveCursor();
                } else {
                    restoreCursor();
                }
                break;
            case 1049:
                if (on) {
                    // 1049 saves the cursor before entering the cleared alternate screen and
                    // restores it after leaving, so the main screen's cursor comes back.
                    saveCursor();
                    setAltScreen(true, true);
                } else {
                    setAltScreen(false, false);
                    restoreCursor();
                }
                break;
            default:
                break;
        }
    }

    private void setAltScreen(boolean on, boolean clear) {
        Line[] target = on ? altScreen : mainScreen;
        // Switching to the screen already shown does nothing, so a repeated 1049 set does not
        // clear it again.
        if (screen == target) {
            return;
        }
        screen = target;
        if (on && clear) {
            for (Line line : altScreen) {
                // The cleared screen takes the current background.
                line.clear(0, cols, style);
                line.wrapped = false;
            }
        }
        damage(0, rows, 0, cols);
    }

    private void selectGraphicRendition() {
        // CSI m with no parameters resets like CSI 0 m.
        if (paramCount == 0) {
            style = 0L;
            return;
        }
        for (int i = 0; i < paramCount; i++) {
            int p = param(i, 0);
            switch (p) {
                case 0:
                    style = 0L;
                    break;
                case 1:
                    setFlag(BOLD, true);
                    break;
                case 2:
                    setFlag(DIM, true);
                    break;
                case 3:
                    setFlag(ITALIC, true);
                    break;
                case 4:
                    setFlag(UNDERLINE, true);
                    break;
                case 5:
                case 6:
                    setFlag(BLINK, true);
                    break;
                case 7:
                    setFlag(REVERSE, true);
                    break;
                case 8:
                    setFlag(INVISIBLE, true);
                    break;
                case 9:
                    setFlag(STRIKE, true);
                    break;
                case 21:
                case 24:
                    setFlag(UNDERLINE, false);
                    break;
                case 22:
                    setFlag(BOLD | DIM, false);
                    break;
                case 23:
                    setFlag(ITALIC, false);
                    break;
                case 25:
                    setFlag(BLINK, false);
                    break;
                case 27:
                    setFlag(REVERSE, false);
                    break;
                case 28:
                    setFlag(INVISIBLE, false);
                    break;
                case 29:
                    setFlag(STRIKE, false);
                    break;
                case 38:
                case 48: {
                    int color = -1;
                    // Example: 38;5;196 stores code 197 (palette index plus one), and
                    // 48;2;255;128;0 stores COLOR_RGB | 0xff8000. Each RGB part is masked to one
                    // byte.
                    int kind = param(i + 1, -1);
                    if (kind == 5) {
                        int index = param(i + 2, -1);
                        if (index >= 0 && index < 256) {
                            color = index + 1;
                        }
                        // The index is skipped even when it was out of range and no colour is set.
                        i += 2;
                    } else if (kind == 2) {
                        int r = param(i + 2, 0) & 0xff;
                        int g = param(i + 3, 0) & 0xff;
                        int b = param(i + 4, 0) & 0xff;
                        color = COLOR_RGB | (r << 16) | (g << 8) | b;
                        i += 4;
                    } else {
                        // An unknown colour kind skips all remaining parameters.
                        i = paramCount;
                    }
                    if (color >= 0) {
                        if (p == 38) {
                            setForeground(color);
                        } else {
                            setBackground(color);
                        }
                    }
                    break;
                }
                case 39:
                    setForeground(0);
                    break;
                case 49:
                    setBackground(0);
                    break;
                default:
                    if (p >= 30 && p <= 37) {
                        // 30..37 give codes 1..8 and 90..97 give 9..16, that is palette 0..15 plus
                        // one; backgrounds follow the same scheme.
                        setForeground(p - 30 + 1);
                    } else if (p >= 40 && p <= 47) {
                        setBackground(p - 40 + 1);
                    } else if (p >= 90 && p <= 97) {
                        setForeground(p - 90 + 8 + 1);
                    } else if (p >= 100 && p <= 107) {
                        setBackground(p - 100 + 8 + 1);
                    }
                    break;
            }
        }
    }

    private void setFlag(int flag, boolean on) {
        // Flags sit from bit 52 up, above both colour codes.
        long bits = (long) flag << 52;
        style = on ? style | bits : style & ~bits;
    }

    private void setForeground(int code) {
        style = (style & ~(long) COLOR_MASK) | code;
    }

    private void setBackground(int code) {
        style = (style & ~((long) COLOR_MASK << 26)) | ((long) code << 26);
    }

    private void osc() {
        String text = oscText.toString();
        int semi = text.indexOf(';');
        // Only OSC 0 and 2 set the title: "2;vim" gives "vim". Other codes, and text with no ';'
        // after a code, are dropped.
        if (semi > 0) {
            String code = text.substring(0, semi);
            if ("0".equals(code) || "2".equals(code)) {
                title = text.substring(semi + 1);
            }
        }
        oscText.setLength(0);
    }

    private void reply(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // Replies go straight to the program's input through the owner, on whatever thread is
        // feeding output.
        owner.writeToPty(bytes, bytes.length);
    }

    // ---------------------------------------------------------------------------------------
    // screen operations

    private void print(int c) {
        int charset = shift == 0 ? g0 : g1;
        // In DEC special graphics, 0x5f..0x7e look up DEC_GRAPHICS at c - 0x5f.
        if (charset == '0' && c >= 0x5f && c <= 0x7e) {
            c = DEC_GRAPHICS[c - 0x5f];
        }
        int width = width(c);
        if (width == 0) {
            // combining marks are not kept
            return;
        }
        // A pending wrap happens before the next character: the row is marked wrapped so getText
        // joins it to the next, and the cursor goes to column 0 of the following row.
        if (pendingWrap && autoWrap) {
            screen[cursorRow].wrapped = true;
            lineFeed();
            setCursor(cursorRow, 0);
        }
        // A wide character cannot start in the last column: with autowrap that column is blanked
        // and the character goes to the next row; without it the character takes one cell and no
        // tail is written.
        if (width == 2 && cursorCol == cols - 1) {
            if (autoWrap) {
                screen[cursorRow].clear(cursorCol, cols, style);
                screen[cursorRow].wrapped = true;
                lineFeed();
                setCursor(cursorRow, 0);
            } else {
                width = 1;
            }
        }
        Line line = screen[cursorRow];
        int col = cursorCol;
        if (insertMode) {
            // Insert mode shifts the rest of the row right by the width, losing cells at the edge.
            int n = Math.min(width, cols - col);
            System.arraycopy(line.text, col, line.text, col + n, cols - col - n);
            System.arraycopy(line.style, col, line.style, col + n, cols - col - n);
        }
        // Writing over half of a wide character clears its other half.
        if (line.text[col] == WIDE_TAIL && col > 0) {
            line.text[col - 1] = ' ';
        }
        int last = col + width - 1;
        if (last + 1 < cols && line.text[last + 1] == WIDE_TAIL) {
            line.text[last + 1] = ' ';
        }
        line.text[col] = c;
        line.style[col] = style;
        if (width == 2) {
            line.text[col + 1] = WIDE_TAIL;
            line.style[col + 1] = style;
        }
        lastPrinted = c;
        // Insert mode damages up to the row end, since everything right of the cursor moved.
        damage(cursorRow, cursorRow + 1, col, insertMode ? cols : col + width);
        int next = col + width;
        if (next >= cols) {
            setCursor(cursorRow, cols - 1);
            // Past the last column the cursor stays on it with pendingWrap set after setCursor,
            // which would clear it: in 80 columns a character at column 79 leaves the cursor at
            // 79, and the next one wraps.
            pendingWrap = autoWrap;
        } else {
            setCursor(cursorRow, next);
        }
    }

    private void tab(int n) {
        int col = cursorCol;
        // Moves n stops right and ends at the last column if no stop remains: from column 3 with
        // stops at 8 and 16, tab(1) gives 8 and tab(2) gives 16.
        while (n-- > 0 && col < cols - 1) {
            col++;
            while (col < cols - 1 && !tabStops[col]) {
                col++;
            }
        }
        setCursor(cursorRow, col);
    }

    private void lineFeed() {
        // At the region bottom the region scrolls; elsewhere the cursor moves down, as far as the
        // last row, without scrolling, and the column is kept.
        if (cursorRow == scrollBottom) {
            scrollUpRegion(scrollTop, scrollBottom, 1, true);
        } else if (cursorRow < rows - 1) {
            setCursor(cursorRow + 1, cursorCol);
        }
    }

    private void reverseIndex() {
        // Reverse index mirrors lineFeed at the region top.
        if (cursorRow == scrollTop) {
            scrollDown(scrollTop, scrollBottom, 1);
        } else if (cursorRow > 0) {
            setCursor(cursorRow - 1, cursorCol);
        }
    }

    /**
     * Moves rows top..bottom up by n. Lines leaving the top of a full-width region that starts
     * at the top of the main screen go to the scrollback.
     */
    private void scrollUpRegion(int top, int bottom, int n, boolean toScrollback) {
        n = Math.min(n, bottom - top + 1);
        // Lines go to the scrollback only when scrolling from row 0 of the main screen; such a
        // line leaves the screen for good and a fresh one takes its place, otherwise the same Line
        // is blanked and reused at the bottom.
        boolean keep = toScrollback && top == 0 && screen == mainScreen && scrollbackLimit > 0;
        for (int i = 0; i < n; i++) {
            Line gone = screen[top];
            System.arraycopy(screen, top + 1, screen, top, bottom - top);
            if (keep) {
                pushHistory(gone);
                gone = new Line(cols, style);
            } else {
                gone.clear(0, cols, style);
                gone.wrapped = false;
            }
            screen[bottom] = gone;
        }
        // Lets the view move rows top+n..bottom up to top before redrawing, ends exclusive:
        // scrolling 24 rows by 1 moves source rows 1..24 to 0..23. When n equals the region height
        // the move is empty.
        owner.onMoveRect(top, bottom + 1 - n, 0, cols, top + n, bottom + 1, 0, cols);
        damage(top, bottom + 1, 0, cols);
    }

    /**
     * The bottom lines are blanked and reused at the top, and nothing goes to the scrollback.
     */
    private void scrollDown(int top, int bottom, int n) {
        n = Math.min(n, bottom - top + 1);
        for (int i = 0; i < n; i++) {
            Line gone = screen[bottom];
            System.arraycopy(screen, top, screen, top + 1, bottom - top);
            gone.clear(0, cols, style);
            gone.wrapped = false;
            screen[top] = gone;
        }
        owner.onMoveRect(top + n, bottom + 1, 0, cols, top, bottom + 1 - n, 0, cols);
        damage(top, bottom + 1, 0, cols);
    }

    private void eraseInDisplay(int mode) {
        // Mode 0 erases from the cursor to the end, mode 1 from the start through the cursor cell,
        // mode 2 everything; mode 3 only empties the main scrollback, keeping its array for reuse.
        switch (mode) {
            case 0:
                eraseInLine(0);
                for (int r = cursorRow + 1; r < rows; r++) {
                    screen[r].clear(0, cols, style);
                    screen[r].wrapped = false;
                }
                damage(cursorRow, rows, 0, cols);
                break;
            case 1:
                for (int r = 0; r < cursorRow; r++) {
                    screen[r].clear(0, cols, style);
                    screen[r].wrapped = false;
                }
                eraseInLine(1);
                damage(0, cursorRow + 1, 0, cols);
                break;
            case 2:
                for (int r = 0; r < rows; r++) {
                    screen[r].clear(0, cols, style);
                    screen[r].wrapped = false;
                }
                damage(0, rows, 0, cols);
                break;
            case 3:
                if (screen == mainScreen) {
                    historyCount = 0;
                    historyStart = 0;
                }
                damage(0, rows, 0, cols);
                break;
            default:
                break;
        }
    }

    private void eraseInLine(int mode) {
        Line line = screen[cursorRow];
        switch (mode) {
            case 0:
                line.clear(cursorCol, cols, style);
                line.wrapped = false;
                break;
            case 1:
                // Mode 1 keeps the wrapped flag, since the end of the row is untouched.
                line.clear(0, Math.min(cols, cursorCol + 1), style);
                break;
            case 2:
                line.clear(0, cols, style);
                line.wrapped = false;
                break;
            default:
                // An unknown mode returns before clearing pendingWrap or reporting damage.
                return;
        }
        pendingWrap = false;
        damage(cursorRow, cursorRow + 1, 0, cols);
    }

    /** Cursor position relative to the origin (the scroll region in origin mode). */
    private void moveTo(int row, int col) {
        // Example: in origin mode with region 5..10, moveTo(20, 0) lands on row 10.
        int top = originMode ? scrollTop : 0;
        int bottom = originMode ? scrollBottom : rows - 1;
        setCursor(Math.max(top, Math.min(bottom, top + row)), Math.max(0, Math.min(cols - 1, col)));
    }

    private void setCursor(int row, int col) {
        int oldRow = cursorRow;
        int oldCol = cursorCol;
        cursorRow = Math.max(0, Math.min(rows - 1, row));
        cursorCol = Math.max(0, Math.min(cols - 1, col));
        // Every cursor move, even to the same cell, cancels a pending wrap; the view hears only of
        // real moves.
        pendingWrap = false;
        if (oldRow != cursorRow || oldCol != cursorCol) {
            owner.onMoveCursor(oldRow, oldCol, cursorRow, cursorCol, cursorVisible ? 1 : 0);
        }
    }

    private void saveCursor() {
        savedRow = cursorRow;
        savedCol = cursorCol;
        savedStyle = style;
        savedOriginMode = originMode;
        savedPendingWrap = pendingWrap;
        savedG0 = g0;
        savedG1 = g1;
        savedShift = shift;
    }

    private void restoreCursor() {
        style = savedStyle;
        originMode = savedOriginMode;
        g0 = savedG0;
        g1 = savedG1;
        shift = savedShift;
        // pendingWrap is put back after setCursor, which clears it.
        setCursor(savedRow, savedCol);
        pendingWrap = savedPendingWrap;
    }

    /**
     * A soft reset keeps the screen contents, the shown screen, tab stops, mouse, paste, reverse
     * video and newline modes.
     */
    private void softReset() {
        cursorVisible = true;
        originMode = false;
        autoWrap = true;
        insertMode = false;
        appCursorKeys = false;
        appKeypad = false;
        scrollTop = 0;
        scrollBottom = rows - 1;
        style = 0L;
        g0 = g1 = 'B';
        shift = 0;
        savedRow = savedCol = 0;
        savedStyle = 0L;
    }

    private void reset() {
        softReset();
        newLineMode = false;
        bracketedPaste = false;
        mouseMode = 0;
        mouseSgr = false;
        reverseVideo = false;
        // A full reset returns to the main screen and clears it and its scrollback; the alternate
        // screen keeps its contents until it is next cleared.
        screen = mainScreen;
        historyCount = 0;
        historyStart = 0;
        for (Line line : mainScreen) {
            line.clear(0, cols, 0L);
            line.wrapped = false;
        }
        resetTabStops();
        setCursor(0, 0);
        damage(0, rows, 0, cols);
    }

    private void damage(int startRow, int endRow, int startCol, int endCol) {
        owner.onDamage(startRow, endRow, startCol, endCol);
    }

    // ---------------------------------------------------------------------------------------
    // size

    public void resize(int newRows, int newCols) {
        newRows = Math.max(1, newRows);
        newCols = Math.max(1, newCols);
        if (newRows == rows && newCols == cols) {
            return;
        }
        boolean alt = screen == altScreen;
        // Widths change in place on every line, scrollback included; nothing is rewrapped.
        if (newCols != cols) {
            for (Line line : mainScreen) {
                line.resize(newCols);
            }
            for (Line line : altScreen) {
                line.resize(newCols);
            }
            for (int i = 0; i < historyCount; i++) {
                history[(historyStart + i) % history.length].resize(newCols);
            }
        }
        if (newRows != rows) {
            // Shrinking keeps the cursor row on screen: rows above it go to the scrollback.
            int shift = Math.max(0, cursorRow - (newRows - 1));
            mainScreen = resizeScreen(mainScreen, newRows, newCols, alt ? 0 : shift, true);
            altScreen = resizeScreen(altScreen, newRows, newCols, alt ? shift : 0, false);
            cursorRow -= shift;
        }
        screen = alt ? altScreen : mainScreen;
        rows = newRows;
        cols = newCols;
        // The scroll region resets to the whole screen.
        scrollTop = 0;
        scrollBottom = rows - 1;
        boolean[] oldTabs = tabStops;
        resetTabStops();
        // Old stops carry over where columns remain; added columns get the default stop every 8.
        System.arraycopy(oldTabs, 0, tabStops, 0, Math.min(oldTabs.length, tabStops.length));
        cursorRow = Math.max(0, Math.min(rows - 1, cursorRow));
        cursorCol = Math.max(0, Math.min(cols - 1, cursorCol));
        // The saved cursor is clamped as well, so a later restore stays on screen.
        savedRow = Math.min(savedRow, rows - 1);
        savedCol = Math.min(savedCol, cols - 1);
        pendingWrap = false;
        damage(0, rows, 0, cols);
    }

    private Line[] resizeScreen(Line[] old, int newRows, int newCols, int shift, boolean main) {
        Line[] lines = new Line[newRows];
        // Only main-screen rows go to the scrollback; rows shifted off the alternate screen are
        // dropped.
        for (int i = 0; i < shift && i < old.length; i++) {
            if (main && scrollbackLimit > 0) {
                pushHistory(old[i]);
            }
        }
        for (int i = 0; i < newRows; i++) {
            int from = i + shift;
            lines[i] = from < old.length ? old[from] : new Line(newCols, 0L);
        }
        return lines;
    }

    // ---------------------------------------------------------------------------------------
    // reading

    /** Resolves a colour code of a style to ARGB. */
    private int color(int code, boolean foreground, boolean bold) {
        if (code == 0) {
            return foreground ? defaultForeground : defaultBackground;
        }
        if ((code & COLOR_RGB) != 0) {
            return 0xff000000 | (code & 0xffffff);
        }
        int index = code - 1;
        // Bold brightens palette 0..7 for the foreground: SGR 1;31 gives code 2, index 1, drawn as
        // palette[9] = 0xffff0000.
        if (bold && foreground && index < 8) {
            index += 8;
        }
        // The mask keeps the index inside the 256-entry palette.
        return palette[index & 0xff];
    }

    /**
     * Fills run with the cells of row from col up to the first change of style (or the end of
     * the row or of the run's capacity). Returns the number of columns read, 0 outside the
     * screen.
     */
    public int getCellRun(int row, int col, ScreenCell run) {
        run.charCount = 0;
        run.columnCount = 0;
        Line line = getLine(row);
        if (line == null || col >= line.text.length || col < 0) {
            return 0;
        }
        long first = line.style[col];
        int flags = (int) (first >>> 52);
        run.bold = (flags & BOLD) != 0;
        run.dim = (flags & DIM) != 0;
        run.italic = (flags & ITALIC) != 0;
        run.underline = (flags & UNDERLINE) != 0;
        run.blink = (flags & BLINK) != 0;
        // reverseVideo inverts the per-cell REVERSE flag, so a reversed cell shows normally on a
        // reversed screen.
        run.reverse = ((flags & REVERSE) != 0) != reverseVideo;
        run.invisible = (flags & INVISIBLE) != 0;
        run.strike = (flags & STRIKE) != 0;
        int fg = color((int) (first & COLOR_MASK), true, run.bold);
        int bg = color((int) ((first >>> 26) & COLOR_MASK), false, false);
        if (run.reverse) {
            int t = fg;
            fg = bg;
            bg = t;
        }
        run.foreground = fg;
        run.background = bg;
        int n = 0;
        int c = col;
        // The run ends at the first cell whose packed style differs; tail cells count as columns
        // but add no chars.
        while (c < line.text.length && n < run.cellCapacity && line.style[c] == first) {
            int cp = line.text[c];
            if (cp != WIDE_TAIL) {
                // Two chars are reserved per cell so a supplementary code point always fits; the
                // run may end here before reaching cellCapacity.
                if (run.charCount + 2 > run.chars.length) {
                    break;
                }
                run.charCount += Character.toChars(cp, run.chars, run.charCount);
            }
            c++;
            n++;
        }
        run.columnCount = n;
        return n;
    }

    /** Text of one cell (empty for the right half of a wide character). */
    public int getCodePoint(int row, int col) {
        Line line = getLine(row);
        if (line == null || col < 0 || col >= line.text.length) {
            return ' ';
        }
        // For the right half of a wide character this returns WIDE_TAIL, that is 0.
        return line.text[col];
    }

    /**
     * Text between two cells, both included; rows end with a newline unless they wrap into the
     * next one, and trailing blanks of a row are left out.
     */
    public String getText(int startRow, int startCol, int endRow, int endCol) {
        StringBuilder sb = new StringBuilder();
        for (int row = startRow; row <= endRow; row++) {
            Line line = getLine(row);
            // A row outside the screen and scrollback adds nothing, not even a newline.
            if (line == null) {
                continue;
            }
            int from = row == startRow ? Math.max(0, startCol) : 0;
            int to = row == endRow ? Math.min(line.text.length, endCol + 1) : line.text.length;
            int lineStart = sb.length();
            for (int c = from; c < to; c++) {
                int cp = line.text[c];
                if (cp != WIDE_TAIL) {
                    sb.appendCodePoint(cp);
                }
            }
            // A wrapped row joins the next one only if the range reaches its end; otherwise its
            // trailing spaces are trimmed and a newline follows, except after endRow. Unwrapped
            // rows "ls" and "foo" read in full give "ls\nfoo".
            boolean wraps = line.wrapped && to == line.text.length;
            if (!wraps) {
                int len = sb.length();
                while (len > lineStart && sb.charAt(len - 1) == ' ') {
                    len--;
                }
                sb.setLength(len);
                if (row < endRow) {
                    sb.append('\n');
                }
            }
        }
        return sb.toString();
    }

    /** Moves a column off the right half of a wide character, and into the row. */
    public int clampColumn(int row, int col) {
        Line line = getLine(row);
        if (line == null) {
            return Math.max(0, Math.min(cols - 1, col));
        }
        col = Math.max(0, Math.min(line.text.length - 1, col));
        // From the right half of a wide character the column steps back onto its left half.
        if (col > 0 && line.text[col] == WIDE_TAIL) {
            col--;
        }
        return col;
    }

    // ---------------------------------------------------------------------------------------

    static int width(int c) {
        // Every code point below U+0300 is one column wide, which skips the lookups for ASCII and
        // Latin-1.
        if (c < 0x300) {
            return 1;
        }
        if (c == 0x200b || (c >= 0x200c && c <= 0x200f) || c == 0xfeff) {
            return 0;
        }
        int type = Character.getType(c);
        // Zero-width and combining code points return 0, and print then drops them.
        if (type == Character.NON_SPACING_MARK || type == Character.ENCLOSING_MARK) {
            return 0;
        }
        // The listed East Asian, Hangul, fullwidth and emoji ranges take two columns, with U+303F
        // left narrow.
        if ((c >= 0x1100 && c <= 0x115f) || (c >= 0x2e80 && c <= 0xa4cf && c != 0x303f)
                || (c >= 0xac00 && c <= 0xd7a3) || (c >= 0xf900 && c <= 0xfaff)
                || (c >= 0xfe30 && c <= 0xfe4f) || (c >= 0xff00 && c <= 0xff60)
                || (c >= 0xffe0 && c <= 0xffe6) || (c >= 0x1f300 && c <= 0x1f64f)
                || (c >= 0x1f900 && c <= 0x1f9ff) || (c >= 0x20000 && c <= 0x3fffd)) {
            return 2;
        }
        return 1;
    }

    /** DEC special graphics for 0x5f..0x7e. */
    private static final int[] DEC_GRAPHICS = {
            ' ', 0x25c6, 0x2592, 0x2409, 0x240c, 0x240d, 0x240a, 0x00b0, 0x00b1, 0x2424, 0x240b,
            0x2518, 0x2510, 0x250c, 0x2514, 0x253c, 0x23ba, 0x23bb, 0x2500, 0x23bc, 0x23bd,
            0x251c, 0x2524, 0x2534, 0x252c, 0x2502, 0x2264, 0x2265, 0x03c0, 0x2260, 0x00a3,
            0x00b7};
}
