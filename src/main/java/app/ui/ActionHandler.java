package app.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import aterm.terminal.AbstractTerminal;
import aterm.terminal.TerminalListener;

import app.content.InputContent;
import app.dialog4.StringCallback;
import app.filechooser.ChooserResultListener;
import app.files.EncodingCallback;
import app.files.TextEncoding;
import app.filter.FilePredicate;
import app.vfs.FilePath;
import app.input.ContentCommitListener;
import app.messages.MessageListener;
import app.photo.FileEncodingListener;
import app.ui.tabs.TabItem;
import app.ui.tabs.TabListener;
import app.widget.MenuItemClickListener;

import com.dratenex.protect.NativeUtil;

import mao.commons.libyara.Rule;
import mao.commons.libyara.ScannerCallback;

/**
 * One shared handler for many callback interfaces; the type field holds the selector given at
 * construction. All callback bodies are native, so behaviour per type cannot be read from Java.
 */
public final class ActionHandler implements StringCallback, TerminalListener, ChooserResultListener, ScannerCallback, FilePredicate, MenuItemClickListener, FileEncodingListener, EncodingCallback, MessageListener, ContentCommitListener, TabListener {
    public final int type;
    public final Object target;

    static {
        // Runs the native class setup before any native method of this class can be called.
        NativeUtil.classesInit0(98);
    }

    /**
     * The type and target are fixed once set; target's expected class depends on type.
     */
    public ActionHandler(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public native void b(String text);

    @Override
    public native void c(TextEncoding encoding);

    @Override
    public native void d(AbstractTerminal terminal, int i);

    @Override
    public native void e(FilePath file, TextEncoding encoding);

    @Override
    public native void f(TabItem tab, int i);

    @Override
    public native void g(String message);

    @Override
    public native void h(Uri uri, FilePath filePath);

    public native boolean j(InputContent content, int flags, Bundle extras);

    public native boolean k(FilePath file);

    @Override // mao.commons.libyara.ScannerCallback
    public native boolean match(Rule rule);

    @Override
    public native boolean onMenuItemClick(MenuItem menuItem);
}
