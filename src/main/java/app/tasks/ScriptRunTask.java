/*
 * Runs Lua script bytes on a given LuaState and is posted to the main executor by the network and
 * file tasks in this package. Each mode performs the same steps: push the bytes as one argument,
 * call with no results, show any Exception in a dialog and close the state.
 */
package app.tasks;

import app.files.AppUtils;

import com.dratenex.openapi.NmmApi;

import mao.commons.jlua.LuaState;

public final class ScriptRunTask implements Runnable {
    /**
     * Set to 0, 1 or 2 by its callers in this package; each value runs identical code.
     */
    public final int mode;
    public final NmmApi api;
    public final LuaState luaState;
    public final byte[] script;

    public ScriptRunTask(NmmApi api, LuaState lua, byte script[], int mode) {
        this.mode = mode;
        this.api = api;
        this.luaState = lua;
        this.script = script;
    }
    @Override
    public void run() {
        switch (mode) {
            case 0:
                NmmApi api = this.api;
                LuaState luaState = this.luaState;
                byte script[] = this.script;
                try {
                    // close runs in finally, so the state is released whether or not the call
                    // throws and cannot be reused after run().
                    luaState.pushBytes(script);
                    luaState.call(1, 0);
                } catch (Exception e) {
                    AppUtils.showExceptionDialog(api.getContext(), e);
                } finally {
                    luaState.close();
                }
                return;
            case 1:
                api = this.api;
                luaState = this.luaState;
                script = this.script;
                try {
                    luaState.pushBytes(script);
                    luaState.call(1, 0);
                } catch (Exception e) {
                    AppUtils.showExceptionDialog(api.getContext(), e);
                } finally {
                    luaState.close();
                }
                return;
            default:
                api = this.api;
                luaState = this.luaState;
                script = this.script;
                try {
                    luaState.pushBytes(script);
                    luaState.call(1, 0);
                } catch (Exception e) {
                    AppUtils.showExceptionDialog(api.getContext(), e);
                } finally {
                    luaState.close();
                }
        }
    }
}
