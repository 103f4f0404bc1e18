/*
 * Builds a tree of parsed fields while a template reads a ByteInput, storing each node as a record
 * in the provider's ChannelBuffer instead of keeping children in memory. A record's address is the
 * buffer cursor at the moment it is written. A group's first child sits right after its 38-byte
 * record, and siblings are chained by next-address fields that end in -1. Typed field methods
 * append a leaf at the input position, read it and skip past it. Group lengths are measured lazily
 * along the chain and cached in the record; StructNode adds an id-to-address index, and RootNode
 * has a fixed length.
 */
package com.dratenex.openapi.hex.template;

import com.dratenex.openapi.hex.template.attrs.Attributes;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.hex.template.ChannelBuffer;


public abstract class GroupNode extends Node {
    /**
     * Passed on to every nested struct and array, so the whole tree writes into one buffer.
     */
    public final SerializeProvider provider;
    /**
     * In-memory copy of the extra object; setExtra also persists it to the record, while
     * setPayload does not.
     */
    public Object extra;

    /**
     * Address of the most recently appended child record, or -1 before the first one; addChild
     * patches that record's next pointer when a sibling follows.
     */
    public int lastChildAddr = -1;
    /**
     * Rewritten into this group's record by every addChild; zero short-circuits length, children
     * and childrenIter.
     */
    public int childCount;

    public GroupNode(String newNext, long readerIndex, boolean newName, int id, Attributes newType, SerializeProvider provider) {
        super(newNext, readerIndex, newName, id, newType);
        this.provider = provider;
    }

    /**
     * Writes the root's record at the current cursor, which becomes its address. The readerIndex
     * argument fills RootNode's length parameter, so the root starts at 0 and reports that value
     * as its length.
     */
    public static GroupNode newRoot(long readerIndex, boolean bigEndian, Attributes attributes, SerializeProvider provider) {
        var nodeAddr = ((ChannelBuffer) provider.getBuffer()).cursor;
        var node = new RootNode("root", readerIndex, bigEndian, nodeAddr, attributes, provider);
        NodeSerialize.writeNode(node, provider, nodeAddr);

        return node;
    }

    /**
     * Appends node as the last child. Its address is the cursor read here, the previous last
     * child's next pointer is patched to point at it, and the parent's stored child count is
     * rewritten. Example: with children at 200 and 250, a third child at cursor 300 patches the
     * record at 250 to point to 300 and stores count 3.
     */
    public void addChild(Node node) {
        var provider = this.provider;
        var buffer = (ChannelBuffer) provider.getBuffer();

        // buffer.cursor可以作为addr
        // calc node addr
        var childAddr = buffer.cursor;

        // The first child needs no patching because readers reach it at the parent's address plus
        // 38.
        if (lastChildAddr == -1) {
            NodeSerialize.writeNode(node, provider, childAddr);
        } else {
            // 最后子节点的nextAddr指向childAddr
            NodeSerialize.writeNodeNextNodeAddr(buffer, lastChildAddr, childAddr);
            // 写入子节点
            NodeSerialize.writeNode(node, provider, childAddr);
        }

        // Updated only after the write, so the next call patches this child's record.
        lastChildAddr = childAddr;
        childCount++;

        // 更新在文件中的children数量
        NodeSerialize.writeNodeChildSize(buffer, this.index, childCount);
    }

    /**
     * Records a node at the current input position without reading or skipping any bytes.
     */
    public void none(String name, Attributes attributes, final ByteInput stream) {
        var childNode = new NoneNode(name, stream.position(), ((ChannelBuffer) provider.getBuffer()).cursor, attributes);
        addChild(childNode);
    }

    /**
     * Creates a nested group at the input's current position and byte order and returns it so the
     * caller can append its fields; length() later measures its size from those children.
     */
    public GroupNode struct(String name, Attributes attributes, final ByteInput stream) {
        var nodeAddr = ((ChannelBuffer) provider.getBuffer()).cursor;
        var childNode = new StructNode(name, stream.position(), stream.isBigEndian(), nodeAddr, attributes, provider);
        addChild(childNode);
        return childNode;
    }

    /**
     * Same as struct, but the child is an ArrayNode with type code 12.
     */
    public GroupNode array(String name, Attributes attributes, final ByteInput stream) {
        var nodeAddr = ((ChannelBuffer) provider.getBuffer()).cursor;
        var childNode = new ArrayNode(name, stream.position(), stream.isBigEndian(), nodeAddr, attributes, provider);
        addChild(childNode);
        return childNode;
    }

    /**
     * Pattern shared by every typed reader. The leaf is appended with the input's position as its
     * start, its value is read, then skip advances the input by the node length. Appending first
     * fixes the start before the input moves.
     */
    public byte i8(String name, Attributes attributes, final ByteInput byteInput) {
        var childNode = new I8Node(name, byteInput.position(), ((ChannelBuffer) provider.getBuffer()).cursor, attributes);
        addChild(childNode);
        final byte aByte = childNode.value(byteInput);
        final long len = childNode.length();
        byteInput.skip(len);
        return aByte;
    }

    public short i16(String name, Attributes attributes, final ByteInput byteInput) {
        var childNode = new I16Node(name, byteInput.position(), byteInput.isBigEndian(), ((ChannelBuffer) provider.getBuffer()).cursor, attributes);
        addChild(childNode);
        short aShort = childNode.value(byteInput);
        byteInput.skip(childNode.length());
        return aShort;
    }

    public int i32(String name, Attributes attributes, final ByteInput byteInput) {
        var childNode = new I32Node(name, byteInput.position(), byteInput.isBigEndian(), ((ChannelBuffer) provider.getBuffer()).cursor, attributes);
        addChild(childNode);
        int anInt = childNode.value(byteInput);
        byteInput.skip(childNode.length());
        return anInt;
    }

    public long i64(String name, Attributes attributes, final ByteInput byteInput) {
        var childNode = new I64Node(name, byteInput.position(), byteInput.isBigEndian(), ((ChannelBuffer) provider.getBuffer()).cursor, attributes);
        addChild(childNode);
        long aLong = childNode.value(byteInput);
        byteInput.skip(childNode.length());
        return aLong;
    }

    public short u8(String name, Attributes attributes, final ByteInput byteInput) {
        var childNode = new U8Node(name, byteInput.position(), ((ChannelBuffer) provider.getBuffer()).cursor, attributes);
        addChild(childNode);
        short ubyte = childNode.value(byteInput);
        final long len = childNode.length();
        byteInput.skip(len);
        return ubyte;
    }

    public int u16(String name, Attributes attributes, final ByteInput byteInput) {
        var childNode = new U16Node(name, byteInput.position(), byteInput.isBigEndian(), ((ChannelBuffer) provider.getBuffer()).cursor, attributes);
        addChild(childNode);
        int value = childNode.value(byteInput);
        byteInput.skip(childNode.length());
        return value;
    }

    public long u32(String name, Attributes attributes, final ByteInput byteInput) {
        var childNode = new U32Node(name, byteInput.position(), byteInput.isBigEndian(), ((ChannelBuffer) provider.getBuffer()).cursor, attributes);
        addChild(childNode);
        long value = childNode.value(byteInput);
        byteInput.skip(childNode.length());
        return value;
    }

    public long u64(String name, Attributes attributes, final ByteInput byteInput) {
        var childNode = new U64Node(name, byteInput.position(), byteInput.isBigEndian(), ((ChannelBuffer) provider.getBuffer()).cursor, attributes);
        addChild(childNode);
        long value = childNode.value(byteInput);
        byteInput.skip(childNode.length());
        return value;
    }

    public float f32(String name, Attributes attributes, final ByteInput byteInput) {
        var childNode = new F32Node(name, byteInput.position(), byteInput.isBigEndian(), ((ChannelBuffer) provider.getBuffer()).cursor, attributes);
        addChild(childNode);
        float value = childNode.value(byteInput);
        byteInput.skip(childNode.length());
        return value;
    }

    public double f64(String name, Attributes attributes, final ByteInput byteInput) {
        var childNode = new F64Node(name, byteInput.position(), byteInput.isBigEndian(), ((ChannelBuffer) provider.getBuffer()).cursor, attributes);
        addChild(childNode);
        double value = childNode.value(byteInput);
        byteInput.skip(childNode.length());
        return value;
    }

    /**
     * Copies the field into a new array, then moves the input by the node's length.
     */
    public byte[] bytes(String name, long peeksSize, Attributes attributes, ByteInput input) {
        var childNode = new BytesNode(name, input.position(), peeksSize, input.isBigEndian(), ((ChannelBuffer) provider.getBuffer()).cursor, attributes);
        addChild(childNode);
        byte[] value = childNode.value(input);
        input.skip(childNode.length());
        return value;
    }

    /**
     * Records the field and skips it without reading. The returned LazyByteArray reads from the
     * input on demand, so the input must stay readable while it is used.
     */
    public LazyByteArray bytesLazy(String name, long size, Attributes attributes, ByteInput input) {
        var childNode = new BytesNode(name, input.position(), size, input.isBigEndian(), ((ChannelBuffer) provider.getBuffer()).cursor, attributes);
        addChild(childNode);
        input.skip(childNode.length());
        // Uses childNode.start() rather than input.position(), because skip has already moved the
        // position past the field.
        return new LazyByteArray(input, childNode.start(), size);
    }

    /**
     * Fills the caller's buffer when one is given, or only records and skips the field when buffer
     * is null. Returns the node length so the caller knows how many bytes the field spans.
     */
    public long bytes(String name, long size, Attributes attributes, byte[] buffer, ByteInput input) {
        var childNode = new BytesNode(name, input.position(), size, input.isBigEndian(), ((ChannelBuffer) provider.getBuffer()).cursor, attributes);
        addChild(childNode);
        if (buffer != null) {
            childNode.value(input, buffer);
        }
        input.skip(childNode.length());
        return childNode.length();
    }

    /**
     * Records a text field of the given length and skips it; no text is decoded here.
     */
    public void utf(String name, int length, Attributes attributes, final ByteInput byteInput) {
        var childNode = new UtfNode(name, byteInput.position(), length, byteInput.isBigEndian(), ((ChannelBuffer) provider.getBuffer()).cursor, attributes);
        addChild(childNode);
        byteInput.skip(childNode.length());
    }

    /**
     * Persists o into this group's record as well as the field, unlike setPayload, which only
     * changes the in-memory field.
     */
    @Override
    public void setExtra(Object o) {
        extra = o;
        NodeSerialize.writeNodeExtra(provider, index, o);
    }

    @Override
    public Object getExtra() {
        return extra;
    }

    @Override
    public final void setPayload(Serializable extra) {
        this.extra = extra;
    }

    /**
     * Returns 0 for a childless group. Otherwise it returns the length cached in the record; when
     * the record holds -1, it measures the children and caches the sum.
     */
    @Override
    public long length() {
        if (childCount == 0) {
            return 0L;
        }

        final var provider = this.provider;
        final var buffer = (ChannelBuffer) provider.getBuffer();

        final var nodeLength = new NodeSerialize.NodeLength();

        // 先读取
        final var nodeAddr = this.index;
        NodeSerialize.readNodeStartAndLen(buffer, nodeAddr, nodeLength);
        final var nodeLen = nodeLength.length;
        if (nodeLen != -1L) {
            return nodeLen;
        }

        // first child follows the 38-byte node record
        final var firstChildNodeAddr = nodeAddr + 38;
        // Measuring starts at the first child's own start, so the first child always counts as
        // contiguous.
        final var start = NodeSerialize.readNodeStart(buffer, firstChildNodeAddr);
        // 重新计算
        var nodeLengthX = measureChildren(buffer, start, firstChildNodeAddr, nodeLength);
        NodeSerialize.writeNodeLength(buffer, nodeAddr, nodeLengthX);
        return nodeLengthX;
    }

    /**
     * 每个节点的start是相对于整个缓冲区的
     *
     * @return 所有子节点的总长度
     */
    public static long measureChildren(Buffer buffer, long pos, int nodeAddr, NodeSerialize.NodeLength reuseNodeLength) {
        // Sums the lengths of the siblings from nodeAddr onward that lie end to end from pos. A
        // child counts only if its start equals pos plus the total so far, so a child after a gap,
        // or one overlapping an earlier child, adds nothing. Example: pos 100 with children
        // starting at 100 (len 4), 104 (len 2) and 110 (len 8) gives 6, because 110 is not 106.
        var nodeLen = 0L;
        do {
            NodeSerialize.readNodeStartAndLen(buffer, nodeAddr, reuseNodeLength);
            final var nodeStart = reuseNodeLength.start;
            // Saved before any recursion, because the recursive call reuses reuseNodeLength and
            // overwrites its fields.
            final var nextAddr = reuseNodeLength.nextAddr;

            if (pos + nodeLen == nodeStart) {
                final var len = reuseNodeLength.length;
                // A length of -1 means the child group was never measured. Its length is summed
                // from its first child at its address plus 38 and written back, so later calls
                // read it directly.
                if (len == -1L) {
                    // 子节点的长度不能确定
                    // 需要继续测量子节点
                    var expectedStart = nodeStart;
                    final var firstChildNodeAddr = nodeAddr + 38;
                    final var childrenTotalLength = measureChildren(buffer, expectedStart, firstChildNodeAddr, reuseNodeLength);
                    nodeLen += childrenTotalLength;
                    NodeSerialize.writeNodeLength(buffer, nodeAddr, childrenTotalLength);
                } else {
                    nodeLen += len;
                }
            }

            final var nextNodeAddr = nextAddr;
            // -1 marks the last sibling and ends the walk.
            if (nextNodeAddr == -1) {
                break;
            }

            nodeAddr = nextNodeAddr;
        } while (true);

        return nodeLen;
    }

    // 由节点创建节点, 不会触发写文件
    public final Node nodeAt(int index) {
        // Out-of-range indexes, including negatives, return null, as does a chain that ends early.
        // Otherwise the sibling chain is followed index times from the first child, so the cost
        // grows with index.
        if (index >= 0 && index < childCount) {
            var provider = this.provider;
            var buffer = (ChannelBuffer) provider.getBuffer();

            // 第一个子节点开始
            var childAddr = this.index + 38;
            for (int count = 0; ; count++) {
                if (count == index) {
                    return NodeSerialize.readNode(provider, childAddr, null);
                }
                childAddr = NodeSerialize.readNodeNextAddr(buffer, childAddr);
                if (childAddr == -1) {
                    break;
                }
            }
        }
        return null;
    }

    public final int getChildCount() {
        return childCount;
    }

    /**
     * Reads every child record into a new list in chain order. An empty group gets the shared
     * immutable empty list, so callers must not add to the result in that case.
     */
    public final List<Node> children() {
        if (childCount == 0) {
            return Collections.emptyList();
        } else {
            var result = new ArrayList<Node>(childCount);

            int[] outInt = new int[1];
            int childAddr = this.index + 38;
            do {
                // readNode stores the next sibling's address in outInt[0], which drives the loop
                // until it reads -1.
                var childNode = NodeSerialize.readNode(provider, childAddr, outInt);
                result.add(childNode);
                childAddr = outInt[0];
            } while (childAddr != -1);

            return result;
        }
    }

    /**
     * Lazy alternative to children(): each next() decodes one record and moves to the next sibling
     * through addrHolder, and remove() does nothing.
     */
    public final Iterator<Node> childrenIter() {
        if (childCount == 0) {
            return Collections.emptyIterator();
        } else {
            return new Iterator<>() {
                public final int[] addrHolder = new int[1];
                public int addr = GroupNode.this.index + 38;

                @Override
                public boolean hasNext() {
                    return addr != -1;
                }

                @Override
                public Node next() {
                    final var provider = GroupNode.this.provider;
                    var nextNode = NodeSerialize.readNode(provider, addr, addrHolder);
                    addr = addrHolder[0];
                    return nextNode;
                }

                @Override
                public void remove() {
                }
            };
        }
    }

    /**
     * Group with no behaviour of its own beyond the "array" name and type code 12.
     */
    public static class ArrayNode extends GroupNode {
        public ArrayNode(String newNext, long readerIndex, boolean newName, int id, Attributes newType, SerializeProvider provider) {
            super(newNext, readerIndex, newName, id, newType, provider);
        }

        @Override
        public String typeName() {
            return "array";
        }

        @Override
        public int type() {
            return 12;
        }
    }

    /**
     * Group whose children must have distinct ids, with an id-to-address map for lookups by id.
     */
    public static class StructNode extends GroupNode {
        /**
         * Maps a child's id to its record address. It is set to return -1 for a missing id, and
         * stays null until the first addChild or buildIdIndex.
         */
        public Object2IntOpenHashMap idIndex;

        public StructNode(String newNext, long readerIndex, boolean newName, int id, Attributes newType, SerializeProvider provider) {
            super(newNext, readerIndex, newName, id, newType, provider);
        }

        @Override
        public void addChild(Node node) {
            if (idIndex == null) {
                idIndex = new Object2IntOpenHashMap<>();
                idIndex.defaultReturnValue(-1);
            }

            String id = node.id;
            // Checked before writing, so a duplicate id throws and leaves the buffer and the child
            // chain unchanged.
            if (idIndex.containsKey(id)) {
                throw new IllegalArgumentException("Struct id '" + id + "' already exists");
            }

            super.addChild(node);
            // For nodes built by the field methods, node.index is the cursor captured at
            // construction, the same address addChild wrote the record at.
            idIndex.put(id, node.index);

        }

        /**
         * 没有的时候才构建
         */
        public final void buildIdIndex() {
            // Builds the map by walking the stored chain only when idIndex is null. A childless
            // struct keeps a null map, and if two stored children share an id, the later address
            // wins.
            if (idIndex == null && childCount > 0) {
                final var idIndex = new Object2IntOpenHashMap();
                idIndex.defaultReturnValue(-1);
                var outInt = new int[1];
                var childAddr = this.index + 38;

                do {
                    var child = NodeSerialize.readNode(provider, childAddr, outInt);
                    var name = child.id;
                    idIndex.put(name, childAddr);
                    childAddr = outInt[0];
                } while (childAddr != -1);

                this.idIndex = idIndex;
            }
        }

        /**
         * Returns null when the struct has no children or no child has this id; otherwise decodes
         * the child record at the mapped address.
         */
        @Override
        public Node nodeWithId(String id) {
            // 检查id索引
            buildIdIndex();
            Object2IntOpenHashMap idIndex = this.idIndex;
            if (idIndex == null) {
                return null;
            }

            int nodeAddr = idIndex.getInt(id);
            // Catches the -1 default that getInt returns for an unknown id.
            if (nodeAddr < 0) {
                return null;
            }

            return NodeSerialize.readNode(provider, nodeAddr, null);
        }

        /**
         * Does the same lookup as nodeWithId, then decodes the child's value from byteInput. When
         * parseNodeValue yields null, the node itself is returned, so callers receive either a
         * value or a Node.
         */
        @Override
        public Object getRawValueWithId(final ByteInput byteInput, String id) {
            // 检查id索引
            buildIdIndex();
            Object2IntOpenHashMap idIndex = this.idIndex;
            if (idIndex == null) {
                return null;
            }

            int addr = idIndex.getInt(id);
            if (addr < 0) {
                return null;
            }

            var node = NodeSerialize.readNode(provider, addr, null);
            var nodeValue = parseNodeValue(node, byteInput);
            if (nodeValue != null) {
                return nodeValue;
            } else {
                // 组节点返回节点本身
                return node;
            }
        }

        @Override
        public String typeName() {
            return "struct";
        }

        @Override
        public int type() {
            return 11;
        }
    }

    /**
     * Top of the tree; it starts at 0, and its length is fixed at construction instead of being
     * measured from its children.
     */
    public static class RootNode extends GroupNode {
        public final long length;

        public RootNode(String newNext, long length, boolean newName, int id, Attributes newType, SerializeProvider provider) {
            super(newNext, 0, newName, id, newType, provider);
            this.length = length;
        }

        /**
         * Overrides measurement, so the root never reads or writes a cached length in its record.
         */
        @Override
        public long length() {
            return length;
        }

        @Override
        public String typeName() {
            return "root";
        }

        @Override
        public int type() {
            return 0;
        }
    }

}
