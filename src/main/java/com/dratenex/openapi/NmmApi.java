/*
 * Exposes editor, clipboard, file, dialog and network operations to Lua scripts through a global
 * object named nmm, plus a global table Nmm of integer constants. The constructor installs
 * indexFunction as the __index handler of nmm's metatable. Reading any key such as nmm.substr
 * yields a closure over luaFunction that carries the key as its upvalue, and calling that closure
 * dispatches by name to a method of this class. Concrete subclasses supply the context, editor
 * view, document, file, key sending and menu handling. Positions exchanged with Lua are index
 * positions, converted to and from the editor's native positions through Document with the line
 * character index made ready first. Dialogs, pickers, caret listeners and background tasks each
 * get a thread created from the calling Lua state, and that thread is handed to the listener or
 * task that handles the later result.
 */
package com.dratenex.openapi;

import app.archive.DispatchListener;
import app.files.AppExecutors;
import app.files.AppUtils;
import app.filechooser.FileChooserFragment;
import app.ui.util2.FileDescriptors;
import lua.LuaTables;
import app.picker.PickerDialogFragment;
import app.settings.ColorPickerDialog;
import app.tasks.DialogActionListener;
import app.tasks.DialogClickListener;
import app.tasks.HttpPostTask;
import app.tasks.NetworkTask;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import lua.bridge.JavaBridge;

import app.vfs.FilePath;
import app.vfs.FileSystemRegistry;

import com.google.android.material.textfield.TextInputLayout;
import com.dratenex.base.BaseApp;
import com.dratenex.nmm.TextCallback;
import com.dratenex.nmm.TextEditorPrefs;

import in.mfile.R;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;

import zendelor.Scintilla;

import mao.commons.jlua.CJFunction;
import mao.commons.jlua.LuaAndroid;
import mao.commons.jlua.LuaException;
import mao.commons.jlua.LuaState;
import mao.commons.jlua.UtilFunctions;
import commons.text.CaretListener;
import commons.text.Document;
import commons.text.SelectionUtils;
import commons.text.NativeSpannableText;
import commons.text.NativeUtils;
import commons.text.ScintillaView;
import commons.text.TextLayout;

/**
 * Base class for the script bridge; a subclass binds it to one editor screen and must be
 * constructed with the Lua state it should register into.
 */
public abstract class NmmApi {
    public static final String TAG = "nmmApi";

    /**
     * Numbered clipboard slots used when Lua passes a slot number above zero; zero or below means
     * the system clipboard. SparseArray keeps keys sorted, so getClipboards lists slots in
     * ascending slot order.
     */
    public final SparseArray<String> clipboards = new SparseArray<>();

    /**
     * Used for toasts, system services and dialogs; the color picker and file picker show nothing
     * unless this is an AppCompatActivity.
     */
    public abstract Context getContext();

    /**
     * May return null; getName and getPathName then return an empty string.
     */
    public abstract FilePath getFile();

    /**
     * Source of the native editor handle, text layout and editable text used by almost every
     * operation here, fetched fresh on each call.
     */
    public abstract ScintillaView getEditor();

    public abstract void sendKey(int key);

    public abstract void sendKeyMeta(int key, int meta);

    public abstract void bufferNext();

    public abstract void bufferPrev();

    public abstract void openFind();

    public abstract void openReplace();

    /**
     * Called from Lua with a required find string, a replace string defaulting to "", a boolean
     * and a mode defaulting to 0.
     */
    public abstract void execCommand(String find, String replace, boolean flags, int mode);

    /**
     * The compare, open, new, save and settings helpers below have no logic of their own and only
     * pass a menu id here, so their behaviour is whatever the subclass does for that id.
     */
    public abstract void doMenuItemSelected(int menuItemId);

    /**
     * Callers that convert positions should go through getReadyDocument rather than this method,
     * so the line character index is allocated first.
     */
    public abstract Document getDocument();

    /**
     * The returned field is handed to Lua as a Java object through JavaBridge.
     */
    public abstract ITextField getFindTextField();

    public abstract ITextField getReplaceTextField();

    /**
     * Both arguments are required strings when called from Lua.
     */
    public abstract void loadConfig(String profile, String config);

    /**
     * Dispatcher for every nmm.* call: the method name comes from the closure upvalue, the
     * arguments start at stack index 1, and the returned int is the number of results left on the
     * Lua stack.
     */
    public final CJFunction luaFunction = new CJFunction() {
        @Override
        public final int call(LuaState L) {
            // Only the color picker branch reads this; it stays true unless the color arrives as
            // an integer or as a string without a leading '#'.
            boolean opt = true;
            // Supports both nmm.f(x) and nmm:f(x): a colon call passes nmm itself as argument 1,
            // and removing it makes argument numbering identical. Example: nmm:substr(0, 5) starts
            // as [nmm, 0, 5] and becomes [0, 5].
            if (L.isJavaObject(1) && L.checkJavaObject(1) == NmmApi.this) {
                L.remove(1);
            }
            // method name stored as the first upvalue of the closure
            String funcName = L.checkString(-1073742824);
            // Names are tested one after another and the first match wins; several entries accept
            // two spellings, such as sendKeyEvent and sendKey or nextBuffer and bufferNext.
            if ("getContext".equals(funcName)) {

                JavaBridge.push(L, getContext());
                return 1;
            }
            if ("getFindTextField".equals(funcName)) {

                JavaBridge.push(L, getFindTextField());
                return 1;
            }
            if ("getReplaceTextField".equals(funcName)) {

                JavaBridge.push(L, getReplaceTextField());
                return 1;
            }
            if ("copyText".equals(funcName)) {

                copyText();
                return 0;
            }
            if ("cutText".equals(funcName)) {

                cutText();
                return 0;
            }
            if ("pasteText".equals(funcName)) {

                pasteText();
                return 0;
            }
            if ("selectAllText".equals(funcName)) {

                selectAllText();
                return 0;
            }
            if ("undo".equals(funcName)) {

                undo();
                return 0;
            }
            if ("redo".equals(funcName)) {

                redo();
                return 0;
            }
            if ("insertText".equals(funcName)) {

                // The caret offset defaults to -1, which insertText treats as leaving the caret
                // where the insertion put it.
                insertText(L.checkString(1), L.optInteger(2, -1));
                return 0;
            }
            if ("insertTextIndent".equals(funcName)) {

                insertTextIndent(L.checkString(1));
                return 0;
            }
            if ("deleteInner".equals(funcName)) {

                deleteInner(L.checkString(1));
                return 0;
            }
            if ("delete".equals(funcName)) {

                delete(L.checkInteger(1), L.checkInteger(2));
                return 0;
            }
            if ("insert".equals(funcName)) {

                insert(L.checkInteger(1), L.checkString(2));
                return 0;
            }
            if ("replace".equals(funcName)) {

                replace(L.checkInteger(1), L.checkInteger(2), L.checkString(3));
                return 0;
            }
            if ("substr".equals(funcName)) {

                L.pushString(substr(L.checkInteger(1), L.checkInteger(2)));
                return 1;
            }
            if ("getClipboard".equals(funcName)) {

                // With no slot argument the slot is 0, which reads the system clipboard.
                L.pushString(getClipboard(L.optInteger(1, 0)));
                return 1;
            }
            if ("setClipboard".equals(funcName)) {

                setClipboard(L.checkString(1), L.optInteger(2, 0));
                return 0;
            }
            if ("getClipboards".equals(funcName)) {

                // getClipboards leaves its result table on the stack itself, which is why one
                // result is reported.
                getClipboards(L);
                return 1;
            }
            if ("clearClipboards".equals(funcName)) {

                clearClipboards();
                return 0;
            }
            if ("sendTab".equals(funcName)) {

                sendTab();
                return 0;
            }
            if ("sendKeyEvent".equals(funcName) || "sendKey".equals(funcName)) {

                sendKey(L.checkInteger(1));
                return 0;
            }
            if ("sendKeyMeta".equals(funcName)) {

                sendKeyMeta(L.checkInteger(1), L.optInteger(2, 0));
                return 0;
            }
            if ("openPreference".equals(funcName)) {

                openPreference();
                return 0;
            }
            if ("openFile".equals(funcName)) {

                openFile();
                return 0;
            }
            if ("openWithSaf".equals(funcName)) {

                openWithSaf();
                return 0;
            }
            if ("newDoc".equals(funcName)) {

                newDoc();
                return 0;
            }
            if ("reopen".equals(funcName)) {

                reopen();
                return 0;
            }
            if ("saveFile".equals(funcName)) {

                saveFile();
                return 0;
            }
            if ("saveAs".equals(funcName)) {

                saveAs();
                return 0;
            }
            if ("compareFile".equals(funcName)) {

                compareFile();
                return 0;
            }
            if ("compareBuffer".equals(funcName)) {

                compareBuffer();
                return 0;
            }
            if ("compareClipboard".equals(funcName)) {

                compareClipboard();
                return 0;
            }
            if ("openFind".equals(funcName)) {

                openFind();
                return 0;
            }
            if ("openReplace".equals(funcName)) {

                openReplace();
                return 0;
            }
            if ("execCommand".equals(funcName)) {

                // The boolean argument is read with optBoolean, so Lua may omit it.
                execCommand(L.checkString(1), L.optString(2, ""), L.optBoolean(3), L.optInteger(4, 0));
                return 0;
            }
            if ("loadConfig".equals(funcName)) {

                loadConfig(L.checkString(1), L.checkString(2));
                return 0;
            }
            if ("doMenuItemSelected".equals(funcName)) {

                doMenuItemSelected(L.checkInteger(1));
                return 0;
            }
            if ("nextBuffer".equals(funcName) || "bufferNext".equals(funcName)) {

                bufferNext();
                return 0;
            }
            if ("prevBuffer".equals(funcName) || "bufferPrev".equals(funcName)) {

                bufferPrev();
                return 0;
            }
            if ("getColorScheme".equals(funcName)) {

                L.pushString(getColorScheme());
                return 1;
            }
            if ("getName".equals(funcName)) {

                L.pushString(getName());
                return 1;
            }
            if ("getPathName".equals(funcName)) {

                L.pushString(getPathName());
                return 1;
            }
            if ("getFileType".equals(funcName)) {

                L.pushString(getFileType());
                return 1;
            }
            if ("getFile".equals(funcName)) {

                JavaBridge.push(L, getFile());
                return 1;
            }
            if ("getLineText".equals(funcName)) {

                L.pushString(getLineText(L.checkInteger(1)));
                return 1;
            }
            if ("rowcol".equals(funcName)) {

                // rowcol pushes its own results and returns their count, two.
                return rowcol(L, L.checkInteger(1));
            }
            if ("textPos".equals(funcName)) {

                L.pushInt(textPos(L.checkInteger(1), L.checkInteger(2)));
                return 1;
            }
            if ("sels".equals(funcName)) {

                return sels(L);
            }
            if ("sel".equals(funcName)) {

                return sel(L, L.optInteger(1, 0));
            }
            if ("setSel".equals(funcName)) {

                setSel(L.checkInteger(1), L.checkInteger(2));
                return 0;
            }
            if ("addSel".equals(funcName)) {

                // When the end is omitted it equals the start, so addSel(7) adds an empty range at
                // index 7.
                int start = L.checkInteger(1);
                addSel(start, L.optInteger(2, start));
                return 0;
            }
            if ("getMainSel".equals(funcName) || "getMainSelIdx".equals(funcName)) {

                L.pushInt(getMainSel());
                return 1;
            }
            if ("setMainSel".equals(funcName) || "setMainSelIdx".equals(funcName)) {

                setMainSel(L.checkInteger(1));
                return 0;
            }
            if ("find".equals(funcName)) {

                // find returns 0 results for an empty pattern or no match, so the Lua caller
                // receives nothing rather than a table.
                return find(L, L.checkString(1), L.optInteger(2, 0), L.optInteger(3, 0));
            }
            if ("find2".equals(funcName)) {

                return find2(L, L.checkString(1), L.optInteger(2, 0), L.optBoolean(3), L.optInteger(4, 0));
            }
            if ("replaceAll".equals(funcName)) {

                replaceAll(L.checkString(1), L.checkString(2), L.optInteger(3, 0));
                return 0;
            }
            if ("toggleFold".equals(funcName)) {

                toggleFold(L.checkInteger(1));
                return 0;
            }
            if ("getFoldLevel".equals(funcName)) {

                L.pushInt(getFoldLevel(L.checkInteger(1)));
                return 1;
            }
            if ("getFoldExpanded".equals(funcName)) {

                L.pushBoolean(getFoldExpanded(L.checkInteger(1)));
                return 1;
            }
            if ("setFoldExpanded".equals(funcName)) {

                setFoldExpanded(L.checkInteger(1), L.optBoolean(2));
                return 0;
            }
            if ("setLineNumber".equals(funcName)) {

                setLineNumber(L.optBoolean(1));
                return 0;
            }
            if ("isLineNumber".equals(funcName)) {

                L.pushBoolean(isLineNumber());
                return 1;
            }
            if ("pos".equals(funcName)) {

                L.pushInt(pos());
                return 1;
            }
            if ("line".equals(funcName)) {

                L.pushInt(line(L.checkInteger(1)));
                return 1;
            }
            if ("lineStart".equals(funcName)) {

                L.pushInt(lineStart(L.checkInteger(1)));
                return 1;
            }
            if ("lineEnd".equals(funcName)) {

                L.pushInt(lineEnd(L.checkInteger(1)));
                return 1;
            }
            if ("lineEndings".equals(funcName)) {

                L.pushString(lineEndings());
                return 1;
            }
            if ("wordStart".equals(funcName)) {

                L.pushInt(wordStart(L.checkInteger(1), L.optBoolean(2)));
                return 1;
            }
            if ("wordEnd".equals(funcName)) {

                L.pushInt(wordEnd(L.checkInteger(1), L.optBoolean(2)));
                return 1;
            }
            if ("length".equals(funcName)) {

                L.pushInt(length());
                return 1;
            }
            if ("combineAction".equals(funcName)) {

                return combineAction(L);
            }
            if ("insertString".equals(funcName)) {

                insertString(L.checkString(1));
                return 0;
            }
            if ("toastLong".equals(funcName)) {

                toastLong(L.checkString(1));
                return 0;
            }
            if ("toastShort".equals(funcName)) {

                toastShort(L.checkString(1));
                return 0;
            }
            if ("toast".equals(funcName)) {

                toast(L.checkString(1), L.optBoolean(2));
                return 0;
            }
            if ("getWrapMode".equals(funcName)) {

                L.pushInt(getWrapMode());
                return 1;
            }
            if ("setWrapMode".equals(funcName)) {

                setWrapMode(L.optInteger(1, 0));
                return 0;
            }
            if ("getFileUri".equals(funcName)) {

                // Argument 1 may be a path string, nil or a FilePath object; see toFile.
                JavaBridge.push(L, getFileUri(toFile(L), L.optBoolean(2)));
                return 1;
            }
            if ("newIntent".equals(funcName)) {
                // A nil third argument gives an intent with no data Uri; any other value must be a
                // Uri Java object or the cast fails.
                JavaBridge.push(L, newIntent(L.checkString(1), L.checkString(2),
                        !L.isNil(3) ? (Uri) L.checkJavaObject(3) : null));
                return 1;
            }
            if ("resetScale".equals(funcName)) {

                resetScale();
                return 0;
            }
            if ("getIntent".equals(funcName)) {

                JavaBridge.push(L, getIntent(toFile(L), L.optBoolean(2)));
                return 1;
            }
            if ("openExternal".equals(funcName)) {

                openExternal(toFile(L), L.optBoolean(2));
                return 0;
            }
            if ("startActivity".equals(funcName)) {

                startActivity((Intent) L.checkJavaObject(1));
                return 0;
            }
            if ("shareFile".equals(funcName)) {

                shareFile(toFile(L));
                return 0;
            }
            if ("shareText".equals(funcName)) {

                shareText(L.checkString(1));
                return 0;
            }
            if ("okCancelDialog".equals(funcName)) {

                // The dialog is answered later, so a separate thread created from L is passed to
                // the click listener rather than L itself.
                okCancelDialog(LuaState.newThread(L), L.checkString(1), L.checkString(2));
                return 0;
            }
            if ("textFieldDialog".equals(funcName) || "showTextField".equals(funcName)) {

                textFieldDialog(LuaState.newThread(L), L.checkString(1), L.optString(2, ""), L.optString(3, ""));
                return 0;
            }
            if ("messageDialog".equals(funcName)) {

                messageDialog(L.checkString(1));
                return 0;
            }
            // Accepts an integer color or a color string; any other argument type raises a
            // LuaException naming the type.
            if ("showColorPicker".equals(funcName)) {
                int c;
                LuaState th = LuaState.newThread(L);
                if (L.isInteger(1)) {
                    c = L.checkInteger(1);
                    // An integer with zero alpha is made opaque: 0x336699 becomes 0xff336699,
                    // while 0x80336699 is kept as given.
                    if (Color.alpha(c) == 0) {
                        c = 0xff000000 | c;
                    }
                    opt = false;
                } else if (L.isString(1)) {
                    try {
                        String color = L.checkString(1);
                        // A string without '#' gets one prepended and switches the picker mode
                        // flag off: "ff0000" is parsed as "#ff0000".
                        if (color.charAt(0) != '#') {
                            color = "#" + color;
                            opt = false;
                        }
                        c = Color.parseColor(color);
                    } catch (Exception e) {
                        throw new LuaException("Color parse error");
                    }
                } else {
                    throw new LuaException("Unknown arg type " + L.typeOf(1));
                }

                showColorPicker(th, c, opt);
                return 0;
            }
            if ("showFilePicker".equals(funcName)) {

                // Title defaults to "Select"; a nil or empty root path makes showFilePicker start
                // at BaseApp.rootPath.
                showFilePicker(LuaState.newThread(L), L.optString(1, "Select"), L.optString(2, null), L.optBoolean(3));
                return 0;
            }
            if ("createDocument".equals(funcName)) {

                createDocument(toFile(L));
                return 0;
            }
            if ("getVersion".equals(funcName)) {

                L.pushInt(getVersion());
                return 1;
            }
            if ("nextDiffChange".equals(funcName)) {

                L.pushBoolean(nextDiffChange());
                return 1;
            }
            if ("previousDiffChange".equals(funcName)) {

                L.pushBoolean(previousDiffChange());
                return 1;
            }
            if ("runInTermux".equals(funcName)) {

                runInTermux((Intent) L.checkJavaObject(1), LuaState.newThread(L));
                return 0;
            }

            // Charset defaults to UTF-8; the file is read on the IO executor and the task receives
            // the new thread for its result.
            if ("readFileAsText".equals(funcName)) {
                FilePath file = toFile(L);
                String charsetName = L.optString(2, "UTF-8");
                LuaState th = LuaState.newThread(L);

                AppExecutors executors = BaseApp.instance.dbExecutor;
                executors.ioExecutor.execute(
                        new NetworkTask(NmmApi.this, file, charsetName, executors, th));
                return 0;
            }


            // Argument 2 is an optional table of string pairs read by readStringMap; the request
            // runs on the cached executor so it does not wait behind IO work.
            if ("urlGet".equals(funcName)) {
                String uri = L.checkString(1);
                HashMap<String, String> props = readStringMap(L);
                LuaState th = LuaState.newThread(L);

                AppExecutors executors = BaseApp.instance.dbExecutor;
                executors.cachedExecutor.execute(
                        new NetworkTask(NmmApi.this, uri, props, executors, th));
                return 0;
            }
            if ("urlPost".equals(funcName)) {
                String url = L.checkString(1);
                HashMap<String, String> props = readStringMap(L);

                // Argument 3 is the request body as raw bytes; nil or a missing argument becomes
                // an empty body.
                byte[] bytes = L.toRawBytes(3);
                LuaState th = LuaState.newThread(L);
                if (bytes == null) {
                    bytes = new byte[0];
                }
                AppExecutors executors = BaseApp.instance.dbExecutor;
                executors.cachedExecutor.execute(
                        new HttpPostTask(NmmApi.this, props, bytes, url,
                                executors, th));

                return 0;
            }

            // Registers a listener that calls the value on top of the new thread's stack with no
            // arguments and no results each time the caret moves; the listener object is returned
            // so Lua can pass it to removeCaretListener later.
            if ("addCaretListener".equals(funcName)) {
                final LuaState th = LuaState.newThread(L);

                final ScintillaView editor = getEditor();

                CaretListener cl = new CaretListener() {
                    @Override
                    public void onCaretChanged(ScintillaView view, int position) {
                        // Exceptions from the Lua callback are swallowed so a failing script does
                        // not break the editor's caret notification.
                        try {
                            th.pushValue(-1);
                            th.call(0, 0);
                        } catch (Exception e) {
                            return;
                        }
                    }
                };
                editor.addCaretListener(cl);

                L.pushJavaObject(cl);

                return 1;
            }
            if ("removeCaretListener".equals(funcName)) {
                ScintillaView editor = getEditor();

                // The listener is taken from the top of the stack; if the editor has no listener
                // list yet there is nothing to remove.
                CaretListener l = (CaretListener) L.checkJavaObject(-1);
                if (editor.caretListeners != null) {
                    editor.caretListeners.remove(l);
                }
                return 0;
            }

            // An empty name is accepted and returns no results instead of raising an error.
            if ("".equals(funcName)) {

                return 0;
            }

            // Reached for any name not matched above; because indexFunction returns a closure for
            // every key, misspelt names only fail here, when called.
            throw new LuaException("Not found method: " + funcName);
        }
    };

    /**
     * Reads argument 1 as a string path resolved through FileSystemRegistry, as nil giving null,
     * or otherwise as a FilePath Java object. Callers differ on null: getFileUri, getIntent and
     * shareFile toast "file is null", while openExternal returns silently.
     */
    public static FilePath toFile(LuaState L) {
        if (L.isString(1)) {
            String path = L.optString(1, "/");
            return FileSystemRegistry.resolve(path);
        } else if (L.isNil(1)) {
            return null;
        } else {
            return (FilePath) L.checkJavaObject(1);
        }
    }

    /**
     * Copies the table at argument 2 into a map, decoding each value's raw bytes as UTF-8; a
     * missing or non-table argument gives an empty map.
     */
    public static HashMap<String, String> readStringMap(final LuaState L) {
        HashMap<String, String> props = new HashMap<>();
        if (L.isTable(2)) {
            // A copy of the table is pushed so that next() can address it at a fixed relative
            // index while keys and values are pushed above it.
            L.pushValue(2);
            L.pushNil();
            while (L.next()) {
                String key = L.toLString(-2);
                String value = new String(L.toRawBytes(-1), StandardCharsets.UTF_8);
                props.put(key, value);
                // Pops only the value, leaving the key on the stack where next() needs it to find
                // the following entry.
                L.pop(1);
            }
            // Removes the table copy, leaving the stack as the caller had it.
            L.pop(1);
        }
        return props;
    }

    /**
     * Acts as nmm's __index handler: the key being looked up is on top of the stack, and the
     * closure captures it as its single upvalue. Example: nmm.insert yields a function whose
     * upvalue is "insert", so calling it runs the insert branch of luaFunction.
     */
    public final CJFunction indexFunction = new CJFunction() {
        @Override
        public final int call(LuaState L) {
            L.pushClosure(luaFunction, 1);
            return 1;
        }
    };

    /**
     * Publishes this object as the global nmm, then installs indexFunction as __index in nmm's
     * metatable. The global is read back so the metatable can be fetched and given the __index
     * entry, and pop(2) removes the metatable and nmm, restoring the stack.
     */
    public NmmApi(LuaState L) {
        L.pushJavaObject(this);
        L.setGlobal("nmm");

        L.getGlobal("nmm");
        L.getMetatable();
        L.pushString("__index");
        L.pushFunction(indexFunction);
        L.setTable();
        L.pop(2);

        // Builds the Nmm constants table field by field, then stores it as a global.
        L.createTable();
        L.pushInt(2);
        L.setField("FIND_WHOLE_WORD");
        LuaTables.setConstants(L, 4, "FIND_MATCH_CASE", 1048576, "FIND_WORD_START");
        LuaTables.setConstants(L, 2097152, "FIND_REGEXP", 0, "WRAP_NONE");
        LuaTables.setConstants(L, 1, "WRAP_WORD", 2, "WRAP_CHAR");
        L.pushInt(3);
        L.setField("WRAP_WHITESPACE");
        L.setGlobal("Nmm");
    }


    /**
     * Exposed to scripts through nmm.getVersion; scripts see this constant 5.
     */
    public final int getVersion() {
        return 5;
    }

    /**
     * Both this getter and setMainSel pass values straight to and from the native editor handle,
     * with no index-position conversion.
     */
    public final int getMainSel() {
        return Scintilla.getLineCountValue(getScintillaPtr());
    }

    public final void setMainSel(int docIndex) {
        Scintilla.setZoom(docIndex, getScintillaPtr());
    }


    /**
     * The Termux hooks and the diff and createDocument methods below are default implementations
     * that toast an "Unsupported" message or report nothing; subclasses override them where the
     * screen supports the feature.
     */
    public void runInTermux(Intent intent, LuaState thread) {
        toastShort("Unsupported runInTermux");
    }

    public void onTermuxRunResult(Intent intent) {
    }

    public boolean hasTermuxResult(Intent intent) {
        return false;
    }

    public boolean previousDiffChange() {
        toastShort("Unsupported previousDiffChange");
        return false;
    }

    public boolean nextDiffChange() {
        toastShort("Unsupported nextDiffChange");
        return false;
    }

    public void createDocument(FilePath file) {
        toastShort("Unsupported createDocument");
    }

    public final void compareBuffer() {
        doMenuItemSelected(R.id.compare_with_buffer);

    }

    public final void compareClipboard() {
        doMenuItemSelected(R.id.compare_with_clipboard);
    }

    public final void compareFile() {
        doMenuItemSelected(R.id.compare_with_file);
    }

    /**
     * Toggles through the native editor and then invalidates the view so the folded state is
     * redrawn.
     */
    public void toggleFold(int lineNumber) {
        ScintillaView scintillaView = getEditor();
        Scintilla.toggleFold(lineNumber, scintillaView.getScintilla());
        scintillaView.invalidate();
    }

    /**
     * Every conversion between native and index positions in this class obtains its Document here.
     * When bit 0 of the line character index flags is clear, the index is allocated before the
     * document is returned, so it is set up lazily on first use.
     */
    public final Document getReadyDocument() {
        Document document = getDocument();
        if ((document.getLineCharacterIndex() & 1) == 0) {
            document.allocateLineCharacterIndex();
        }
        return document;
    }

    /**
     * Turns a native editor position into the index position that Lua scripts work with.
     */
    public final int toIndexPosition(int position) {
        return Document.indexPositionFromPosition(getReadyDocument().pointer, position, 1);
    }

    public final long getScintillaPtr() {
        return getEditor().getScintilla();
    }

    /**
     * Silently returns when the context is not an AppCompatActivity, since the dialog needs its
     * fragment manager; the initial color goes into the arguments bundle and the chosen color is
     * handed back through TextCallback with the given Lua thread.
     */
    public final void showColorPicker(LuaState luaState, int initColor, boolean isColorPickerMode) {
        final Context context = getContext();
        if (!(context instanceof AppCompatActivity)) {
            return;
        }

        Bundle args = new Bundle();
        ColorPickerDialog dialog = new ColorPickerDialog();
        args.putInt("init_color", initColor);
        dialog.setArguments(args);

        dialog.presenter = new TextCallback(this, luaState, isColorPickerMode);
        dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), null);
    }

    public final String getColorScheme() {
        // Falls back to "Light" when the preference has never been set.
        return TextEditorPrefs.getPreferences().getString("color_scheme", "Light");
    }


    public final void showFilePicker(final LuaState luaState, String title, String rootPathStr, boolean onlySelectDir) {
        final Context context = getContext();
        if (!(context instanceof AppCompatActivity)) {
            return;
        }

        // An empty or null root string starts browsing at BaseApp.rootPath; otherwise the string
        // is resolved through the file system registry.
        FilePath rootPath = TextUtils.isEmpty(rootPathStr) ? BaseApp.rootPath : FileSystemRegistry.resolve(rootPathStr);
        FileChooserFragment filePickerDialog;
        // Mode 2 is used when only directories may be chosen and mode 1 otherwise; the selection
        // is dispatched with code 10 to the given Lua thread.
        if (onlySelectDir) {
            filePickerDialog = FileChooserFragment.newInstanceWithTitle(2, title, rootPath);
        } else {
            filePickerDialog = FileChooserFragment.newInstanceWithTitle(1, title, rootPath);
        }
        filePickerDialog.listener = new DispatchListener(10, this, luaState);
        filePickerDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), null);
    }

    /**
     * Tries to find a lexer name by walking the table returned by the asset nmm/lexers.lua in a
     * fresh Lua state that try-with-resources closes, comparing each entry's extensions list
     * against the end of the file name with endsWith. If no lexer name is taken, or if loading or
     * walking fails, the result is the text after the last dot of the file name: "main.c" gives
     * "c", "Makefile" gives "".
     */
    public final String getFileType() {
        String fileName = getName();
        Context context = getContext().getApplicationContext();
        String lexName = "";
        try (LuaState L = LuaAndroid.newState(BaseApp.instance.getFileCache())) {
            String lexers = AppUtils.readAssetText(context, "nmm/lexers.lua");
            L.loadString(lexers, "lexers");
            L.call(0, 1);
            // Only a table result is walked; any other chunk result leaves lexName empty and leads
            // to the extension fallback.
            if (L.isTable(-1)) {
                L.pushNil();
                while (L.next()) {
                    if (L.isTable(-1)) {
                        boolean matched = false;
                        L.getField("extensions");
                        if (L.isTable(-1)) {
                            L.pushNil();
                            while (L.next()) {
                                matched = fileName.endsWith(L.checkString(-1));
                                L.pop(1);

                                if (matched) {
                                    break;
                                }
                            }
                        }
                        L.pop(1);
                        if (matched) {
                            lexName = L.checkString(-1);
                            L.pop(1);
                            break;
                        }
                    }

                    // Pops the outer value so the outer key remains for the next call to next().
                    L.pop(1);
                }
            }
        } catch (Exception e) {
            // ignore
        }

        if ("".equals(lexName)) {
            int index = -1;
            if (fileName != null) {
                index = fileName.lastIndexOf('.');
            }
            return index == -1 ? "" : fileName.substring(index + 1);
        }
        return lexName;
    }

    /**
     * Persists the wrap style before applying it to the view, so the choice carries over to later
     * editor sessions.
     */
    public void setWrapMode(int wrapMode) {
        TextEditorPrefs.setWrapStyle(wrapMode);
        getEditor().setWrapMode(wrapMode);
    }

    public final int getWrapMode() {
        return getEditor().getWrapMode();
    }

    /**
     * shortDuration chooses between LENGTH_SHORT and LENGTH_LONG; all toast helpers here use the
     * application context.
     */
    public final void toast(String msg, boolean shortDuration) {
        Toast.makeText(getContext().getApplicationContext(), msg, shortDuration ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    public final void toastUnsupported() {
        toastShort("Unsupported!");
    }

    public final void toastShort(String msg) {
        Toast.makeText(getContext().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public final void toastLong(String msg) {
        Toast.makeText(getContext().getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Writes through the editor's native handle directly; null or empty text is ignored.
     */
    public final void insertString(String text) {
        ScintillaView editor = getEditor();
        if (text != null && text.length() != 0) {
            Scintilla.insertString(editor.scintillaPtr, text);
        }
    }

    /**
     * Expects the Lua function on top of the stack and otherwise does nothing. The function runs
     * with a traceback function pushed beside it; Scintilla.clearAllMarkers is called first and
     * Scintilla.clearUndo sits in finally, so it runs even when the function throws.
     */
    public final int combineAction(LuaState luaState) {
        if (!luaState.isFunction()) {
            return 0;
        }
        final long scintilla = getScintillaPtr();
        Scintilla.clearAllMarkers(scintilla);
        try {
            luaState.pushNativeFunction(UtilFunctions.traceback());
            luaState.rotateTop();
            luaState.call(0, 0);
        } finally {
            Scintilla.clearUndo(scintilla);
        }
        return 0;
    }

    /**
     * Document length in native units converted to index units, matching the positions other nmm
     * calls accept.
     */
    public final int length() {
        Document document = getReadyDocument();
        int length = document.getLength();
        return Document.indexPositionFromPosition(document.pointer, length, 1);
    }

    /**
     * Converts the index position to a native one, asks the text layout for the next word end
     * backwards (-1) or forwards (1), then converts the result back to index units; wordStart
     * follows the same path.
     */
    public final int wordEnd(int position, boolean isBack) {
        TextLayout textLayout = getEditor().getLayout();
        position = Document.positionFromIndexPosition(getReadyDocument().pointer, position, 1);
        return toIndexPosition(isBack
                ? NativeUtils.nextWordEnd0(textLayout.layoutPtr, position, -1)
                : NativeUtils.nextWordEnd0(textLayout.layoutPtr, position, 1));
    }

    public final int wordStart(int position, boolean isBack) {
        TextLayout textLayout = getEditor().getLayout();
        position = Document.positionFromIndexPosition(getReadyDocument().pointer, position, 1);
        return toIndexPosition(isBack
                ? NativeUtils.nextWordStart0(textLayout.layoutPtr, position, -1)
                : NativeUtils.nextWordStart0(textLayout.layoutPtr, position, 1));
    }


    /**
     * The argument is a line number; the native value read for it is converted to an index
     * position, and textPos reuses the same lookup.
     */
    public final int lineStart(int lineCount) {
        final long scintilla = getScintillaPtr();
        int position = Scintilla.getStyleFlags(lineCount, scintilla);
        return toIndexPosition(position);
    }

    public final int lineEnd(int lineCount) {
        final long scintilla = getScintillaPtr();
        int position = Scintilla.getLineIndent(lineCount, scintilla);
        return toIndexPosition(position);
    }

    /**
     * Returned as the editor reports it, with no conversion.
     */
    public final String lineEndings() {
        ScintillaView editor = getEditor();
        return editor.getLineEndings();
    }

    /**
     * The native value from Scintilla.getTextWidth is treated as a position and converted;
     * insertTextIndent uses the same value as its insertion point.
     */
    public final int pos() {
        final long scintilla = getScintillaPtr();
        int position = Scintilla.getTextWidth(scintilla);
        return toIndexPosition(position);
    }

    /**
     * Takes an index position, not a native one, since lineFromIndexPosition works in index units.
     */
    public final int line(int pos) {
        Document document = getReadyDocument();
        return document.lineFromIndexPosition(pos);
    }

    /**
     * Inserts text at the position from getTextWidth, turning each line break into a newline
     * followed by an indent string, then writes the first piece at that position and later pieces
     * at the start of the following lines. Empty or null input does nothing.
     */
    public final void insertTextIndent(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        final long scintilla = getScintillaPtr();
        int pos = Scintilla.getTextWidth(scintilla);
        int l = Scintilla.getLineFromPosition(pos, scintilla);
        int push = Scintilla.getStyleAt(l, scintilla);
        int push6 = Scintilla.getCurrentLine(scintilla);
        boolean pop = Scintilla.isUndoAvailable(scintilla);
        StringBuilder sb = new StringBuilder(16);
        // When the flag is true the indent width is spent in tabs of push6 columns first, the rest
        // in spaces. Example: width 10, push6 4, flag true gives two tabs (10, 6, 2 left) and two
        // spaces; with the flag false it is ten spaces.
        if (pop) {
            for (; push >= push6; push -= push6) {
                sb.append("\t");
            }
        }
        for (; push > 0; push--) {
            sb.append(" ");
        }
        String indent = sb.toString();
        StringBuilder lastLineIsReturn = new StringBuilder();
        boolean isLastLineIsReturn = false;
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            switch (ch) {
                // A carriage return emits the newline and indent and marks that a following '\n'
                // belongs to the same break, so "a\r\nb" becomes "a", newline, indent, "b" with
                // one break, not two.
                case '\r': {
                    lastLineIsReturn.append('\n');
                    lastLineIsReturn.append(indent);
                    isLastLineIsReturn = true;
                    break;
                }
                case '\n': {
                    if (!isLastLineIsReturn) {
                        lastLineIsReturn.append('\n');
                        lastLineIsReturn.append(indent);
                    } else {
                        isLastLineIsReturn = false;
                    }
                    break;
                }
                default:
                    lastLineIsReturn.append(ch);
                    break;
            }
        }
        final String newlineStr = lastLineIsReturn.toString();
        // String.split drops trailing empty strings, so a break at the very end of the text yields
        // no extra piece to insert.
        String[] newlineArray = newlineStr.split("\n");
        if (newlineArray.length != 0) {
            ScintillaView editor = getEditor();
            // All inserts share one batch edit, and notifyChanged runs once after it ends.
            editor.beginBatchEdit();
            NativeSpannableText text = editor.getText();
            text.replaceText(pos, pos, newlineArray[0]);
            for (int idx = 1; idx < newlineArray.length; idx++) {
                // Each later piece is inserted at the start of line l + idx.
                Scintilla.clearRectangle(scintilla);
                int linestart = Scintilla.getStyleFlags(l + idx, scintilla);
                text.replaceText(linestart, linestart, newlineArray[idx]);
            }
            editor.endBatchEdit();
            editor.notifyChanged();
        }

    }


    /**
     * Replaces each selection with the text, then optionally moves the caret back. A positive
     * offset counts code points from the start of the inserted text: "foo()" with offset 4 gives 5
     * - 4 = 1, so the caret moves back one character to sit before ')'. Offset 0 moves it back the
     * whole length, to the start of the insert; a negative offset, or one beyond the length,
     * leaves the caret at the end.
     */
    public final void insertText(String text, int caretOffsetRToLStart) {
        NativeSpannableText spannableText = getEditor().getText();
        // Nothing happens for a read-only editor, a missing text buffer, or null or empty text.
        if (!getEditor().isEditable() || spannableText == null) {
            return;
        }
        long nativeHandle = spannableText.nativeHandle;
        if (TextUtils.isEmpty(text)) {
            return;
        }

        final long scintilla = getScintillaPtr();
        int lineCount = Scintilla.getSelections(scintilla);
        int charCount;

        if (caretOffsetRToLStart > 0) {
            charCount = Character.codePointCount(text, 0, text.length()) - caretOffsetRToLStart;
        } else if (caretOffsetRToLStart == 0) {
            charCount = Character.codePointCount(text, 0, text.length());
        } else {
            charCount = -1;
        }

        // With several selections the text goes in through the native insert, and each selection's
        // caret and anchor are then set to the same point, charCount characters before its end
        // value.
        if (lineCount > 1) {
            Scintilla.insertString(scintilla, text);

            if (charCount > 0) {
                for (int line = 0; line < lineCount; line++) {
                    int end = Scintilla.getMarkerCount(line, scintilla);
                    // positionRelative0 steps over whole characters in the native text, so moving
                    // back by a code-point count lands on a character boundary.
                    end = NativeUtils.positionRelative0(nativeHandle, end, -charCount);
                    Scintilla.setSelectionNCaret(scintilla, line, end);
                    Scintilla.setSelectionNAnchor(scintilla, line, end);
                }
            }
        } else {
            // With a single selection the selected range is replaced and only its end is moved
            // back.
            spannableText.replaceText(SelectionUtils.getSelectionStart(spannableText), SelectionUtils.getSelectionEnd(spannableText), text);
            if (charCount > 0) {
                int end = SelectionUtils.getSelectionEnd(spannableText);
                end = NativeUtils.positionRelative0(nativeHandle, end, -charCount);
                SelectionUtils.setSelection(spannableText, end, end);
            }
        }

        getEditor().notifyChanged();
    }

    /**
     * Returns without change when the editor is read-only or the argument is empty; only the first
     * character of the argument is used, passed to editor.insertChar and followed by endEdit.
     */
    public final void deleteInner(String left) {
        ScintillaView editor = getEditor();
        if (!editor.isEditable()) {
            return;
        }

        if (TextUtils.isEmpty(left)) {
            return;
        }

        char leftChar = left.charAt(0);
        editor.insertChar(leftChar);
        editor.endEdit();


    }

    /**
     * Empties the system clipboard and drops every numbered slot.
     */
    public final void clearClipboards() {
        setClipboard("", 0);
        clipboards.clear();
    }

    /**
     * Leaves a table on the stack with the system clipboard at [1] followed by the slots in
     * ascending slot order; slot numbers are not kept, so slots 3 and 7 become entries 2 and 3.
     */
    public final void getClipboards(final LuaState L) {
        L.createTable();
        L.pushString(getClipboard(0));
        L.setI(1);
        for (int i = 0; i < clipboards.size(); i++) {
            L.pushString(clipboards.valueAt(i));
            L.setI(i + 2);
        }
    }

    /**
     * A slot number above zero only updates the local slot; anything else writes the system
     * clipboard, and a failure there is shown as a toast instead of reaching Lua.
     */
    public final void setClipboard(String text, int n) {
        if (n > 0) {
            clipboards.put(n, text);
            return;
        }

        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        try {
            ClipData clipData = ClipData.newPlainText("text", text);
            clipboard.setPrimaryClip(clipData);
        } catch (Throwable e) {
            toastShort(e.getLocalizedMessage());
        }
    }


    /**
     * A missing slot and an empty or unreadable system clipboard both give "", so Lua always
     * receives a string.
     */
    public final String getClipboard(int n) {
        if (n > 0) {
            String str = clipboards.get(n);
            if (str != null) {
                return str;
            }
        } else {
            final ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            try {
                ClipData clip = clipboard.getPrimaryClip();
                if (clip != null && clip.getItemCount() > 0) {
                    // Only the first clip item is read, coerced to text so non-text clips still
                    // yield something usable.
                    return clip.getItemAt(0).coerceToText(getContext()).toString();
                }
            } catch (Throwable e) {
                // ignore
            }
        }
        return "";
    }

    /**
     * A null file toasts and returns null, which reaches Lua as nil.
     */
    public final Uri getFileUri(FilePath file, boolean readOnly) {
        if (file == null) {
            toastShort("file is null");
            return null;
        }
        getContext().getApplicationContext();
        return FileDescriptors.getUri(file, readOnly);
    }

    public final void sendTab() {
        sendKey(KeyEvent.KEYCODE_TAB);
    }

    /**
     * Equal indexes return "" without touching the document; reversed indexes are swapped, so
     * substr(9, 3) returns the same text as substr(3, 9).
     */
    public final String substr(int indexFrom, int indexTo) {
        if (indexFrom == indexTo) {
            return "";
        }
        Document document = getReadyDocument();
        int position1 = Document.positionFromIndexPosition(document.pointer, indexFrom, 1);
        int position2 = Document.positionFromIndexPosition(document.pointer, indexTo, 1);
        if (position1 > position2) {
            int tmp = position2;
            position2 = position1;
            position1 = tmp;
        }
        return ((NativeSpannableText) getEditor().getEditableText()).subSequence(position1, position2).toString();
    }

    /**
     * Leaves a table {a, b} for the selection with the given number. When the two native values
     * are equal, b reuses a's converted value instead of converting again.
     */
    public final int sel(final LuaState L, int lineNumber) {
        L.createTable();
        final long scintilla = getScintillaPtr();
        Document document = getReadyDocument();
        int anchor1 = Scintilla.getLineVisibleCount(lineNumber, scintilla);
        int position1 = Document.indexPositionFromPosition(document.pointer, anchor1, 1);
        L.pushInt(position1);
        L.setField("a");

        int anchor2 = Scintilla.getMarkerCount(lineNumber, scintilla);
        L.pushInt(anchor1 != anchor2 ? Document.indexPositionFromPosition(document.pointer, anchor2, 1) : position1);
        L.setField("b");
        return 1;
    }

    /**
     * Leaves a 1-based array holding one {a, b} table per selection, built the same way as sel,
     * with the count taken from the native editor.
     */
    public final int sels(final LuaState L) {
        L.createTable();
        final long scintilla = getScintillaPtr();

        int selectionCount = Scintilla.getSelections(scintilla);

        Document document = getReadyDocument();
        for (int idx = 0; idx < selectionCount; idx++) {

            L.createTable();

            int anchor1 = Scintilla.getLineVisibleCount(idx, scintilla);
            int position1 = Document.indexPositionFromPosition(document.pointer, anchor1, 1);
            L.pushInt(position1);
            L.setField("a");

            int anchor2 = Scintilla.getMarkerCount(idx, scintilla);
            int position2 = position1;
            if (anchor1 != anchor2) {
                position2 = Document.indexPositionFromPosition(document.pointer, anchor2, 1);
            }
            L.pushInt(position2);
            L.setField("b");
            L.setI(idx + 1);
        }
        return 1;
    }

    public final void setSel(int indexFrom, int indexTo) {
        Document document = getReadyDocument();
        int position1 = Document.positionFromIndexPosition(document.pointer, indexFrom, 1);
        int position2;
        // Equal indexes skip the second conversion; reversed indexes are swapped so the selection
        // is set from the smaller position.
        if (indexFrom == indexTo) {
            position2 = position1;
        } else {
            position2 = Document.positionFromIndexPosition(document.pointer, indexTo, 1);
        }
        if (position1 > position2) {
            int tmp = position1;
            position1 = position2;
            position2 = tmp;
        }

        SelectionUtils.setSelection(getEditor().getText(), position1, position2);
    }


    public final void addSel(int indexFrom, int indexTo) {
        Document document = getReadyDocument();
        // Example: addSel(10, 4) converts both and passes the position for 10 first, the one for 4
        // second; the view is invalidated so the added range is drawn.
        int position1 = Document.positionFromIndexPosition(document.pointer, indexFrom, 1);
        int position2;
        if (indexFrom == indexTo) {
            position2 = position1;
        } else {
            position2 = Document.positionFromIndexPosition(document.pointer, indexTo, 1);
        }
        // larger position first, smaller second
        if (position1 <= position2) {
            int tmp = position1;
            position1 = position2;
            position2 = tmp;
        }

        Scintilla.setIndicatorRange(getScintillaPtr(), position1, position2);
        getEditor().invalidate();
    }


    /**
     * Adds the offset to the line's start in index units without checking it against the line's
     * length: a line starting at 120 with pos 5 gives 125.
     */
    public final int textPos(int lineCount, int pos) {
        final long scintilla = getScintillaPtr();
        int position = Scintilla.getStyleFlags(lineCount, scintilla);
        position = toIndexPosition(position);
        return position
                + pos;
    }

    /**
     * Leaves line and column on the stack: for index 125 on a line starting at index 120, the
     * column is 5.
     */
    public final int rowcol(final LuaState L, int pos) {
        Document document = getReadyDocument();
        int line = document.lineFromIndexPosition(pos);
        int col = pos - document.indexPositionFromLine(line);
        L.pushInt(line);
        L.pushInt(col);
        return 2;
    }

    /**
     * Reads the line through the native editor by line number; no position conversion is involved.
     */
    public final String getLineText(int lineCount) {
        final long scintilla = getScintillaPtr();
        return Scintilla.getLineText(lineCount, scintilla);
    }

    /**
     * A screen with no file yields "" here, which getFileType then treats as having no extension.
     */
    public final String getName() {
        FilePath file = getFile();
        return file == null ? "" : file.name;
    }

    public final String getPathName() {
        FilePath file = getFile();
        return file == null ? "" : file.getPath();
    }

    public final void newDoc() {
        doMenuItemSelected(R.id.new_file);
    }

    public final void openFile() {
        doMenuItemSelected(R.id.open_file);
    }

    public final void openPreference() {
        doMenuItemSelected(R.id.settings);
    }

    public final void openWithSaf() {
        doMenuItemSelected(R.id.open_file_with_saf);
    }

    public final void reopen() {
        doMenuItemSelected(R.id.reopen_file_with_encoding);
    }

    public final void saveFile() {
        doMenuItemSelected(R.id.save_file);
    }

    public final void saveAs() {
        doMenuItemSelected(R.id.save_as);
    }

    /**
     * A null file returns silently; with a non-activity context nothing is shown, because the
     * bottom sheet needs a fragment manager.
     */
    public final void openExternal(FilePath file, boolean readOnly) {
        if (file == null) {
            return;
        }
        Intent intent = getIntent(file, readOnly);
        Context activity = getContext();
        if (activity instanceof AppCompatActivity) {
            AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
            PickerDialogFragment.Z(file, intent, null, false)
                    .show(appCompatActivity.getSupportFragmentManager(), "file_open_bottom_sheet");
        }
    }

    /**
     * The share sheet needs an activity's fragment manager; from any other context the call does
     * nothing after the null check.
     */
    public final void shareFile(FilePath file) {
        if (file == null) {
            toastShort("file is null");
            return;
        }
        final Context context = getContext();
        if (context instanceof AppCompatActivity) {

            AppCompatActivity activity = (AppCompatActivity) context;
            activity.getApplication();
            FileDescriptors.createShareDialog(Collections.singletonList(file))
                    .show(activity.getSupportFragmentManager(), "file_shared_bottom_sheet");

        }
    }

    /**
     * Builds the view intent for the file; a null file toasts and returns null instead.
     */
    public final Intent getIntent(FilePath file, boolean readOnly) {
        if (file == null) {
            toastShort("file is null");
            return null;
        }
        getContext().getApplicationContext();
        return FileDescriptors.createViewIntent(file, readOnly);
    }

    /**
     * Starts from the application context, which is why intents built here carry
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public final void startActivity(Intent intent) {
        Context context = getContext().getApplicationContext();
        FileDescriptors.startActivitySafely(context, intent);
    }

    public final Intent newIntent(String packageName, String className, Uri uri) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
            toastShort("Package name and class name cannot be empty");
        }
        Intent intent = new Intent();
        intent.setDataAndType(uri, "text/*");
        intent.setClassName(packageName, className);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Empty text only shows a toast. Otherwise the chooser intent gets NEW_TASK, since it is
     * started from the application context.
     */
    public final void shareText(String text) {
        if (TextUtils.isEmpty(text)) {
            toastShort(getContext().getString(R.string.empty_text));
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");
        Intent shareIntent = Intent.createChooser(intent, null);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Context context = getContext().getApplicationContext();
        FileDescriptors.startActivitySafely(context, shareIntent);
    }

    /**
     * Identical to okCancelDialog except that the OK listener is built with code 1 instead of 0;
     * cancel in either closes the dialog with no callback.
     */
    public final void okCancelDialog2(final LuaState L, String message, String okText) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setMessage(message);
        dialog.setPositiveButton(okText, new DialogClickListener(1, this, L));
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.create().show();
    }

    public final void okCancelDialog(final LuaState L, String message, String okText) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setMessage(message);
        dialog.setPositiveButton(okText, new DialogClickListener(0, this, L));
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.create().show();
    }

    /**
     * Has no callback; the only button closes the dialog.
     */
    public final void messageDialog(String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setMessage(message);
        dialog.setNegativeButton(R.string.close, null);
        dialog.create().show();
    }

    public final void resetScale() {
        ScintillaView editor = getEditor();
        // Zoom 0 is the editor's reset level; invalidate redraws at that scale.
        editor.setZoom(0);
        editor.invalidate();
    }

    /**
     * Inflates a layout with an input field prefilled with text and hinted with label; OK passes
     * the EditText and the Lua thread to DialogActionListener, and cancel closes with no callback.
     */
    public final void textFieldDialog(final LuaState L, String title, String text, String label) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_nmm_api_text_field, null);
        EditText editText = view.findViewById(R.id.et_text);
        TextInputLayout til = view.findViewById(R.id.tl_text);

        editText.setText(text);
        til.setHint(label);

        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle(title);
        dialog.setView(view);

        dialog.setPositiveButton(R.string.ok, new DialogActionListener(this, L, editText, 0));
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.create().show();
    }

    public final boolean isLineNumber() {
        return getEditor().showLineNumber;
    }

    /**
     * Reads the flag for a line number straight from the native editor; getFoldLevel likewise
     * returns the native value with no conversion.
     */
    public final boolean getFoldExpanded(int lineNumber) {
        final long scintilla = getScintillaPtr();
        return Scintilla.isMarkerVisible(lineNumber, scintilla);
    }

    public final int getFoldLevel(int lineNumber) {
        final long scintilla = getScintillaPtr();
        return Scintilla.getMarginWidth(lineNumber, scintilla);
    }

    /**
     * Applies the state through the native editor, then invalidates so the fold change is drawn.
     */
    public final void setFoldExpanded(int line, boolean expanded) {
        ScintillaView scintillaView = getEditor();
        Scintilla.setCaretLineVisible(
                scintillaView.getScintilla(),
                line, expanded);
        scintillaView.invalidate();
    }

    /**
     * Persists the choice under "view.lineNumber" before updating the view, so it carries over to
     * later editor sessions.
     */
    public void setLineNumber(boolean show) {
        TextEditorPrefs.getPreferences().edit().putBoolean("view.lineNumber", show).apply();
        getEditor().setShowLineNumber(show);
    }


    /**
     * insert and delete are special cases of replace: an empty range with new text, or a range
     * with empty text.
     */
    public final void insert(int indexFrom, String text) {
        replace(indexFrom, indexFrom, text);
    }

    public final void delete(int indexFrom, int indexTo) {
        replace(indexFrom, indexTo, "");
    }


    /**
     * Converts both index positions to native ones, orders them, then replaces that range:
     * replace(10, 4, "x") replaces indexes 4 to 10 with "x". A read-only editor makes this a
     * no-op, and null text is treated as an empty string.
     */
    public final void replace(int indexFrom, int indexTo, String text) {
        ScintillaView editor = getEditor();
        if (!editor.isEditable()) {
            return;
        }

        if (text == null) {
            text = "";
        }

        Document document = getReadyDocument();
        int position1 = Document.positionFromIndexPosition(document.pointer, indexFrom, 1);
        int position2;
        if (indexFrom == indexTo) {
            position2 = position1;
        } else {
            position2 = Document.positionFromIndexPosition(document.pointer, indexTo, 1);
        }

        if (position1 > position2) {
            int tmp = position1;
            position1 = position2;
            position2 = tmp;
        }

        NativeSpannableText editableText = (NativeSpannableText) editor.getEditableText();
        editableText.replaceRange(position1, position2, text, 0, text.length());
    }

    /**
     * This action and the undo, redo, copy, cut and paste helpers below all go through the
     * editor's performAction with a platform or app action id.
     */
    public final void selectAllText() {
        getEditor().performAction(android.R.id.selectAll);
    }

    public final void undo() {
        getEditor().performAction(R.id.undo);
    }


    public final void redo() {
        getEditor().performAction(R.id.redo);
    }

    public final void copyText() {
        getEditor().performAction(android.R.id.copy);
    }

    public final void cutText() {
        getEditor().performAction(android.R.id.cut);
    }

    public final void pasteText() {
        getEditor().performAction(android.R.id.paste);
    }


    /**
     * Searches forward from the converted start, always adding the flag from the comment below to
     * the caller's flags; the match is returned as {a, b} in index units, or no result when
     * nothing matches or the pattern is empty.
     */
    public final int find(LuaState luaState, String pattern, int startRange, int optionMasks) {
        if (TextUtils.isEmpty(pattern)) {
            return 0;
        }
        int startRange2 = Document.positionFromIndexPosition(getReadyDocument().pointer, startRange, 1);
        ScintillaView editor = getEditor();
        // 0x200000: regular expression search, forward from startRange
        int[] match = editor.findText(pattern, startRange2,
                optionMasks | 0x200000, true);
        if (match == null) {
            return 0;
        }

        luaState.createTable();

        luaState.pushInt(toIndexPosition(match[0]));
        luaState.setField("a");

        luaState.pushInt(toIndexPosition(match[1]));
        luaState.setField("b");
        return 1;

    }

    /**
     * Like find, but the direction is chosen by the caller and the option flags are passed through
     * unchanged.
     */
    public final int find2(LuaState luaState, String pattern, int startRange, boolean forward, int optionMasks) {
        if (TextUtils.isEmpty(pattern)) {
            return 0;
        }
        int startRange2 = Document.positionFromIndexPosition(getReadyDocument().pointer, startRange, 1);
        ScintillaView editor = getEditor();
        int[] match = editor.findText(pattern, startRange2, optionMasks, forward);

        if (match == null) {
            return 0;
        }

        luaState.createTable();
        luaState.pushInt(toIndexPosition(match[0]));
        luaState.setField("a");

        luaState.pushInt(toIndexPosition(match[1]));
        luaState.setField("b");
        return 1;
    }

    /**
     * Returns -1 for an empty or null pattern without touching the text; otherwise it returns the
     * editor's result for replacing every match, with a null replacement treated as "".
     */
    public final int replaceAll(String pattern, String replacement, int optionMasks) {
        if (TextUtils.isEmpty(pattern)) {
            return -1;
        }
        if (replacement == null) {
            replacement = "";
        }
        return getEditor().replaceAllMatches(pattern, replacement, optionMasks | 0x200000);
    }

    /** Tells the user that this API call has no meaning in the current screen. */
    public final void notSupported() {
        toastShort("Not supported");
    }
}
