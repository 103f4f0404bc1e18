/*
 * Stores template nodes as fixed 38-byte records in a ChannelBuffer and rebuilds Node objects from
 * them. writeNode fills a record from a Node, putting the id and Attributes into the provider's
 * pools and the extra object into the extra buffer, so a record holds only indexes and addresses.
 * The next-node link starts at -1 and, like the length and child count, can be patched afterwards
 * through the writeNode* setters. readNode reverses the process, while readNodeStart,
 * readNodeLength, readNodeNextAddr and readNodeStartAndLen read single fields without building a
 * Node.
 */
package com.dratenex.openapi.hex.template;

import app.hex.template.ChannelBuffer;
import app.notify.Messages;

import com.dratenex.openapi.hex.template.attrs.Attributes;

import java.io.Serializable;

abstract class NodeSerialize {
    public static final int TYPE_OFF = 0; // 1 [0B]
    public static final int BIG_ENDIAN_OFF = 1; // 1 [1B]
    public static final int ID_INDEX_OFF = 2; // 4 [2B~5B]: int
    public static final int ATTR_INDEX_OFF = 6; // 4 [6B~9B]: int
    public static final int START_OFF = 10; // 8 [10B~17B]
    public static final int LENGTH_OFF = START_OFF + 8; // 8 [18B~25B]
    public static final int EXTRA_DATA_OFF = LENGTH_OFF + 8; // 4 [26B~29B]: int
    public static final int NEXT_NODE_ADDR_OFF = EXTRA_DATA_OFF + 4; // 4 [30B~33B]: int
    public static final int CHILD_SIZE_OFF = NEXT_NODE_ADDR_OFF + 4; // 4 [34B~37B]: int

    /**
     * Sum of the field sizes, 34 + 4 = 38; every offset is relative to a record's start address,
     * so a new field must go before this one and grow NODE_SIZE.
     */
    public static final int NODE_SIZE = CHILD_SIZE_OFF + 4; // 38

    /**
     * Returns -1 until writeNodeNextNodeAddr has patched the link, since writeNode stores -1.
     */
    public static int readNodeNextAddr(Buffer buffer, int startAddr) {
        final ChannelBuffer channelBuffer = (ChannelBuffer) buffer;
        return channelBuffer.getInt(startAddr + NEXT_NODE_ADDR_OFF);
    }

    public static long readNodeLength(Buffer buffer, int startAddr) {
        final ChannelBuffer channelBuffer = (ChannelBuffer) buffer;
        return channelBuffer.getLong(startAddr + LENGTH_OFF);
    }

    public static long readNodeStart(Buffer buffer, int startAddr) {
        final var buf = (ChannelBuffer) buffer;
        return buf.getLong(startAddr + START_OFF);
    }

    /**
     * Fills result without allocating a Node. Primitive types get their fixed byte width whatever
     * length was stored, and utf, bytes and root use the stored length. Any other type code,
     * including 16, gets 0. Passing one reused NodeLength avoids an object per call.
     */
    public static void readNodeStartAndLen(Buffer buffer, int nodeStartAddr, NodeLength result) {
        final var buf = (ChannelBuffer) buffer;
        final int type = buf.getByte(nodeStartAddr + TYPE_OFF);
        final long start = buf.getLong(nodeStartAddr + START_OFF);
        final int nextNodeAddr = buf.getInt(nodeStartAddr + NEXT_NODE_ADDR_OFF);

        result.start = start;
        result.nextAddr = nextNodeAddr;

        switch (type) {
            case 1: // u8
            case 2: // i8
                result.length = 1;
                break;
            case 3: // u16
            case 4: // i16
                result.length = 2;
                break;
            case 5: // u32
            case 6: // i32
            case 9: // f32
                result.length = 4;
                break;
            case 7: // u64
            case 8: // i64
            case 10: // f64
                result.length = 8;
                break;
            case 15: // utf
            case 14: // bytes
            case 0: // root
                result.length = buf.getLong(nodeStartAddr + LENGTH_OFF);
                break;
            case 12: // array
            case 11: // struct
                final long length = buf.getLong(nodeStartAddr + LENGTH_OFF);
                final int childSize = buf.getInt(nodeStartAddr + CHILD_SIZE_OFF);
                // Child count is tested first, so a struct or array with no children reports 0
                // even when a length was stored. With children, a stored length of 0 becomes -1:
                // childSize 3 with length 0 gives -1, and with length 12 gives 12.
                if (childSize == 0) {
                    result.length = 0;
                } else if (length == 0) {
                    // dynamic size
                    result.length = -1;
                } else {
                    // fixed size
                    result.length = length;
                }
                break;
            default:
                result.length = 0;
        }
    }

    public static void writeNodeNextNodeAddr(Buffer buffer, int startAddr, int nextNodeStartAddr) {
        final ChannelBuffer channelBuffer = (ChannelBuffer) buffer;
        channelBuffer.putInt(startAddr + NEXT_NODE_ADDR_OFF, nextNodeStartAddr);
    }

    public static void writeNodeLength(Buffer buffer, int startAddr, long length) {
        final ChannelBuffer channelBuffer = (ChannelBuffer) buffer;
        channelBuffer.putLong(startAddr + LENGTH_OFF, length);
    }

    /**
     * Appends extra to the extra buffer and stores the address it returns in the record at pos. A
     * null extra leaves the slot untouched, so writeNode writes -1 itself in that case.
     */
    public static void writeNodeExtra(SerializeProvider provider, int pos, Object extra) {
        if (extra == null) return;

        final int extraAddr = ((ChannelBuffer) provider.getExtraBuffer()).putObject(extra);
        ((ChannelBuffer) provider.getBuffer()).putInt(pos + EXTRA_DATA_OFF, extraAddr);
    }

    /**
     * Writes a whole record at pos, then advances the buffer cursor by NODE_SIZE whatever pos was,
     * so consecutive calls with pos equal to the cursor lay records end to end.
     */
    public static void writeNode(Node node, SerializeProvider provider, int pos) {
        final var buf = (ChannelBuffer) provider.getBuffer();

        buf.putByte(pos + TYPE_OFF, node.type());
        buf.putByte(pos + BIG_ENDIAN_OFF, node.isBigEndian() ? 1 : 0);

        // Pool.putConst returns -1 for a null id or attribute set, and readNode turns -1 back into
        // null through getConstWithIdx; equal values share one index.
        int index = provider.getIdPool().putConst(node.id);
        buf.putInt(pos + ID_INDEX_OFF, index);

        index = provider.getAttrPool().putConst(node.getAttrs());
        buf.putInt(pos + ATTR_INDEX_OFF, index);

        buf.putLong(pos + START_OFF, node.start());
        buf.putLong(pos + LENGTH_OFF, node.length());

        // put extra data
        final var extra = node.getExtra();
        if (extra != null) {
            writeNodeExtra(provider, pos, extra);
        } else {
            buf.putInt(pos + EXTRA_DATA_OFF, -1);
        }

        // No successor is known yet; the link stays -1 until writeNodeNextNodeAddr patches it.
        buf.putInt(pos + NEXT_NODE_ADDR_OFF, -1);

        // The child count is taken at write time; writeNodeChildSize can overwrite it later.
        if (node instanceof GroupNode) {
            final int childSize = ((GroupNode) node).getChildCount();
            buf.putInt(pos + CHILD_SIZE_OFF, childSize);
        } else {
            buf.putInt(pos + CHILD_SIZE_OFF, 0);
        }
        buf.cursor += NODE_SIZE;
    }

    public static void writeNodeChildSize(Buffer buffer, int startAddr, int size) {
        final var buf = (ChannelBuffer) buffer;
        buf.putInt(startAddr + CHILD_SIZE_OFF, size);
    }

    /**
     * Rebuilds a Node from the record at addr. When nextNodeAddr is not null, its first element
     * receives the stored next link, so a caller can walk a chain of records without a second
     * read.
     */
    public static Node readNode(SerializeProvider provider, int addr, int[] nextNodeAddr) {
        final var buffer = (ChannelBuffer) provider.getBuffer();

        final int type = buffer.getByte(addr + TYPE_OFF);

        final int bigEndianValue = buffer.getByte(addr + BIG_ENDIAN_OFF);
        final boolean bigEndian = bigEndianValue == 1;

        final int idIndex = buffer.getInt(addr + ID_INDEX_OFF);
        final int attrIndex = buffer.getInt(addr + ATTR_INDEX_OFF);

        final long start = buffer.getLong(addr + START_OFF);
        final long length = buffer.getLong(addr + LENGTH_OFF);

        final int extraIndex = buffer.getInt(addr + EXTRA_DATA_OFF);
        final int childSize = buffer.getInt(addr + CHILD_SIZE_OFF);

        if (nextNodeAddr != null) {
            nextNodeAddr[0] = buffer.getInt(addr + NEXT_NODE_ADDR_OFF);
        }

        Object extra = null;
        // -1 is the marker writeNode stores when the node had no extra object.
        if (extraIndex != -1) {
            extra = ((ChannelBuffer) provider.getExtraBuffer()).getObject(extraIndex);
        }

        final Attributes attrs = provider.getAttrPool().getConstWithIdx(attrIndex);
        final String id = provider.getIdPool().getConstWithIdx(idIndex);

        // Primitive types 1 to 10 and 16 take no length from the record. Bytes and utf narrow the
        // long length to int, struct and array get the stored child count, and root takes the
        // length where the others take start. An unknown type code throws
        // IllegalArgumentException.
        Node node;
        switch (type) {
            case 1:
                node = new Node.U8Node(id, start, addr, attrs);
                break;
            case 2:
                node = new Node.I8Node(id, start, addr, attrs);
                break;
            case 3:
                node = new Node.U16Node(id, start, bigEndian, addr, attrs);
                break;
            case 4:
                node = new Node.I16Node(id, start, bigEndian, addr, attrs);
                break;
            case 5:
                node = new Node.U32Node(id, start, bigEndian, addr, attrs);
                break;
            case 6:
                node = new Node.I32Node(id, start, bigEndian, addr, attrs);
                break;
            case 7:
                node = new Node.U64Node(id, start, bigEndian, addr, attrs);
                break;
            case 8:
                node = new Node.I64Node(id, start, bigEndian, addr, attrs);
                break;
            case 9:
                node = new Node.F32Node(id, start, bigEndian, addr, attrs);
                break;
            case 10:
                node = new Node.F64Node(id, start, bigEndian, addr, attrs);
                break;
            case 14:
                node = new Node.BytesNode(id, start, (int) length, bigEndian, addr, attrs);
                break;
            case 15:
                node = new Node.UtfNode(id, start, (int) length, bigEndian, addr, attrs);
                break;
            case 16:
                node = new Node.NoneNode(id, start, addr, attrs);
                break;
            case 11:
                final var structNode = new GroupNode.StructNode(id, start, bigEndian, addr, attrs, provider);
                node = structNode;
                structNode.childCount = childSize;
                break;
            case 12:
                final var arrayNode = new GroupNode.ArrayNode(id, start, bigEndian, addr, attrs, provider);
                node = arrayNode;
                arrayNode.childCount = childSize;
                break;
            case 0:
                node = new GroupNode.RootNode(id, length, bigEndian, addr, attrs, provider);
                break;
            default:
                throw new IllegalArgumentException(Messages.numbered(type, "Unknown node type "));
        }
        // The extra object is cast to Serializable, so a stored extra that is not Serializable
        // throws ClassCastException here; a null extra passes through.
        node.setPayload((Serializable) extra);
        return node;
    }

    /**
     * Mutable holder written by readNodeStartAndLen; length may be -1 for a dynamic-size struct or
     * array.
     */
    public static class NodeLength {
        public long start;
        public int nextAddr;
        public long length;
    }

}
