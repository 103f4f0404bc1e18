/*
 * Ties a TerminalEmulator to a program that a subclass runs. The subclass's start is called once,
 * from onAttached; output it hands to appendOutput is copied and fed to the emulator on the main
 * thread, and onProcessExit marks the session finished there, once, and tells the listener. The
 * emulator calls back through the package-private on* methods, which pass screen changes on to the
 * attached TerminalClient, while its replies go out through writeToPty, as do the mouse reports
 * built here from mouseMode and mouseSgr.
 */
package aterm.terminal;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One terminal session: the screen (TerminalEmulator) fed by the output of a program, and the
 * input typed into it. A subclass connects it to the program: start() starts it when the
 * session is first shown, writeToPty sends input, and the subclass hands output to
 * appendOutput and the end of the program to onProcessExit. The screen is only touched on the
 * main thread, where output is handed over.
 */
public abstract class AbstractTerminal {
    /** Lines kept above the screen. */
    public static final int SCROLLBACK_ROWS = 2000;

    /**
     * Shared by all sessions so each gets a distinct id, counting from 1.
     */
    private static final AtomicInteger nextId = new AtomicInteger(1);

    public final String id;
    /** Name given when the session was made; the title until one is set. */
    public String name;
    public String title;
    public TerminalClient client;
    public TerminalListener listener;
    /** A message to show once: when the session is shown (takeMessage), or as it ends. */
    public String message;
    public final TerminalEmulator emulator;
    private Handler handler;
    public boolean started;
    public boolean finished;
    public int exitCode;

    private int mouseRow;
    private int mouseCol;
    private int mouseButtons;

    /** Handler of the main thread, where output is handed over. */
    public final Handler getHandler() {
        // Made on first use; it always posts to the main looper, whatever thread asks for it.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    protected AbstractTerminal() {
        this.id = String.valueOf(nextId.getAndIncrement());
        // The screen is 24 rows by 80 columns until the first resize.
        this.emulator = new TerminalEmulator(this, 24, 80, SCROLLBACK_ROWS);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        // A title given with setTitle wins over name; the title a program sets through OSC stays
        // in the emulator (getWindowTitle) and is not used here.
        return title != null ? title : name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Starts the program of the session; output and its end come back through appendOutput and
     * onProcessExit.
     */
    protected abstract void start() throws IOException;

    /**
     * Sends input to the program.
     */
    public abstract void writeToPty(byte[] data, int len);

    /**
     * Tells the program the new size of the screen.
     */
    protected void onResize(int rows, int columns) {
    }

    /**
     * Ends the connection to the program.
     */
    protected void close() {
    }

    /**
     * Starts the session the first time it is shown; a failure is kept as the message to show
     * and closes the session.
     */
    public void onAttached() {
        if (started) {
            return;
        }
        // started is set before start runs, so a failed start is not retried on the next attach.
        started = true;
        try {
            start();
        } catch (Exception e) {
            // An exception with no message falls back to toString; onProcessExit(-1) then takes
            // the message and shows it as the session ends.
            message = e.getMessage() != null ? e.getMessage() : e.toString();
            onProcessExit(-1);
        }
    }

    /**
     * Returns the pending message once, or null.
     */
    public String takeMessage() {
        String text = message;
        message = null;
        return text;
    }

    /**
     * Output of the program; any thread may call it.
     */
    public final void appendOutput(byte[] data, int len) {
        // The bytes are copied at once because the caller may reuse data as soon as this returns,
        // before a posted append has run.
        final byte[] copy = new byte[len];
        System.arraycopy(data, 0, copy, 0, len);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            emulator.append(copy, 0, len);
        } else {
            getHandler().post(() -> emulator.append(copy, 0, copy.length));
        }
    }

    /**
     * The program has ended; any thread may call it. The listener is told on the main thread.
     */
    public final void onProcessExit(final int code) {
        Runnable end = () -> {
            // finished turns a second exit report into a no-op, e.g. finish after the program
            // already ended; it is only read and written on the main thread.
            if (finished) {
                return;
            }
            finished = true;
            exitCode = code;
            // A session that ends with a message (a failed login) shows it as its tab closes.
            com.dratenex.base.BaseApp.showToast(takeMessage());
            TerminalListener l = listener;
            if (l != null) {
                l.onTerminalClosed(this, code);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            end.run();
        } else {
            getHandler().post(end);
        }
    }

    /**
     * Closes the session and its program.
     */
    public void finish() {
        // close runs first; onProcessExit then reports the exitCode already stored, which is still
        // 0 if the program had not ended.
        close();
        onProcessExit(exitCode);
    }

    // screen

    public void resize(int columns, int rows) {
        // Sizes of zero or less are ignored; this method takes columns before rows, while
        // emulator.resize and onResize take rows first.
        if (columns <= 0 || rows <= 0) {
            return;
        }
        if (columns != emulator.getColumns() || rows != emulator.getRows()) {
            emulator.resize(rows, columns);
            // The program is told of a size only when it really changed.
            onResize(rows, columns);
        }
    }

    /**
     * Default text and background colours (ARGB).
     */
    public void setColors(int foreground, int background) {
        emulator.defaultForeground = foreground;
        emulator.defaultBackground = background;
        // The whole screen is marked damaged so the view redraws with the new defaults.
        onDamage(0, emulator.getRows(), 0, emulator.getColumns());
    }

    public int getForeground() {
        return emulator.defaultForeground;
    }

    public int getBackground() {
        return emulator.defaultBackground;
    }

    public int getRowCount() {
        return emulator.getRows();
    }

    public int getColumnCount() {
        return emulator.getColumns();
    }

    public int getScrollbackRows() {
        return emulator.getScrollbackRows();
    }

    public boolean isAltScreen() {
        return emulator.isAltScreen();
    }

    public int clampColumn(int row, int column) {
        return emulator.clampColumn(row, column);
    }

    public int getCellRun(int row, int column, ScreenCell run) {
        return emulator.getCellRun(row, column, run);
    }

    public String getText(int startRow, int startColumn, int endRow, int endColumn) {
        return emulator.getText(startRow, startColumn, endRow, endColumn);
    }

    public int getCursorRow() {
        return emulator.getCursorRow();
    }

    public int getCursorColumn() {
        return emulator.getCursorCol();
    }

    public boolean isCursorVisible() {
        return emulator.isCursorVisible();
    }

    public boolean isCursorBlink() {
        return emulator.cursorBlink;
    }

    public boolean isAppCursorKeys() {
        return emulator.appCursorKeys;
    }

    public boolean isBracketedPaste() {
        return emulator.bracketedPaste;
    }

    /** Title a program set (OSC 0 or 2), or null. */
    public String getWindowTitle() {
        return emulator.title;
    }

    // mouse

    public boolean isMouseTracking() {
        return emulator.mouseMode != 0;
    }

    public void setMousePosition(int row, int column) {
        int oldRow = mouseRow;
        int oldCol = mouseCol;
        // The position is clamped to the screen, so a pointer outside it reports the nearest cell.
        mouseRow = Math.max(0, Math.min(emulator.getRows() - 1, row));
        mouseCol = Math.max(0, Math.min(emulator.getColumns() - 1, column));
        // Motion is reported with a button held (1002) or always (1003).
        int mode = emulator.mouseMode;
        if ((oldRow != mouseRow || oldCol != mouseCol)
                && (mode == 1003 || (mode == 1002 && mouseButtons != 0))) {
            // The lowest held button is reported, coded 0 to 2 for buttons 1 to 3, or 3 when none
            // is held, and 32 is added to mark motion: left held gives 32, nothing held in mode
            // 1003 gives 35.
            int button = 3;
            for (int b = 1; b <= 3; b++) {
                if ((mouseButtons & (1 << b)) != 0) {
                    button = b - 1;
                    break;
                }
            }
            sendMouseReport(button + 32, true);
        }
    }

    /**
     * Reports a press or release of button (1 left, 2 middle, 3 right, 4 and 5 wheel) at the
     * mouse position, in the encoding the program asked for.
     */
    public void sendMouseButton(int button, boolean pressed) {
        int mode = emulator.mouseMode;
        if (mode == 0) {
            return;
        }
        if (button >= 1 && button <= 3) {
            // mouseButtons keeps bit 1 << button for each held button 1..3, so left is bit 2; it
            // is updated even when the release itself is not reported.
            mouseButtons = pressed ? mouseButtons | (1 << button) : mouseButtons & ~(1 << button);
        }
        // Buttons 1..3 become codes 0..2, and the wheel buttons 4 and 5 become 64 and 65.
        int code = button >= 4 ? 64 + button - 4 : button - 1;
        if (!pressed && (mode == 9 || button >= 4)) {
            // X10 mode and the wheel report presses only
            return;
        }
        sendMouseReport(code, pressed);
    }

    private void sendMouseReport(int code, boolean pressed) {
        String report;
        if (emulator.mouseSgr) {
            // SGR form with 1-based column then row, M for a press and m for a release: a left
            // press at row 0, column 4 gives ESC [ < 0 ; 5 ; 1 M.
            report = "\033[<" + code + ";" + (mouseCol + 1) + ";" + (mouseRow + 1) + (pressed ? "M" : "m");
        } else {
            // The legacy form cannot say which button was released, so every release sends 3.
            int b = pressed ? code : 3;
            // Coordinates stop at 223 so that 32 + 223 = 255 still fits in one byte.
            int x = Math.min(mouseCol + 1, 223);
            int y = Math.min(mouseRow + 1, 223);
            report = "\033[M" + (char) (32 + b) + (char) (32 + x) + (char) (32 + y);
            byte[] bytes = new byte[report.length()];
            // Each char is cast to one byte instead of being UTF-8 encoded, which would make
            // values from 128 up two bytes long. A left press at row 0, column 4 gives ESC [ M
            // followed by the bytes 32, 37 and 33.
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) report.charAt(i);
            }
            writeToPty(bytes, bytes.length);
            return;
        }
        byte[] bytes = report.getBytes(StandardCharsets.UTF_8);
        writeToPty(bytes, bytes.length);
    }

    // screen callbacks, passed on to the view

    void onDamage(int startRow, int endRow, int startCol, int endCol) {
        // The client is read once into a local; with no view attached, screen callbacks are
        // dropped.
        TerminalClient c = client;
        if (c != null) {
            c.onDamage(startRow, endRow, startCol, endCol);
        }
    }

    void onMoveRect(int destStartRow, int destEndRow, int destStartCol, int destEndCol,
                    int srcStartRow, int srcEndRow, int srcStartCol, int srcEndCol) {
        TerminalClient c = client;
        if (c != null) {
            c.onMoveRect(destStartRow, destEndRow, destStartCol, destEndCol,
                    srcStartRow, srcEndRow, srcStartCol, srcEndCol);
        }
    }

    void onMoveCursor(int oldRow, int oldCol, int row, int col, int visible) {
        TerminalClient c = client;
        if (c != null) {
            c.onMoveCursor(oldRow, oldCol, row, col, visible);
        }
    }

    void onBell() {
        TerminalClient c = client;
        if (c != null) {
            c.onBell();
        }
    }
}
