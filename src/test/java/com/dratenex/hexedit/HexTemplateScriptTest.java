/*
 * Robolectric tests that run small Lua templates against a fresh 640x480 PNG to show how scripts
 * reach Java through luajava and how their errors are reported. runScript writes the script into
 * the folder the template dialog lists, opens name.png through HexTemplateTest.openPng and picks
 * name.lua with runTemplate. Each script receives root and stream as its arguments. The field
 * names it adds are built from Java calls, so finding a row by HexTemplateTest.row proves those
 * calls ran.
 */
package com.dratenex.hexedit;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dratenex.base.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static com.dratenex.hexedit.HexTemplateTest.openPng;
import static com.dratenex.hexedit.HexTemplateTest.row;
import static com.dratenex.hexedit.HexTemplateTest.runTemplate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A template's Lua reaches Java objects through luajava, and its errors show where they were raised. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HexTemplateScriptTest {

    @Test
    public void templateIndexesAndCallsAJavaObject() throws Exception {
        // luajava.new pushes the StringBuilder with its own metatable; Lua indexes it for methods
        // and a class for its field.
        RecyclerView results = runScript("java", "local root, stream = ...\n"
                + "local sb = luajava.new('java.lang.StringBuilder', 'sig')\n"
                + "sb:append('_'):append(luajava.bindClass('java.lang.Integer').SIZE)\n"
                + "root.bytes_(sb:toString(), sb:length() - 2)\n");

        // The builder becomes "sig_32", with 32 coming from Integer.SIZE, and its length 6 minus 2
        // gives a 4-byte field, shown in column 3.
        assertEquals("4", row(results, "sig_32[4]").texts[3].toString());
    }

    @Test
    public void aLuaTableImplementsAJavaInterfaceForTheTemplate() throws Exception {
        // createProxy makes a Comparator whose compare is the table's Lua function.
        RecyclerView results = runScript("proxy", "local root, stream = ...\n"
                + "local names = luajava.new('java.util.ArrayList')\n"
                + "for _, name in ipairs({'gamma', 'alpha', 'beta'}) do"
                + " names:add(luajava.new('java.lang.StringBuilder', name)) end\n"
                + "local byLength = luajava.createProxy('java.util.Comparator',"
                + " {compare = function(a, b) return a:length() - b:length() end})\n"
                + "luajava.bindClass('java.util.Collections'):sort(names, byLength)\n"
                + "root.bytes_(names:get(0):toString() .. '_' .. names:get(2):toString(), 2)\n");

        // Sorting by length puts beta (4) first; gamma and alpha both have length 5, and
        // Collections.sort is stable, so they keep their order. That makes item 0 "beta" and item
        // 2 "alpha".
        assertEquals("2", row(results, "beta_alpha[2]").texts[3].toString());
    }

    @Test
    public void aFieldTheStructLacksReadsAsNil() throws Exception {
        String script = "local root, stream = ...\nlocal head = root.struct('head')\nhead.u8('kind')\n"
                + "root.u8(head.kind .. '_' .. tostring(head.flags))\n";
        // head.kind reads the PNG's first byte, 137, and head.flags was never declared, so it
        // prints as nil. The root u8 then reads the next byte, 'P', which is 80.
        assertEquals("80", row(runScript("fields", script), "137_nil").texts[1].toString());
    }

    @Test
    public void templateErrorShowsItsLineAndTheLuaStack() throws Exception {
        runScript("deep", "local root, stream = ...\n"
                + "local function chunk() error('bad chunk') end\n"
                + "chunk()\n");

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains("LuaException: deep.lua:2 bad chunk\nstack traceback:"));
        assertTrue(message, message.contains("deep.lua:3: in main chunk"));
    }

    /** Saves the script as the template name.lua and runs it over a fresh name.png; its results. */
    private static RecyclerView runScript(String name, String script) throws Exception {
        // Giving the script and the PNG the same base name keeps each test's files apart.
        template(name + ".lua", script);
        return runTemplate(openPng(name + ".png"), name + ".lua");
    }

    private static void template(String name, String script) throws Exception {
        // This is the app folder that the template dialog lists; Files.write overwrites any
        // earlier script of the same name.
        File folder = new File(BaseApp.instance.getFilesDir(), "home/.hex/templates");
        folder.mkdirs();
        Files.write(new File(folder, name).toPath(), script.getBytes());
    }
}
