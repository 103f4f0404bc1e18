/*
 * Emulates the Lua C API on luaj: every handle maps to a ThreadState in states, whose ArrayList is
 * the Lua stack (index 1 at element 0) and whose SharedState holds globals, registry and the
 * running thread. Stack methods read and write that list through value, position, push and pop;
 * table and call methods hand values to luaj and turn its LuaError into LuaException. pcall0 and
 * the metamethod helpers set shared.running, so a JavaFunction invoked from Lua swaps in a fresh
 * frame on that thread and restores the caller's frame afterwards. Java functions and threads draw
 * handles from one counter, and closing only removes a handle from states.
 */
package mao.commons.jlua;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LoadState;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaInteger;
import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaThread;
import org.luaj.vm2.LuaUserdata;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.compiler.LuaC;
import org.luaj.vm2.lib.Bit32Lib;
import org.luaj.vm2.lib.CoroutineLib;
import org.luaj.vm2.lib.DebugLib;
import org.luaj.vm2.lib.PackageLib;
import org.luaj.vm2.lib.StringLib;
import org.luaj.vm2.lib.TableLib;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JseBaseLib;
import org.luaj.vm2.lib.jse.JseIoLib;
import org.luaj.vm2.lib.jse.JseMathLib;
import org.luaj.vm2.lib.jse.JseOsLib;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.PhantomReference;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The Lua C API under LuaState, over luaj (Lua 5.2 in Java). Each method takes a lua_State handle
 * L and does what the C call of its name does on that state's stack. A handle names a thread: a
 * stack of its own over globals and a registry that the root state and all threads made from it
 * share.
 *
 * While a Java function (CJFunction) runs, the thread that called it sees a new stack holding
 * only the call's arguments, and the closure's upvalues at the upvalue pseudo-indices; the
 * caller's stack comes back when it returns.
 *
 * Lua 5.2 has no integer subtype: integers are numbers with no fraction, exact up to 2^53.
 */
public final class LuaJNI {

    /**
     * LUA_REGISTRYINDEX of the native build. Upvalue i of the running Java function is
     * REGISTRY_INDEX - i.
     */
    static final int REGISTRY_INDEX = -1073742823;

    /**
     * Function handle of the traceback message handler (UtilFunctions.traceback).
     */
    static final long TRACEBACK = 1;

    /**
     * Indexed by type code plus one, so TNONE (-1) gives "no value"; light userdata and full
     * userdata both read "userdata".
     */
    static final String[] TYPE_NAMES = {"no value", "nil", "boolean", "userdata", "number",
            "string", "table", "function", "userdata", "thread"};

    /**
     * Threads and functions take handles from this one counter, starting after TRACEBACK: the
     * first handle issued is 2, so 0 (an unregistered CJFunction) and 1 are never given out.
     */
    static final AtomicLong nextHandle = new AtomicLong(TRACEBACK);

    /**
     * Open threads by handle; once close0 removes one, state() rejects that handle with "lua_State
     * closed".
     */
    static final ConcurrentHashMap<Long, ThreadState> states = new ConcurrentHashMap<>();

    /**
     * Held weakly, so registering does not keep a CJFunction alive; once it is collected,
     * pushClosure0 fails with "no such function", while closures already pushed keep their own
     * strong reference.
     */
    static final ConcurrentHashMap<Long, WeakReference<CJFunction>> functions =
            new ConcurrentHashMap<>();

    static final ReferenceQueue<LuaState> collected = new ReferenceQueue<>();

    /**
     * Keeps the phantom references themselves reachable; a reference collected along with its
     * state would never be enqueued on collected.
     */
    static final Set<Reference<LuaState>> tracked = ConcurrentHashMap.newKeySet();

    /**
     * The count hook that exit0 installs: the script fails with "exit" at its next instruction.
     */
    static final LuaValue EXIT_HOOK = new VarArgFunction() {
        @Override
        public Varargs invoke(Varargs args) {
            throw new LuaError("exit");
        }
    };

    /**
     * What the root state and its threads share: globals, registry, and the thread on which Lua
     * code runs now, to which a Java function called from Lua belongs.
     */
    static final class SharedState {
        final Globals globals = new Globals();
        final LuaTable registry = new LuaTable();
        /**
         * Handle of the thread made by newState0; JavaFunction falls back to it when no call has
         * marked a running thread.
         */
        long root;
        /**
         * Set by pcall0, index and newIndex for the length of their call and restored afterwards,
         * so nested calls unwind to the previous thread.
         */
        volatile ThreadState running;
    }

    static final class ThreadState {
        final SharedState shared;
        final long handle;
        /**
         * The thread's Lua stack, bottom first; JavaFunction replaces the whole list with a new
         * frame during a call.
         */
        ArrayList<LuaValue> stack = new ArrayList<>();
        /**
         * Upvalues of the Java function now running on this thread, null outside one, so upvalue
         * pseudo-indices then read nothing.
         */
        LuaValue[] upvalues;

        ThreadState(SharedState shared) {
            this.shared = shared;
            // Constructing a thread registers it in states at once, so its handle is usable as
            // soon as it is returned.
            this.handle = nextHandle.incrementAndGet();
            states.put(handle, this);
        }
    }

    /**
     * A Java function pushed with pushClosure0, with its upvalues.
     */
    static final class JavaFunction extends VarArgFunction {
        final SharedState shared;
        final CJFunction function;
        final LuaValue[] upvalues;

        JavaFunction(SharedState shared, CJFunction function, LuaValue[] upvalues) {
            this.shared = shared;
            this.function = function;
            this.upvalues = upvalues;
        }

        @Override
        public Varargs invoke(Varargs args) {
            // Java functions run on whichever thread entered Lua code; with none marked (Lua code
            // not started through pcall0, index or newIndex) they use the root thread, and fail
            // once the root is closed.
            ThreadState t = shared.running;
            if (t == null) {
                t = states.get(shared.root);
                if (t == null) {
                    throw new LuaError("lua_State closed");
                }
            }
            // Saved so the finally block can put back the caller's stack and upvalues, keeping
            // nested calls from seeing each other's values.
            ArrayList<LuaValue> callerStack = t.stack;
            LuaValue[] callerUpvalues = t.upvalues;
            int n = args.narg();
            ArrayList<LuaValue> frame = new ArrayList<>(n + 8);
            for (int i = 1; i <= n; i++) {
                frame.add(args.arg(i));
            }
            t.stack = frame;
            t.upvalues = upvalues;
            try {
                int results = function.call(new LuaState(t.handle));
                if (results <= 0) {
                    return NONE;
                }
                // Results are the top entries of the frame; if the function claims more than the
                // frame holds, the missing lower ones are nil. Example: a frame of 2 values with
                // results 3 gives positions -1, 0, 1, that is nil, frame[0], frame[1].
                int top = frame.size();
                LuaValue[] values = new LuaValue[results];
                for (int i = 0; i < results; i++) {
                    int position = top - results + i;
                    values[i] = position >= 0 ? frame.get(position) : NIL;
                }
                return varargsOf(values);
            } catch (LuaError e) {
                throw e;
            } catch (Exception e) {
                throw new LuaError(errorMessage(e));
            } finally {
                t.stack = callerStack;
                t.upvalues = callerUpvalues;
            }
        }
    }

    /**
     * luaL_traceback on the message: the message and the stack where the error was raised.
     */
    static final class Traceback extends VarArgFunction {
        final Globals globals;

        Traceback(Globals globals) {
            this.globals = globals;
        }

        @Override
        public Varargs invoke(Varargs args) {
            LuaValue message = args.arg1();
            DebugLib debug = globals.debuglib;
            // A non-string error value, or a state without the debug library, is returned as it
            // is, with no traceback added.
            if (!message.isstring() || debug == null) {
                return message;
            }
            return valueOf(message.tojstring() + "\n" + debug.traceback(1));
        }
    }

    /**
     * Stores the handle itself because a phantom reference's get always returns null, so the state
     * cannot be asked for it after collection.
     */
    static final class TrackedState extends PhantomReference<LuaState> {
        final long handle;

        TrackedState(LuaState state) {
            super(state, collected);
            handle = state.nativeState;
        }
    }

    static String errorMessage(Throwable e) {
        // Reflection wraps the real failure in InvocationTargetException, so its cause supplies
        // the message; Lua errors show only their message, other exceptions also their class name
        // through toString.
        if (e instanceof InvocationTargetException && e.getCause() != null) {
            e = e.getCause();
        }
        if (e instanceof LuaException || e instanceof LuaError) {
            return e.getMessage();
        }
        return e.toString();
    }

    static long register(CJFunction function) {
        long handle = nextHandle.incrementAndGet();
        functions.put(handle, new WeakReference<>(function));
        return handle;
    }

    /**
     * Releases the states whose LuaState became unreachable, then watches this one.
     */
    static void track(LuaState state) {
        // States are released lazily: the queue is drained only when another state is tracked, so
        // an unreachable state keeps its handle until then.
        Reference<? extends LuaState> ref;
        while ((ref = collected.poll()) != null) {
            tracked.remove(ref);
            long handle = ((TrackedState) ref).handle;
            LuaState.registry.remove(handle);
            close0(handle);
        }
        tracked.add(new TrackedState(state));
    }

    static void setResourceFinder(long L, final ResourceFinder finder) {
        if (finder == null) {
            return;
        }
        state(L).shared.globals.finder = new org.luaj.vm2.lib.ResourceFinder() {
            @Override
            public InputStream findResource(String filename) {
                // The finder's byte array is wrapped in a stream, and null passes on as not found.
                byte[] content = finder.findResource(filename);
                return content != null ? new ByteArrayInputStream(content) : null;
            }
        };
    }

    static ThreadState state(long L) {
        ThreadState t = states.get(L);
        if (t == null) {
            throw new LuaException("lua_State closed");
        }
        return t;
    }

    /**
     * The value at a stack index or pseudo-index, or null for an index with no value.
     */
    static LuaValue value(ThreadState t, int index) {
        ArrayList<LuaValue> stack = t.stack;
        // Positive indices count from the bottom (1 is element 0); indices between REGISTRY_INDEX
        // and 0 count from the top (-1 is the last element); index 0 and positions outside the
        // stack give null. Example: with 3 values, -1 maps to element 2 and -4 to position -1, so
        // null.
        if (index > 0) {
            return index <= stack.size() ? stack.get(index - 1) : null;
        }
        if (index > REGISTRY_INDEX) {
            int position = stack.size() + index;
            return position >= 0 && index != 0 ? stack.get(position) : null;
        }
        if (index == REGISTRY_INDEX) {
            return t.shared.registry;
        }
        // Indices below REGISTRY_INDEX are upvalues: REGISTRY_INDEX - 2 gives upvalue 2, stored at
        // upvalues[1]; an upvalue past the closure's count reads null.
        int upvalue = REGISTRY_INDEX - index;
        LuaValue[] upvalues = t.upvalues;
        return upvalues != null && upvalue <= upvalues.length ? upvalues[upvalue - 1] : null;
    }

    static LuaValue valueOrNil(ThreadState t, int index) {
        LuaValue value = value(t, index);
        return value != null ? value : LuaValue.NIL;
    }

    static int position(ThreadState t, int index) {
        // There is no range check here: an index outside the stack makes the caller's list
        // operation throw IndexOutOfBoundsException.
        return index > 0 ? index - 1 : t.stack.size() + index;
    }

    static void push(ThreadState t, LuaValue value) {
        t.stack.add(value);
    }

    static LuaValue pop(ThreadState t) {
        // Popping an empty stack throws IndexOutOfBoundsException from the list.
        return t.stack.remove(t.stack.size() - 1);
    }

    /**
     * Reads table[key] with its metamethods, which run on thread t.
     */
    static LuaValue index(ThreadState t, LuaValue table, LuaValue key) {
        SharedState shared = t.shared;
        // Marks t as running for the read, so a Java __index metamethod works on t's stack, then
        // puts back the previous thread even when the read fails.
        ThreadState caller = shared.running;
        shared.running = t;
        try {
            return table.get(key);
        } catch (LuaError e) {
            // luaj errors reach Java callers as LuaException; pcall0 turns that back into an error
            // value.
            throw new LuaException(e.getMessage());
        } finally {
            shared.running = caller;
        }
    }

    /**
     * Sets table[key] with its metamethods, which run on thread t.
     */
    static void newIndex(ThreadState t, LuaValue table, LuaValue key, LuaValue value) {
        SharedState shared = t.shared;
        ThreadState caller = shared.running;
        shared.running = t;
        try {
            table.set(key, value);
        } catch (LuaError e) {
            throw new LuaException(e.getMessage());
        } finally {
            shared.running = caller;
        }
    }

    // state

    public static long newState0() {
        SharedState shared = new SharedState();
        // LoadState lets globals.load read chunks and LuaC compiles source text, so loadBufferx0
        // works before openLibs0 is called.
        LoadState.install(shared.globals);
        LuaC.install(shared.globals);
        ThreadState t = new ThreadState(shared);
        shared.root = t.handle;
        // LUA_RIDX_MAINTHREAD and LUA_RIDX_GLOBALS, so that refs start at 3 as in Lua
        shared.registry.rawset(1, shared.globals.running);
        shared.registry.rawset(2, shared.globals);
        return t.handle;
    }

    public static void openLibs0(long L) {
        Globals globals = state(L).shared.globals;
        // Loads luaj's standard libraries into the shared globals, so every thread of the state
        // sees them; DebugLib provides the globals.debuglib that Traceback relies on.
        globals.load(new JseBaseLib());
        globals.load(new PackageLib());
        globals.load(new Bit32Lib());
        globals.load(new TableLib());
        globals.load(new StringLib());
        globals.load(new CoroutineLib());
        globals.load(new JseMathLib());
        globals.load(new JseIoLib());
        globals.load(new JseOsLib());
        globals.load(new DebugLib());
    }

    public static void close0(long L) {
        // Only drops the handle: other threads of the same state keep working, and a handle that
        // is already gone is ignored. Closing the root makes Java functions called outside pcall0
        // fail.
        states.remove(L);
    }

    /**
     * lua_newthread: the new thread gets a copy of the value on top of L.
     */
    public static long newContext0(long L) {
        ThreadState parent = state(L);
        ThreadState t = new ThreadState(parent.shared);
        // An empty parent stack gives the new thread a nil; the parent's stack is left as it was.
        push(t, valueOrNil(parent, -1));
        return t.handle;
    }

    public static long findRootThread0(long L) {
        return state(L).shared.root;
    }

    /**
     * Makes the script running on the state fail at its next instruction.
     */
    public static void exit0(long L) {
        // The hook goes on the LuaThread that luaj runs scripts on, which all threads of the state
        // share; a count of 1 fires it at the next instruction, and the outermost pcall0 removes
        // it when it returns.
        LuaThread.State s = state(L).shared.globals.running.state;
        s.hookfunc = EXIT_HOOK;
        s.hookcount = 1;
    }

    // stack

    public static int type0(long L, int index) {
        LuaValue value = value(state(L), index);
        return value != null ? value.type() : LuaValue.TNONE;
    }

    public static String typeName0(long L, int index) {
        // type0 yields -1 for an empty index, so adding 1 keeps the array index at 0 or above.
        return TYPE_NAMES[type0(L, index) + 1];
    }

    public static int getTop0(long L) {
        return state(L).stack.size();
    }

    public static void setTop0(long L, int index) {
        ArrayList<LuaValue> stack = state(L).stack;
        // A negative index counts from the top as on the stack: with 5 values, -1 keeps all 5 and
        // -2 leaves 4; a top above the size pads with nil.
        int top = index >= 0 ? index : stack.size() + index + 1;
        while (stack.size() < top) {
            stack.add(LuaValue.NIL);
        }
        while (stack.size() > top) {
            stack.remove(stack.size() - 1);
        }
    }

    public static void pushValue0(long L, int index) {
        ThreadState t = state(L);
        push(t, valueOrNil(t, index));
    }

    public static void remove0(long L, int index) {
        ThreadState t = state(L);
        t.stack.remove(position(t, index));
    }

    public static void rotate0(long L, int index, int n) {
        ThreadState t = state(L);
        // Rotates the values from index to the top, n steps toward the top: [a, b, c] with index 1
        // and n 1 becomes [c, a, b].
        Collections.rotate(t.stack.subList(position(t, index), t.stack.size()), n);
    }

    // values

    public static boolean isInteger0(long L, int index) {
        LuaValue value = value(state(L), index);
        // Only real numbers count here, not numeric strings, unlike toInteger0.
        if (value == null || value.type() != LuaValue.TNUMBER) {
            return false;
        }
        double d = value.todouble();
        // The number must be whole and within long range: NaN fails the equality test, and
        // infinities and 2^63 fail the bounds.
        return d == Math.rint(d) && d >= -0x1p63 && d < 0x1p63;
    }

    public static boolean isString0(long L, int index) {
        LuaValue value = value(state(L), index);
        return value != null && value.isstring();
    }

    public static boolean isJavaObject0(long L, int index) {
        return value(state(L), index) instanceof LuaUserdata;
    }

    public static boolean toBoolean0(long L, int index) {
        LuaValue value = value(state(L), index);
        return value != null && value.toboolean();
    }

    public static double toNumber0(long L, int index) {
        LuaValue value = value(state(L), index);
        if (value == null) {
            return 0;
        }
        LuaValue number = value.tonumber();
        return number.isnil() ? 0 : number.todouble();
    }

    /**
     * Like lua_tointeger: 0 for a value that is not a number, or a string of one, with no
     * fraction.
     */
    public static long toInteger0(long L, int index) {
        LuaValue value = value(state(L), index);
        if (value == null) {
            return 0;
        }
        // tonumber also converts strings that hold numbers, and gives nil for any other value.
        LuaValue number = value.tonumber();
        if (number.isnil()) {
            return 0;
        }
        // Integer-typed values return directly; doubles pass only when whole and in long range, so
        // 3.0 gives 3 while 3.5 and 1e19 give 0.
        if (number.isinttype()) {
            return number.toint();
        }
        double d = number.todouble();
        return d == Math.rint(d) && d >= -0x1p63 && d < 0x1p63 ? (long) d : 0;
    }

    public static String toLString0(long L, int index) {
        LuaValue value = value(state(L), index);
        // luaj counts numbers as strings too, so a number comes back as its text.
        return value != null && value.isstring() ? value.tojstring() : null;
    }

    public static byte[] toRawString0(long L, int index) {
        LuaValue value = value(state(L), index);
        if (value == null || !value.isstring()) {
            return null;
        }
        LuaString s = value.strvalue();
        // A new array of the string's bytes, so changing it does not affect the Lua string.
        byte[] bytes = new byte[s.m_length];
        s.copyInto(0, bytes, 0, bytes.length);
        return bytes;
    }

    public static Object toJavaObject0(long L, int index) {
        LuaValue value = value(state(L), index);
        return value instanceof LuaUserdata ? ((LuaUserdata) value).m_instance : null;
    }

    public static void pushNil0(long L) {
        push(state(L), LuaValue.NIL);
    }

    public static void pushBoolean0(long L, boolean b) {
        push(state(L), LuaValue.valueOf(b));
    }

    public static void pushInteger0(long L, long n) {
        push(state(L), LuaInteger.valueOf(n));
    }

    public static void pushNumber0(long L, double n) {
        push(state(L), LuaValue.valueOf(n));
    }

    public static void pushBytes0(long L, byte[] bytes) {
        push(state(L), bytes != null ? LuaString.valueOf(bytes) : LuaValue.NIL);
    }

    public static void pushString0(long L, String s) {
        push(state(L), s != null ? LuaValue.valueOf(s) : LuaValue.NIL);
    }

    /**
     * Pushes a userdata holding o with a metatable of its own.
     */
    public static void pushJavaObject0(long L, Object o) {
        // Each push gets a fresh empty metatable, so changes made to it affect only that one
        // userdata.
        push(state(L), o != null ? new LuaUserdata(o, new LuaTable()) : LuaValue.NIL);
    }

    /**
     * Pops n values as the upvalues of the function and pushes it.
     */
    public static void pushClosure0(long L, long fn, int n) {
        ThreadState t = state(L);
        LuaValue[] upvalues = new LuaValue[n];
        // Filled from the end while popping, so the value pushed first becomes upvalue 1: pushing
        // a then b with n 2 gives [a, b].
        for (int i = n - 1; i >= 0; i--) {
            upvalues[i] = pop(t);
        }
        // The traceback handle needs no registered CJFunction, and the upvalues popped for it are
        // not attached.
        if (fn == TRACEBACK) {
            push(t, new Traceback(t.shared.globals));
            return;
        }
        WeakReference<CJFunction> ref = functions.get(fn);
        CJFunction function = ref != null ? ref.get() : null;
        if (function == null) {
            throw new LuaException("no such function");
        }
        push(t, new JavaFunction(t.shared, function, upvalues));
    }

    // tables

    public static void createTable0(long L, int narr, int nrec) {
        push(state(L), new LuaTable(narr, nrec));
    }

    public static int getField0(long L, int index, String k) {
        ThreadState t = state(L);
        // Goes through index, so __index metamethods run on this thread; the returned number is
        // luaj's type code for the pushed value.
        LuaValue value = index(t, valueOrNil(t, index), LuaValue.valueOf(k));
        push(t, value);
        return value.type();
    }

    public static void setField0(long L, int index, String k) {
        ThreadState t = state(L);
        // The table is read before the value is popped, so a negative index counts the value still
        // on top: a table at -2 below the value works.
        LuaValue table = valueOrNil(t, index);
        newIndex(t, table, LuaValue.valueOf(k), pop(t));
    }

    public static int getGlobal0(long L, String name) {
        ThreadState t = state(L);
        LuaValue value = index(t, t.shared.globals, LuaValue.valueOf(name));
        push(t, value);
        return value.type();
    }

    public static void setGlobal0(long L, String name) {
        ThreadState t = state(L);
        newIndex(t, t.shared.globals, LuaValue.valueOf(name), pop(t));
    }

    public static void setTable0(long L, int index) {
        ThreadState t = state(L);
        LuaValue table = valueOrNil(t, index);
        // Pops the value first, then the key, so they are pushed key then value; the table is
        // resolved before either is popped, so -3 names it.
        LuaValue value = pop(t);
        newIndex(t, table, pop(t), value);
    }

    public static void setI0(long L, int index, int i) {
        ThreadState t = state(L);
        LuaValue table = valueOrNil(t, index);
        newIndex(t, table, LuaValue.valueOf(i), pop(t));
    }

    public static void rawset0(long L, int index) {
        ThreadState t = state(L);
        LuaValue table = valueOrNil(t, index);
        LuaValue value = pop(t);
        LuaValue key = pop(t);
        try {
            // rawset skips __newindex; a LuaError it raises comes back as LuaException.
            table.rawset(key, value);
        } catch (LuaError e) {
            throw new LuaException(e.getMessage());
        }
    }

    public static int rawGetI0(long L, int index, int n) {
        ThreadState t = state(L);
        // rawget skips __index, and a missing entry pushes nil.
        LuaValue value = valueOrNil(t, index).rawget(n);
        push(t, value);
        return value.type();
    }

    /**
     * Pops a key and pushes the next key and value of the table; false, with nothing pushed,
     * after the last one.
     */
    public static boolean next0(long L, int index) {
        ThreadState t = state(L);
        LuaValue table = valueOrNil(t, index);
        // A nil key starts the traversal; the table is resolved before the key is popped, so it is
        // usually at -2.
        LuaValue key = pop(t);
        Varargs next;
        try {
            next = table.next(key);
        } catch (LuaError e) {
            throw new LuaException(e.getMessage());
        }
        if (next.arg1().isnil()) {
            return false;
        }
        push(t, next.arg1());
        push(t, next.arg(2));
        return true;
    }

    public static boolean rawEqual0(long L, int index1, int index2) {
        ThreadState t = state(L);
        LuaValue a = value(t, index1);
        LuaValue b = value(t, index2);
        // An index with no value is never equal to anything, not even to another empty index.
        return a != null && b != null && a.raweq(b);
    }

    public static boolean getMetatable0(long L, int index) {
        ThreadState t = state(L);
        // luaj gives null when the value has no metatable, and nothing is pushed then.
        LuaValue metatable = valueOrNil(t, index).getmetatable();
        if (metatable == null) {
            return false;
        }
        push(t, metatable);
        return true;
    }

    // references

    /**
     * luaL_ref: pops the top value into the table under a free integer key and returns the key;
     * -1 (LUA_REFNIL) for nil. Freed keys are chained from t[0].
     */
    public static int ref0(long L, int index) {
        ThreadState t = state(L);
        LuaValue table = valueOrNil(t, index);
        LuaValue value = pop(t);
        if (value.isnil()) {
            return -1;
        }
        // t[0] holds the most recently freed key, or 0 when there is none; each freed slot stores
        // the next free key, so taking one moves the chain head on. Otherwise the key is one past
        // the array length. Example: the registry starts with 1 and 2 set, so its first ref is 3;
        // after unref0 of 3, the next ref0 reuses 3.
        int ref = table.rawget(0).optint(0);
        if (ref != 0) {
            table.rawset(0, table.rawget(ref));
        } else {
            ref = table.rawlen() + 1;
        }
        table.rawset(ref, value);
        return ref;
    }

    public static void unref0(long L, int index, int ref) {
        // Negative refs, LUA_REFNIL among them, hold nothing to free.
        if (ref < 0) {
            return;
        }
        ThreadState t = state(L);
        LuaValue table = valueOrNil(t, index);
        // The freed slot takes the old chain head and becomes the new head, so freed keys are
        // reused last freed first.
        table.rawset(ref, table.rawget(0));
        table.rawset(0, LuaValue.valueOf(ref));
    }

    // execution

    /**
     * Pushes the compiled chunk and returns 0, or pushes the message and returns 3
     * (LUA_ERRSYNTAX).
     */
    public static int loadBufferx0(long L, byte[] buff, String name, String mode) {
        ThreadState t = state(L);
        Globals globals = t.shared.globals;
        try {
            // Mode "bt" accepts both binary chunks and text, and the chunk's environment is the
            // shared globals; a missing name becomes "?".
            push(t, globals.load(new ByteArrayInputStream(buff), name != null ? name : "?",
                    mode != null ? mode : "bt", globals));
            return 0;
        } catch (LuaError e) {
            // String.valueOf turns a null message into the text "null", so a message is always
            // pushed.
            push(t, LuaValue.valueOf(String.valueOf(e.getMessage())));
            return 3;
        }
    }

    /**
     * lua_pcall: calls the function under the nargs arguments on top, then leaves nresults
     * results (all for -1) and returns 0; on an error it leaves the error value and returns 2
     * (LUA_ERRRUN). A function at index msgh (0 for none) turns the message of an error raised
     * in Lua code into the error value.
     */
    public static int pcall0(long L, int nargs, int nresults, int msgh) {
        ThreadState t = state(L);
        ArrayList<LuaValue> stack = t.stack;
        // The handler is read before the call values are removed, so msgh is a stack index as it
        // stood on entry.
        LuaValue handler = msgh != 0 ? value(t, msgh) : null;
        // The function sits below its arguments: with [h, f, a, b] and nargs 2, base is 1 and f is
        // at index 2. Function and arguments are removed before the call, so results land where f
        // was.
        int base = stack.size() - nargs - 1;
        LuaValue function = stack.get(base);
        LuaValue[] args = stack.subList(base + 1, stack.size()).toArray(new LuaValue[0]);
        stack.subList(base, stack.size()).clear();

        SharedState shared = t.shared;
        LuaThread thread = shared.globals.running;
        LuaValue errorfunc = thread.errorfunc;
        ThreadState caller = shared.running;
        // The handler is set on the luaj thread that runs scripts, and a non-function value at
        // msgh means no handler; the previous handler and running thread come back in finally, so
        // nested pcall0 calls restore the outer ones.
        thread.errorfunc = handler != null && handler.isfunction() ? handler : null;
        shared.running = t;
        try {
            Varargs results = function.invoke(LuaValue.varargsOf(args));
            // A fixed count pads with nil where the function returned fewer values, and drops any
            // extra ones.
            int n = nresults == -1 ? results.narg() : nresults;
            for (int i = 1; i <= n; i++) {
                stack.add(results.arg(i));
            }
            return 0;
        } catch (LuaError e) {
            // The error value may be any Lua value, such as a table, not only a string.
            LuaValue message = e.getMessageObject();
            stack.add(message != null ? message : LuaValue.NIL);
            return 2;
        } catch (StackOverflowError e) {
            stack.add(LuaValue.valueOf("stack overflow"));
            return 2;
        } catch (RuntimeException e) {
            // A LuaException from index, newIndex or other Java code ends up here as a string
            // error value; Errors other than stack overflow propagate to the Java caller.
            stack.add(LuaValue.valueOf(errorMessage(e)));
            return 2;
        } finally {
            thread.errorfunc = errorfunc;
            shared.running = caller;
            // Only the outermost call clears the exit hook; inner pcall0 calls leave it in place,
            // so it still applies to code that runs after them.
            if (caller == null && thread.state.hookfunc == EXIT_HOOK) {
                thread.state.hookfunc = null;
                thread.state.hookcount = 0;
            }
        }
    }
}
