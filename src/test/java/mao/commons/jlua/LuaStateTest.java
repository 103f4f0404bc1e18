/*
 * Tests a Lua state bridged to Java under Robolectric, covering scripts that call Java functions,
 * modules loaded through the finder given to newState, errors surfacing as LuaException, and Lua
 * tables behind Java interface proxies via LuaInvocationHandler. Each test builds its own state,
 * drives it through the stack API (load, call, then read results at negative indices) and closes
 * it at the end.
 */
package mao.commons.jlua;


import org.junit.Test;
import lua.bridge.LuaInvocationHandler;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.util.Comparator;
import java.util.Iterator;

@RunWith(RobolectricTestRunner.class)
public class LuaStateTest {

    @Test
    public void scriptCallsJavaFunctionAndRequiresThroughTheFinder() {
        // The finder answers only "lib.lua", so the test relies on require('lib') asking the
        // finder for that name.
        LuaState L = LuaAndroid.newState(name -> "lib.lua".equals(name) ? "return {base = 20}".getBytes() : null);
        L.pushFunction(new CJFunction() {
            @Override
            public int invoke(LuaState s) {
                // Index 1 is the first Lua argument; returning 1 hands back the one pushed
                // integer.
                s.pushInteger(s.toInteger(1) * 2L);
                return 1;
            }
        });
        L.setGlobal("twice");
        // Worked through: base 20 plus 1 is 21, and twice turns it into 42.
        L.loadString("t = {v = twice(require('lib').base + 1)}", "chunk");
        L.call(0, 0);
        L.getGlobal("t");
        // Reads v from the table that getGlobal left on top of the stack.
        L.getField("v");
        assertEquals(42, L.toInteger(-1));
        L.close();
    }

    @Test
    public void syntaxAndRuntimeErrorsRaiseLuaException() {
        LuaState L = LuaAndroid.newState(name -> null);
        try {
            // The chunk name "bad" is expected to appear in the syntax error message.
            L.loadString("x = = 1", "bad");
            fail();
        } catch (LuaException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("bad"));
        }
        L.loadString("error('boom')", "rt");
        try {
            L.call(0, 0);
            fail();
        } catch (LuaException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("boom"));
        }
        L.close();
    }

    @Test
    public void closuresKeepIntegersAndAJavaExceptionIsALuaError() {
        LuaState L = LuaAndroid.newState(name -> null);
        L.pushFunction(new CJFunction() {
            @Override
            public int invoke(LuaState s) {
                // A thrown Java exception is expected to reach Lua as an error that pcall can
                // catch.
                throw new IllegalStateException("no disk");
            }
        });
        L.setGlobal("fail");
        L.loadString("local function counter() local n = 0 return function() n = n + 1 return n end end\n"
                + "local c = counter() c()\n"
                + "local ok, msg = pcall(fail)\n"
                + "return c(), ok, tostring(msg)", "chunk");
        // Three results land at -3, -2 and -1. The counter was called twice, so it returns the
        // integer 2, which must still be a Lua integer rather than a float.
        L.call(0, 3);
        assertTrue(L.isInteger(-3));
        assertEquals(2, L.toInteger(-3));
        assertEquals(false, L.toBoolean(-2));
        assertTrue(L.toLString(-1), L.toLString(-1).contains("no disk"));
        L.close();
    }

    @Test
    public void aProxyStillWorksAfterAMethodTheTableLacks() {
        LuaState L = LuaAndroid.newState(name -> null);
        L.loadString("return {hasNext = function() return true end}", "chunk");
        L.call(0, 1);
        Iterator<?> it = (Iterator<?>) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {Iterator.class}, new LuaInvocationHandler(L));
        // The table has no remove entry, and the test expects this call not to throw.
        it.remove();
        assertTrue(it.hasNext());
        L.close();
    }

    @Test
    public void aProxyCallerGetsTheLuaErrorAndTheProxyStillWorksAfterIt() {
        LuaState L = LuaAndroid.newState(name -> null);
        L.loadString("local calls = 0\n"
                + "return {compare = function(a, b) calls = calls + 1\n"
                + "  if calls == 1 then error('no order') end\n"
                + "  return a - b end}", "chunk");
        L.call(0, 1);
        @SuppressWarnings("unchecked")
        Comparator<Integer> byValue = (Comparator<Integer>) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {Comparator.class}, new LuaInvocationHandler(L));
        try {
            // The first call raises 'no order', which must reach the Java caller as a
            // LuaException.
            byValue.compare(1, 2);
            fail();
        } catch (LuaException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("no order"));
        }
        // The second call returns 5 - 2 = 3, which shows the proxy still works after the error.
        assertEquals(3, byValue.compare(5, 2));
        L.close();
    }

    @Test
    public void aProxyCallerGetsAnErrorForAResultTheTableLacks() {
        LuaState L = LuaAndroid.newState(name -> null);
        L.loadString("return {}", "chunk");
        L.call(0, 1);
        Iterator<?> it = (Iterator<?>) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {Iterator.class}, new LuaInvocationHandler(L));
        try {
            // The table is empty, so hasNext has no boolean to return, and the error must name the
            // method.
            it.hasNext();
            fail();
        } catch (LuaException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("hasNext"));
        }
        L.close();
    }
}
