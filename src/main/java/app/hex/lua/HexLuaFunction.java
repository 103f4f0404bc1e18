/*
 * Lua-callable native functions that bridge a Lua script to a hex-template parser and to Java
 * reflection, one instance per operation code. The constructor fixes an operation index, and every
 * call to call() switches on it to choose one behaviour. Some operations read from a ByteInput or
 * declare fields on a GroupNode through a NodeContext. Some write values back into a
 * SavedStateByteOutput through a WriteContext or read nodes through a NodeRef. The rest load
 * classes, build objects and arrays, create proxies, read fields and call methods. All arguments
 * come from, and all results go back on, the LuaState stack, and each case returns how many values
 * it pushed.
 */
package app.hex.lua;

import app.photo.ImageAdapterHost;

import app.hex.state.SavedStateByteOutput;

import app.hex.template.HexByteInput;

import com.dratenex.openapi.hex.template.ByteInput;
import com.dratenex.openapi.hex.template.ByteOutput;
import com.dratenex.openapi.hex.template.GroupNode;
import com.dratenex.openapi.hex.template.Node;
import com.dratenex.openapi.hex.template.attrs.Attributes;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import mao.commons.jlua.CJFunction;
import mao.commons.jlua.LuaException;
import mao.commons.jlua.LuaState;

import app.ui.util.ArgConverter;


import app.notify.Messages;

import lua.bridge.JavaBridge;
import lua.bridge.LuaInvocationHandler;

/**
 * One class serves many Lua entry points: each instance behaves as the single operation picked by
 * its opIndex, so adding an operation means adding both a case in call() and an instance built
 * with the new index.
 */
public final class HexLuaFunction extends CJFunction {


    /**
     * Selects the case that call() runs. It is public and final, so it never changes after
     * construction; any value without its own case falls through to the reflective method-call
     * default.
     */
    public final int opIndex;

    /**
     * Stores the operation code only; no Lua state is touched until call() runs.
     */
    public HexLuaFunction(int op) {
        this.opIndex = op;
    }

    /**
     * Runs the operation chosen by opIndex against the current Lua stack and returns the number of
     * results it pushed: 0 for setters, 1 for getters. Errors reach Lua as LuaException, or as the
     * checked reflection exceptions declared here.
     */
    @Override
    public final int call(LuaState state) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Object childCount;
        // Cases 0 to 9 work with the template parser types, cases 10 to 16 with Java reflection,
        // and every other index makes a reflective method call.
        switch (opIndex) {
            // Reads a property of a stream object: the object sits at -2 and the property name at
            // -1.
            case 0: {
                ByteInput group = (ByteInput) state.checkJavaObject(-2);
                String idx = state.checkString(-1);
                // Only "position" and "size" are answered directly; the position is the
                // HexByteInput cursor, pushed as a long so large offsets survive.
                if ("position".equals(idx)) {
                    state.pushLong(((HexByteInput) group).cursor);
                } else if ("size".equals(idx)) {
                    state.pushLong(((HexByteInput) group).length());
                } else {
                    // Any other key becomes a closure over LuaBridge.streamIndexer that holds the
                    // two values at the top of the stack, the stream and the key, so the name can
                    // be called later as a method.
                    state.pushClosure(LuaBridge.streamIndexer, 2);
                }
                return 1;
            }
            // Sets a property on a stream object, with the object at -3, the key at -2 and the new
            // value at -1.
            case 1: {
                ByteInput group = (ByteInput) state.checkJavaObject(-3);
                String k = state.checkString(-2);
                // Only "position" can be written. It moves the cursor that later reads and default
                // peeks use; any other key is an error.
                if ("position".equals(k)) {
                    ((HexByteInput) group).cursor = state.checkLong(-1);
                } else {
                    throw new LuaException(Messages.concat("set attr error: ", k));
                }
                return 0;
            }
            // Runs a field-declaring method on a group. The NodeContext and the method name are
            // read from the indices -1073742824 and -1073742825, and the call's own arguments
            // start at index 1.
            case 2: {
                // The context bundles the group that receives new children, the host passed on
                // when child groups are pushed, and the input the fields are read from.
                NodeContext context = (NodeContext) state.checkJavaObject(-1073742824);
                GroupNode groupNode = context.group;
                ImageAdapterHost host = context.state;
                ByteInput inVar = context.input;
                String key = state.checkString(-1073742825);
                // "isBigEndian" needs no id and returns before the argument count is checked, so
                // it also works when called with no arguments.
                if ("isBigEndian".equals(key)) {
                    state.pushBoolean(groupNode.isBigEndian());
                    return 1;
                }
                // Every other method needs at least the id string at index 1. When exactly two
                // arguments are given, the second (stack top) is turned into Attributes through
                // NodeContext.attributesAt; with one argument the attributes are null.
                int argsNum = state.getTop();
                if (argsNum < 1) {
                    throw new LuaException("Number of parameters  mismatch");
                }
                String id = state.checkString(1);
                // Plain names return the decoded value; names ending in "_" discard it and return
                // the context object instead, which lets calls be chained.
                switch (key) {
                    case "array": {
                        // A new child group is pushed back to Lua with the same host and input, so
                        // it can declare its own children in turn.
                        GroupNode group0 = groupNode.array(id, argsNum == 2 ? NodeContext.attributesAt(context, state, -1) : null, inVar);
                        LuaBridge.pushGroup(host, state, inVar, group0);
                        return 1;
                    }

                    case "struct": {
                        GroupNode group_ = groupNode.struct(id, argsNum == 2 ? NodeContext.attributesAt(context, state, -1) : null, inVar);
                        LuaBridge.pushGroup(host, state, inVar, group_);
                        return 1;
                    }
                    // The 8- and 16-bit values fit a Lua integer pushed with pushInt. i32 is also
                    // pushed as an int, but u32 is pushed as a long because values up to
                    // 4294967295 do not fit in an int.
                    case "u8":
                        state.pushInt(groupNode.u8(id, argsNum == 2 ? NodeContext.attributesAt(context, state, -1) : null, inVar));
                        return 1;
                    case "i8":
                        state.pushInt(groupNode.i8(id, argsNum == 2 ? NodeContext.attributesAt(context, state, -1) : null, inVar));
                        return 1;
                    case "u16":
                        state.pushInt(groupNode.u16(id, argsNum == 2 ? NodeContext.attributesAt(context, state, -1) : null, inVar));
                        return 1;
                    case "i16":
                        state.pushInt(groupNode.i16(id, argsNum == 2 ? NodeContext.attributesAt(context, state, -1) : null, inVar));
                        return 1;
                    // u32 uses pushLong; for example the bytes FF FF FF FF give 4294967295 rather
                    // than -1.
                    case "u32":
                        state.pushLong(groupNode.u32(id, argsNum == 2 ? NodeContext.attributesAt(context, state, -1) : null, inVar));
                        return 1;
                    case "i32":
                        state.pushInt(groupNode.i32(id, argsNum == 2 ? NodeContext.attributesAt(context, state, -1) : null, inVar));
                        return 1;
                    case "u64":
                        state.pushLong(groupNode.u64(id, argsNum == 2 ? NodeContext.attributesAt(context, state, -1) : null, inVar));
                        return 1;
                    case "i64":
                        state.pushLong(groupNode.i64(id, argsNum == 2 ? NodeContext.attributesAt(context, state, -1) : null, inVar));
                        return 1;
                    // The value read is dropped and the value at -1073742824 is pushed again, so a
                    // script can write chained calls such as g:u8_("a"):u16_("b").
                    case "u8_":
                        groupNode.u8(id, argsNum == 2 ? NodeContext.attributesAt(context, state, -1) : null, inVar);
                        // Pushes a copy of the object stored at -1073742824, the same one that was
                        // read as the context above.
                        state.pushValue(-1073742824);
                        return 1;
                    case "u16_":
                        groupNode.u16(id, argsNum == 2 ? NodeContext.attributesAt(context, state, -1) : null, inVar);
                        state.pushValue(-1073742824);
                        return 1;
                    case "u32_":
                        groupNode.u32(id, argsNum == 2 ? NodeContext.attributesAt(context, state, -1) : null, inVar);
                        state.pushValue(-1073742824);
                        return 1;
                    case "u64_":
                        groupNode.u64(id, argsNum == 2 ? NodeContext.attributesAt(context, state, -1) : null, inVar);
                        state.pushValue(-1073742824);
                        return 1;
                    case "i8_":
                        groupNode.i8(id, argsNum == 2 ? NodeContext.attributesAt(context, state, -1) : null, inVar);
                        state.pushValue(-1073742824);
                        return 1;
                    case "i16_":
                        groupNode.i16(id, argsNum == 2 ? NodeContext.attributesAt(context, state, -1) : null, inVar);
                        state.pushValue(-1073742824);
                        return 1;
                    case "i32_":
                        groupNode.i32(id, argsNum == 2 ? NodeContext.attributesAt(context, state, -1) : null, inVar);
                        state.pushValue(-1073742824);
                        return 1;
                    case "i64_":
                        groupNode.i64(id, argsNum == 2 ? NodeContext.attributesAt(context, state, -1) : null, inVar);
                        state.pushValue(-1073742824);
                        return 1;
                    // Both names read a byte run and return it. Arguments are id, length and
                    // optional attributes; with three arguments the attributes are at the stack
                    // top.
                    case "bytes":
                    case "bytesRet": {
                        if (argsNum < 2)
                            throw new LuaException("bytes(id,len,attrs) argument number <2");
                        Attributes n = null;
                        if (argsNum == 3)
                            n = NodeContext.attributesAt(context, state, -1);
                        // The length comes from argument 2 as an int and sizes the buffer that is
                        // passed to groupNode.bytes and then pushed as a Lua string of bytes.
                        int size = state.checkInteger(2);
                        byte[] r = new byte[size];
                        groupNode.bytes(id, size, n, r, inVar);
                        state.pushBytes(r);
                        return 1;
                    }
                    // Same argument order as "bytes", but no buffer is passed and the length is
                    // read as a long. The call returns the context for chaining instead of the
                    // data.
                    case "bytes_": {
                        if (argsNum < 2)
                            throw new LuaException("bytes(id,len,attrs) arg count <2");
                        Attributes t = null;
                        if (argsNum == 3)
                            t = NodeContext.attributesAt(context, state, -1);
                        // The length is read as a long here, so runs longer than the int range
                        // used by "bytes" can be declared.
                        long l = state.checkLong(2);
                        groupNode.bytes(id, l, t, null, inVar);
                        state.pushValue(-1073742824);
                        return 1;
                    }
                    // Declares a text field of the length given as argument 2 and returns nothing.
                    // Here the optional attributes are read from index 3, not from the stack top.
                    case "utf": {
                        if (argsNum < 2)
                            throw new LuaException("utf(id,len,attrs) argument number <3");
                        Attributes t = null;
                        // With argsNum == 3 the third argument is also the stack top, so index 3
                        // and -1 name the same slot.
                        if (argsNum == 3)
                            t = NodeContext.attributesAt(context, state, 3);
                        groupNode.utf(id, state.checkInteger(2), t, inVar);
                        return 0;
                    }
                    // Floating-point fields are pushed as Lua numbers through pushNumber, whatever
                    // their width.
                    case "f32":
                        state.pushNumber(groupNode.f32(id, argsNum == 2 ? NodeContext.attributesAt(context, state, -1) : null, inVar));
                        return 1;
                    case "f64":
                        state.pushNumber(groupNode.f64(id, argsNum == 2 ? NodeContext.attributesAt(context, state, -1) : null, inVar));
                        return 1;
                    case "f32_":
                        groupNode.f32(id, argsNum == 2 ? NodeContext.attributesAt(context, state, -1) : null, inVar);
                        state.pushValue(-1073742824);
                        return 1;
                    case "f64_":
                        groupNode.f64(id, argsNum == 2 ? NodeContext.attributesAt(context, state, -1) : null, inVar);
                        state.pushValue(-1073742824);
                        return 1;
                    // Declares a field with the given id and optional attributes and returns
                    // nothing.
                    case "none":
                        groupNode.none(id, argsNum == 2 ? NodeContext.attributesAt(context, state, -1) : null, inVar);
                        return 0;
                    // Chaining form of "utf": same arguments and attribute position, but the
                    // context at -1073742824 is pushed back.
                    case "utf_": {
                        if (argsNum < 2)
                            throw new LuaException("str(id,len,charset,attrs) argument number <3");
                        Attributes p = null;
                        if (argsNum == 3) {
                            p = NodeContext.attributesAt(context, state, 3);
                        }
                        groupNode.utf(id, state.checkInteger(2), p, inVar);
                        state.pushValue(-1073742824);
                        return 1;
                    }
                }
                // Reached only when no case above matched the name; the error message includes the
                // requested name.
                throw new LuaException("Not found method: ".concat(key));

            }
            // Sets a property on a group context, with the context at -3, the key at -2 and the
            // value at -1.
            case 3: {
                NodeContext context = (NodeContext) state.checkJavaObject(-3);
                String k = state.checkString(-2);
                // Only "extra" is accepted. The value is converted to a Java object and stored
                // with setExtra; any other key is an error.
                if ("extra".equals(k)) {
                    // Works on a copy of the value so the conversion and table walk have their own
                    // slot; the finally block pops this copy, so the stack is left as it was even
                    // if conversion throws.
                    state.pushValue(-1);
                    Object v = null;
                    try {
                        v = LuaBridge.toValue(state, -1);
                        // When LuaBridge.toValue gives null for a table, the table is copied into
                        // a HashMap entry by entry.
                        if (v == null && state.isTable(-1)) {
                            Map map_ = new HashMap();
                            v = map_;
                            // The nil pushed here is the starting key for next(). Each loop pops
                            // only the value, leaving the key on the stack for the following
                            // next() call, which pops it when the table is exhausted.
                            state.pushNil();
                            while (state.next()) {
                                Object k_ = LuaBridge.toValue(state, -2);
                                Object v_ = LuaBridge.toValue(state, -1);
                                if (k_ != null && v_ != null) {
                                    map_.put(k_, v_);
                                }
                                state.pop(1);
                            }
                            // Pairs where either side converts to null are skipped, and a map left
                            // empty becomes null. For example, a table whose only entry is a
                            // nested function stores null, not an empty map.
                            if (map_.isEmpty()) {
                                v = null;
                            }
                        }
                    } finally {
                        state.pop(1);
                    }
                    // Called after the stack has been restored, so setExtra sees either a
                    // converted value, a map or null.
                    context.group.setExtra(v);
                } else {
                    throw new LuaException(Messages.concat("set attr error: ", k));
                }

                return 0;
            }
            // Pushes the number of children the context's group holds at the time of the call.
            case 4:
                NodeContext context = (NodeContext) state.checkJavaObject(-1);
                GroupNode groupNode = context.group;
                state.pushInt(groupNode.getChildCount());
                return 1;
            // Reads through a write context: the WriteContext is at -2, and the node it holds is
            // pushed together with its input.
            case 5: {
                WriteContext writeContext = (WriteContext) state.checkJavaObject(-2);
                LuaBridge.pushNode(state, writeContext.node, writeContext.input);
                return 1;
            }
            // Writes a Lua value into the output at the byte offset of a named node, with the
            // context at -3, the node id at -2 and the value at -1.
            case 6: {
                WriteContext writeContext = (WriteContext) state.checkJavaObject(-3);
                String key = state.checkString(-2);
                // The id is resolved through nodeWithId on the context's node; an unknown id
                // raises "No id" before anything is written.
                Node node = writeContext.node.nodeWithId(key);
                if (node == null) {
                    throw new LuaException(Messages.concat("No id ", key));
                }
                ByteOutput o = writeContext.output;
                // The node's type code chooses the writer: 1 to 8 are the u8, i8, u16, i16, u32,
                // i32, u64 and i64 writers in that order, 9 and 10 the float writers, and 15 text.
                // Multi-byte values follow the node's own byte order.
                switch (node.type()) {
                    // The Lua integer is narrowed with a cast, so 300 is written as the byte 44
                    // (300 - 256).
                    case 2: {
                        byte b = (byte) state.checkInteger(-1);
                        ((SavedStateByteOutput) o).i8At(node.start(), b);
                    }
                    break;
                    case 4: {
                        short averageLen = (short) state.checkInteger(-1);
                        ((SavedStateByteOutput) o).i16At(node.start(), averageLen, node.isBigEndian());
                    }
                    break;
                    case 6: {
                        int averageLen = state.checkInteger(-1);
                        ((SavedStateByteOutput) o).i32At(node.start(), averageLen, node.isBigEndian());
                    }
                    break;
                    case 8: {
                        long averageLen = state.checkLong(-1);
                        ((SavedStateByteOutput) o).i64At(node.start(), averageLen, node.isBigEndian());
                    }
                    break;
                    // u8 values travel as a short to u8At, so 0..255 can be passed without sign
                    // problems.
                    case 1: {
                        short averageLen = (short) state.checkInteger(-1);
                        ((SavedStateByteOutput) o).u8At(node.start(), averageLen);

                    }
                    break;
                    case 3: {
                        int averageLen = state.checkInteger(-1);
                        ((SavedStateByteOutput) o).u16At(node.start(), averageLen, node.isBigEndian());
                    }
                    break;
                    case 5: {
                        int averageLen = state.checkInteger(-1);
                        ((SavedStateByteOutput) o).u32At(node.start(), averageLen, node.isBigEndian());
                    }
                    break;
                    case 7: {
                        long averageLen = state.checkLong(-1);
                        ((SavedStateByteOutput) o).u64At(node.start(), averageLen, node.isBigEndian());
                    }
                    break;
                    // Text is encoded as UTF-8 and never longer than the node. For example, a
                    // 6-byte encoding written into a 4-byte node writes only its first 4 bytes,
                    // which can split a multi-byte character.
                    case 15: {
                        Node.UtfNode stringNode = (Node.UtfNode) node;
                        String str = state.checkString(-1);
                        byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
                        int averageLen = bytes.length;
                        // When the encoded text is shorter than the node, only its bytes are
                        // written and the rest of the node's span is not touched.
                        if (averageLen > stringNode.length()) {
                            averageLen = (int) stringNode.length();
                        }
                        ((SavedStateByteOutput) o).bytesAt(node.start(), bytes, 0, averageLen);
                    }
                    break;
                    case 9: {
                        // 3 is the Lua number type
                        if (state.typeOf(-1) != 3)
                            throw new LuaException("Not a number");
                        // The double is narrowed to float before writing, so values beyond float
                        // precision are rounded.
                        float av = (float) state.toNumber(-1);
                        ((SavedStateByteOutput) o).f32At(node.start(), av, node.isBigEndian());
                    }
                    break;
                    case 10: {
                        if (state.typeOf(-1) != 3)
                            throw new LuaException("Not a number");
                        double av = state.toNumber(-1);
                        ((SavedStateByteOutput) o).f64At(node.start(), av, node.isBigEndian());
                    }
                    break;
                    // Any other type code, for example a group or raw bytes node, cannot be
                    // assigned from Lua and raises a RuntimeException with the type name.
                    default:
                        throw new RuntimeException("Couldn't write node: " + node.typeName());
                }
                return 0;
            }
            // Reads through a node reference: the NodeRef at -2 is unwrapped and its node and
            // input are pushed.
            case 7:
                NodeRef n = (NodeRef) state.checkJavaObject(-2);
                LuaBridge.pushNode(state, n.node, n.input);
                return 1;
            // Length of a node reference: only group nodes have one, and it is their child count;
            // any other node type raises "Not length".
            case 8:
                n = (NodeRef) state.checkJavaObject(-1);
                Node node = n.node;
                if (node instanceof GroupNode) {
                    // The count is boxed into the shared Object local and unboxed again for
                    // pushInt.
                    childCount = ((GroupNode) node).getChildCount();
                } else {
                    throw new LuaException("Not length");
                }
                state.pushInt((int) childCount);
                return 1;
            // Stream methods. The stream object and method name are read from -1073742824 and
            // -1073742825, and the call's arguments are read from the normal stack.
            case 9: {
                ByteInput in = (ByteInput) state.checkJavaObject(-1073742824);
                String key = state.checkString(-1073742825);
                // The two setters change the byte order that the multi-byte peeks below use, and
                // push nothing.
                if ("bigEndian".equals(key)) {
                    ((HexByteInput) in).bigEndianFlag = true;
                    return 0;
                } else if ("littleEndian".equals(key)) {
                    ((HexByteInput) in).bigEndianFlag = false;
                    return 0;
                } else if ("isBigEndian".equals(key)) {
                    state.pushBoolean(((HexByteInput) in).bigEndianFlag);
                } else if ("peekBytes".equals(key)) {
                    // peekBytes takes (pos, len) or just (len). With one argument the read starts
                    // at the cursor, so peekBytes(4) at cursor 16 returns bytes 16..19.
                    int top = state.getTop();
                    if (top < 1) {
                        throw new LuaException("peekBytes(pos,len)/peekBytes(len) argument count must be 2/1");
                    }
                    // The same local top is then reused to hold the length read from the stack
                    // top.
                    long l = top == 2 ? state.checkLong(-2) : ((HexByteInput) in).cursor;
                    top = state.checkInteger(-1);
                    state.pushBytes(((HexByteInput) in).bytesAt(l, top));
                } else if ("find".equals(key)) {
                    int top = state.getTop();
                    if (top < 1) {
                        throw new LuaException("find(pos,str)/find(str) argument count must be 2/1");
                    }
                    long l = top == 2 ? state.checkLong(-2) : ((HexByteInput) in).cursor;
                    // The pattern is read as raw bytes from the stack top, so it can contain bytes
                    // that are not valid text.
                    byte[] patn = state.toRawStringTop();
                    if (patn == null) {
                        throw new LuaException("no pattern str");
                    }
                    HexByteInput hexInput = (HexByteInput) in;
                    // Searches from the start offset to the end of the input and pushes whatever
                    // position find returns.
                    long pos = hexInput.find(l, hexInput.length(), patn);
                    state.pushLong(pos);
                } else {
                    // Every remaining name is a typed peek at an explicit position, or at the
                    // cursor when there are no arguments. Judging by their names, peeks take their
                    // position from the stack and not from the cursor.
                    long pos;
                    if (state.getTop() == 0) {
                        pos = ((HexByteInput) in).cursor;
                    } else {
                        pos = state.checkLong(-1);
                    }

                    HexByteInput hexInput = (HexByteInput) in;
                    // Names not listed here raise "No method find:" with the name.
                    switch (key) {
                        case "peekI8":
                            // The signed byte comes straight from the source's byteAt; the other
                            // widths go through HexByteInput helpers that are given the stream's
                            // current byte order.
                            state.pushInt(hexInput.source.byteAt(pos));
                            break;
                        case "peekU8":
                            state.pushInt(hexInput.u8At(pos));
                            break;
                        case "peekI16":
                            state.pushInt(hexInput.i16At(pos, hexInput.bigEndianFlag));
                            break;
                        case "peekI32":
                            state.pushInt(hexInput.i32At(pos, hexInput.bigEndianFlag));
                            break;
                        case "peekI64":
                            state.pushLong(hexInput.i64At(pos, hexInput.bigEndianFlag));
                            break;
                        case "peekU16":
                            state.pushInt(hexInput.u16At(pos, hexInput.bigEndianFlag));
                            break;
                        case "peekU32":
                            state.pushLong(hexInput.u32At(pos, hexInput.bigEndianFlag));
                            break;
                        case "peekU64":
                            state.pushLong(hexInput.u64At(pos, hexInput.bigEndianFlag));
                            break;
                        case "peekF32":
                            state.pushNumber(hexInput.f32At(pos, hexInput.bigEndianFlag));
                            break;
                        case "peekF64":
                            state.pushNumber(hexInput.f64At(pos, hexInput.bigEndianFlag));
                            break;
                        default:
                            throw new LuaException("No method find:".concat(key));
                    }
                }
                return 1;
            }
            // Loads a class by its fully qualified name and pushes the Class object; an unknown
            // name propagates as ClassNotFoundException.
            case 10: {
                Class<?> cls = Class.forName(state.checkString(-1));
                JavaBridge.pushValue(state, cls);
                return 1;
            }
            // Builds an object. Argument 1 is a Class object or a class name, and the rest are
            // constructor arguments.
            case 11: {
                Class<?> cls;
                if (state.isJavaObject(1)) {
                    cls = (Class<?>) state.checkJavaObject(1);
                } else if (state.isString(1)) {
                    cls = Class.forName(state.checkString(1));
                } else {
                    throw new LuaException("Not java class or class name");
                }
                // argc counts only the constructor arguments, leaving out the class at index 1.
                int argc = state.getTop() - 1;
                Constructor<?>[] constructors = cls.getConstructors();
                // Public constructors are tried in the order getConstructors returns them, and the
                // first whose leading types ArgConverter.copyLuaArgs accepts is used, so overloads
                // with equal arity can shadow each other.
                for (Constructor<?> constructor : constructors) {
                    Class<?>[] argTypes = constructor.getParameterTypes();
                    Object newInstance;
                    // Variadic case: the fixed parameters are converted first, and any extra Lua
                    // arguments are then packed into one array for the last slot.
                    if (constructor.isVarArgs()) {
                        int lastIndex = argTypes.length - 1;
                        Object[] args = new Object[argTypes.length];
                        if (!ArgConverter.copyLuaArgs(state, lastIndex, argTypes, args)) {
                            continue;
                        }
                        // Example: for a constructor (String, Object...) called with three
                        // arguments, lastIndex is 1 and varArgsCount is 2, so the array holds the
                        // second and third arguments.
                        int varArgsCount = argc - lastIndex;
                        if (varArgsCount < 0) {
                            throw new IllegalArgumentException(Messages.concat(lastIndex, "Minimum number of arguments: "));
                        }
                        // The packed varargs are held in an Object[] sized to the extra argument
                        // count and filled by ArgConverter.readLuaArgs.
                        Object varArgs = new Object[varArgsCount];
                        args[lastIndex] = varArgs;
                        ArgConverter.readLuaArgs(state, lastIndex, varArgsCount, (Object[]) varArgs);
                        newInstance = constructor.newInstance(args);

                    } else {
                        // A fixed-arity constructor is skipped unless its parameter count equals
                        // argc exactly.
                        if (argTypes.length != argc) continue;
                        Object[] args = new Object[argc];
                        if (!ArgConverter.copyLuaArgs(state, argc, argTypes, args)) {
                            continue;
                        }
                        newInstance = constructor.newInstance(args);
                    }
                    JavaBridge.pushValue(state, newInstance);
                    return 1;
                }
                // Reached only when no constructor matched in arity and argument types.
                throw new NoSuchMethodException("No found  constructor ");
            }
            // Creates an empty Java array whose component type is the class at index 1, with the
            // length from index 2.
            case 12: {
                Class<?> cls;
                if (state.isJavaObject(1)) {
                    cls = (Class<?>) state.checkJavaObject(1);
                } else if (state.isString(1)) {
                    cls = Class.forName(state.checkString(1));
                } else {
                    throw new LuaException("Not java class or class name");
                }
                // The length must be a Lua integer; the default given to optInteger is not used
                // after this check.
                if (!state.isInteger(2)) {
                    throw new LuaException("Not array size");
                }
                // Array.newInstance rejects a negative length by throwing.
                int arrayLen = state.optInteger(2, 0);
                Object arrayObj = Array.newInstance(cls, arrayLen);
                JavaBridge.pushValue(state, arrayObj);
                return 1;
            }
            // Loads a library: calls the public static method named by argument 2 on the class
            // named by argument 1, passing the LuaState.
            case 13: {
                String className = state.checkString(1);
                String mn = state.checkString(2);
                Class<?> cls = Class.forName(className);
                try {
                    // Only a method whose single parameter is LuaState is found, and null is
                    // passed as the receiver, so the method must be static.
                    Method f = cls.getMethod(mn, new Class<?>[]{LuaState.class});
                    Object r = f.invoke(null, state);
                    // An Integer return value becomes the count of results left on the stack; any
                    // other return value gives 0.
                    return r instanceof Integer ? (Integer) r : 0;
                } catch (Exception ex) {
                    throw new LuaException("Library could not be loaded. " + ex.getMessage());
                }
            }
            // Builds a Java proxy. Argument 1 is a comma-separated list of interface names, and
            // argument 2 onward is used by the invocation handler.
            case 14: {
                int top = state.getTop();
                if (top < 2) {
                    throw new LuaException("Argument count < 2");
                }
                String interfaces = state.checkString(1);
                // The names are split on commas as they are, so "a.B,c.D" loads two interfaces.
                String[] split = interfaces.split(",");
                // Removes the name list so that the remaining arguments move down to index 1
                // before the handler is built from the state.
                state.remove(1);
                Class<?>[] cls = new Class<?>[split.length];
                for (int i = 0; i < split.length; i++) {
                    cls[i] = Class.forName(split[i]);
                }
                // Every call on the proxy goes to the LuaInvocationHandler, and the proxy is
                // defined in JavaBridge's class loader.
                InvocationHandler handler = new LuaInvocationHandler(state);
                Object proxy = Proxy.newProxyInstance(JavaBridge.class.getClassLoader(), cls, handler);
                JavaBridge.pushValue(state, proxy);
                return 1;
            }
            // Indexes a Java object or class, with the target at -2 and the key at -1. Arrays
            // accept "length" or a 1-based index; other keys are public field or method names.
            case 15: {
                Object object = state.checkJavaObject(-2);
                Class<?> cls = object.getClass();
                Field field = null;
                // For arrays, numeric and "length" keys are answered here; other string keys fall
                // through to the normal field and method lookup below.
                if (cls.isArray()) {
                    String fdName = state.optString(-1, null);
                    if ("length".equals(fdName)) {
                        state.pushInt(Array.getLength(object));
                        return 1;
                    }
                    if (state.isInteger(-1)) {
                        int pos = state.checkInteger(-1);
                        // negative indexes count back from the end
                        if (pos < 0) {
                            // Example with length 5: -1 becomes 4, the last element; 1 becomes 0,
                            // the first; and 0 is rejected.
                            pos = Array.getLength(object) + pos;
                        } else if (pos > 0)
                            pos--;
                        else {
                            throw new LuaException("array index out");
                        }
                        Object value = Array.get(object, pos);
                        JavaBridge.pushValue(state, value);
                        return 1;
                    }
                }
                // When the target is a Class, its static members are looked up on that class
                // instead of on java.lang.Class.
                String name = state.checkString(-1);
                Class<?> cls2;
                if (object instanceof Class<?>) {
                    cls2 = (Class<?>) object;
                } else {
                    cls2 = object.getClass();
                }

                try {
                    field = cls2.getField(name);
                } catch (NoSuchFieldException ignored) {
                }
                // getField sees public fields only, including inherited ones. When there is no
                // such field, any public method with the name makes the result a closure over
                // JavaBridge.indexer that holds the value at the stack top.
                if (field == null) {
                    if (object instanceof Class<?>) {
                        cls2 = (Class<?>) object;
                    } else {
                        cls2 = object.getClass();
                    }

                    for (Method method : cls2.getMethods()) {
                        if (method.getName().equals(name)) {
                            state.pushClosure(JavaBridge.indexer, 1);
                            return 1;
                        }
                    }
                    throw new LuaException(cls.getName() + " No such field or method: " + name);
                } else {
                    // Primitive fields are read with typed getters: integer kinds and char become
                    // Lua integers, so a char 'A' reads as 65; float and double become numbers,
                    // and everything else goes through JavaBridge.pushValue.
                    Class<?> fieldCls = field.getType();
                    if (fieldCls == int.class) {
                        state.pushLong(field.getInt(object));
                    } else if (fieldCls == boolean.class) {
                        state.pushBoolean(field.getBoolean(object));
                    } else if (fieldCls == byte.class) {
                        state.pushLong(field.getByte(object));
                    } else if (fieldCls == char.class) {
                        state.pushLong(field.getChar(object));
                    } else if (fieldCls == short.class) {
                        state.pushLong(field.getShort(object));
                    } else if (fieldCls == long.class) {
                        state.pushLong(field.getLong(object));
                    } else if (fieldCls == float.class) {
                        state.pushNumber(field.getFloat(object));
                    } else if (fieldCls == double.class) {
                        state.pushNumber(field.getDouble(object));
                    } else {
                        JavaBridge.pushValue(state, field.get(object));
                    }
                }
                return 1;
            }
            // Stores into a Java array: the array is argument 1, the 1-based or negative index
            // argument 2, and the value argument 3.
            case 16: {
                Object array = state.checkJavaObject(1);
                Class<?> cls = array.getClass();
                if (!cls.isArray()) {
                    throw new LuaException("Not a array object");
                }
                // Index rules match reads: with length 5, 1 is slot 0 and -1 is slot 4, and 0
                // raises "array index out".
                int idx = state.checkInteger(2);
                // negative indexes count back from the end
                if (idx < 0) {
                    idx = Array.getLength(array) + idx;
                } else if (idx > 0) {
                    --idx;
                } else {
                    throw new LuaException("array index out");
                }
                // Primitive arrays get a typed store with narrowing casts, so 300 stored into a
                // byte[] becomes 44. Arrays of any other type take the converted Java object
                // through Array.set.
                if (cls == String[].class) {
                    ((String[]) array)[idx] = state.toLString(3);
                } else if (cls == boolean[].class) {
                    ((boolean[]) array)[idx] = state.toBoolean(3);
                } else if (cls == byte[].class) {
                    ((byte[]) array)[idx] = (byte) state.toInt(3);
                } else if (cls == short[].class) {
                    ((short[]) array)[idx] = (short) state.toInt(3);
                } else if (cls == char[].class) {
                    ((char[]) array)[idx] = (char) state.toInt(3);
                } else if (cls == int[].class) {
                    ((int[]) array)[idx] = state.toInt(3);
                } else if (cls == float[].class) {
                    ((float[]) array)[idx] = (float) state.toNumber(3);
                } else if (cls == long[].class) {
                    ((long[]) array)[idx] = state.toLong(3);
                } else if (cls == double[].class) {
                    ((double[]) array)[idx] = state.toNumber(3);
                } else {
                    Array.set(array, idx, state.toJavaObject(3));
                }
                return 0;
            }
            // Reflective method call: the method name is read from -1073742824, the receiver is
            // argument 1, and the remaining arguments are passed to the method.
            default: {

                String name = state.checkString(-1073742824);
                Object obj = state.checkJavaObject(1);
                int argc = state.getTop() - 1;
                // When the receiver is a Class, its own public methods are searched, so static
                // methods can be called on it.
                Class<?> cls = obj instanceof Class<?> ? (Class<?>) obj : obj.getClass();
                Method[] methods = cls.getMethods();
                // getMethods returns methods in no particular order, so among overloads with the
                // same name the first that accepts the arguments wins, which can vary.
                for (Method method : methods) {
                    if (method.getName().equals(name)) {
                        Class<?>[] argTypes = method.getParameterTypes();
                        Object result;
                        // Variadic methods pack the extra arguments exactly as the constructor
                        // case does; for example (String, Object...) called with three arguments
                        // puts two of them in the array.
                        if (method.isVarArgs()) {
                            int index = argTypes.length - 1;
                            Object[] args = new Object[argTypes.length];
                            if (!ArgConverter.copyLuaArgs(state, index, argTypes, args)) {
                                continue;
                            }
                            int varArgsCount = argc - index;
                            if (varArgsCount < 0) {
                                throw new IllegalArgumentException(Messages.concat(index, "Minimum number of arguments: "));
                            }
                            Object varArgs = new Object[varArgsCount];
                            args[index] = varArgs;
                            ArgConverter.readLuaArgs(state, index, varArgsCount, (Object[]) varArgs);
                            result = method.invoke(obj, args);
                        } else {
                            // A non-variadic overload is tried only when its parameter count
                            // equals the number of arguments given after the receiver.
                            if (argTypes.length != argc)
                                continue;
                            Object[] args = new Object[argc];
                            if (!ArgConverter.copyLuaArgs(state, argc, argTypes, args)) {
                                continue;
                            }
                            result = method.invoke(obj, args);
                        }
                        JavaBridge.pushValue(state, result);
                        return 1;
                    }
                }
                // Reached only when no public method with this name accepted the arguments; the
                // message includes the name.
                throw new NoSuchMethodException(Messages.concat("No found  method ", name));
            }
        }

    }
}
