/*
 * Holds the state of one template run over a hex buffer: the byte input and output, the Lua
 * interpreter, the object host, the node workspace and the root group. prepare must be called
 * before a run, and it calls release itself, so a session holds at most one set of these at a
 * time. running and cancelled are volatile so they can be read and set across threads while a run
 * is in progress.
 */
package app.hexedit.template;

import app.vfs.IoUtils;

import com.dratenex.openapi.hex.template.GroupNode;
import com.dratenex.openapi.hex.template.Pool;

import app.files.ObservableList;

import app.commons.hex.SpannedBuffer;

import app.hex.template.HexByteInput;

import app.hex.state.SavedStateByteOutput;

import app.photo.ImageAdapterHost;

import m.TemplateWorkspace;

import mao.commons.jlua.LuaState;

import collection.IntObjectMap;
import com.dratenex.base.BaseApp;
import mao.commons.jlua.LuaAndroid;
import provider.ChannelProvider;
import app.hex.lua.HexLuaFunction;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class TemplateSession {

    public final ObservableList tasks = new ObservableList();

    public HexByteInput hexSource;

    public GroupNode root;
    public volatile LuaState interpreter;
    public ImageAdapterHost runner;

    public SavedStateByteOutput parser;
    public SpannedBuffer buffer;

    public TemplateWorkspace workspace;

    public volatile boolean running;
    public volatile boolean cancelled;

    public void release() {
        // Pending tasks are dropped whether or not a run is active.
        tasks.clear();
        // While a run is active, the interpreter is only flagged cancelled and told to exit; its
        // objects are released and the state is closed only when no run is active.
        if (running) {
            cancelled = true;
            if (interpreter != null) {
                interpreter.exit();
            }
        } else {
            try {
                if (runner != null && interpreter != null) {
                    runner.releaseAll(interpreter);
                }
                if (interpreter != null) {
                    interpreter.close();
                }
            } catch (Exception e) {
                // A failure while releasing or closing is only logged, so the workspace cleanup
                // below still runs.
                e.printStackTrace();
            }
        }

        try {
            // Clears the workspace's two pools, closes its open files and deletes its file tree;
            // an IOException partway through leaves the remaining steps undone.
            if (workspace != null) {
                ((Pool) workspace.j).clear();
                ((Pool) workspace.k).clear();

                if (workspace.g != null) {
                    ((RandomAccessFile) workspace.g).close();
                }
                if (workspace.h != null) {
                    ((RandomAccessFile) workspace.h).close();
                }
                IoUtils.deleteRecursively((File) workspace.f);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes what a run needs over the buffer: the byte input and output, a Lua state whose require
     * reads templates through the app's finder, with the luajava functions, the attribute cache,
     * the node store in a workspace under dir and the root group. What an earlier run left is
     * released first.
     */
    public void prepare(SpannedBuffer buffer, File dir) throws IOException {
        // Runs first so the previous interpreter and workspace are released before these fields
        // are replaced.
        release();
        // Reset after release, which sets it when a run is still active.
        cancelled = false;
        BaseApp app = BaseApp.instance;
        // The finder is created once and kept on the application, so every later Lua state shares
        // it.
        if (app.extraHolder == null)
            app.extraHolder = new TemplateResourceFinder(app);
        this.buffer = buffer;
        hexSource = new HexByteInput(buffer);
        parser = new SavedStateByteOutput(new byte[8], buffer);
        runner = new ImageAdapterHost(new IntObjectMap());
        LuaState lua = LuaAndroid.newState(app.extraHolder);
        lua.createTable();
        // Each name gets its own HexLuaFunction, numbered 10 to 14 in array order, so "new" gets
        // 11 and "createProxy" gets 14; the table is then published as the global luajava.
        String[] names = {"bindClass", "new", "newArray", "loadLib", "createProxy"};
        for (int i = 0; i < names.length; i++) {
            lua.pushFunction(new HexLuaFunction(10 + i));
            lua.setField(names[i]);
        }
        lua.setGlobal("luajava");
        // Assigned only after the luajava table is installed, so any thread reading this volatile
        // field sees a fully set-up state.
        interpreter = lua;
        workspace = ChannelProvider.createWorkspace(dir);
        // The root group is sized by the buffer's piece count.
        root = GroupNode.newRoot(buffer.pieces.length, false, null, new ChannelProvider(workspace));
    }
}
