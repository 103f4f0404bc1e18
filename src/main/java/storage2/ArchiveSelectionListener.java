/*
 * One class plays several roles, chosen by the constructor and tagged in kind, and it reads bits
 * and target differently for each. As a file sink it writes to the FileChannel in target at the
 * position held in bits, then moves that position on. As a bitset it keeps 64 bits in bits and
 * chains higher indices to a lazily created child in target. As a worker starter it keeps a
 * synchronized task list and counts started threads in bits. As a span sequence, target is the
 * root of an RbNode tree of Spans and bits is the total length: allocateRange and removeRange
 * splice spans by position and then call recalculate.
 */
package storage2;

import app.archive.ArchiveSelectBrowser;

import app.db.statements.MultiStateHolder;

import app.dorvilin.PositionedValue;

import rbtree.RbNode;

import rbtree.Span;

import zip.util.DataSink;

import fi.iki.elonen.NanoHTTPD.ClientHandler;


import strings.StringHelper;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ArchiveSelectionListener implements DataSink {
    // spans are capped at 64 MiB each
    public static java.util.List splitIntoChunks(int i, long j) {
        if (j <= 67108864) {
            return java.util.Collections.singletonList(new Span(i, (int) j));
        }
        java.util.ArrayList arrayList = new java.util.ArrayList();
        long j2 = 0;
        int i2 = 0;
        while (j2 < j) {
            if (j2 + 67108864 < j) {
                i2 = 67108864;
            } else {
                // The final chunk takes the remainder, which is at most 67108864, so the int cast
                // cannot overflow.
                i2 = (int) (j - j2);
            }
            arrayList.add(new Span(i, i2));
            j2 += i2;
        }
        return arrayList;
    }

    /**
     * Role tag set by the constructors: 6 holds a browser, 1 an object and a long, 5 a file sink,
     * 4 a bitset word, and open uses 0.
     */
    public final int kind;
    /**
     * For the file sink this is the write position; for a bitset, the 64 low bits; for the worker
     * role, the started-thread count; for the tree, the total span length; after open, the offset
     * read from the locator.
     */
    public long bits;

    /**
     * Holds the FileChannel, the child bitset, the task list, the tree root, or a FileRange,
     * depending on kind.
     */
    public Object target;

    public ArchiveSelectionListener(ArchiveSelectBrowser archiveSelectBrowser) {
        this.kind = 6;
        this.target = archiveSelectBrowser;
    }

    public ArchiveSelectionListener(Object backing, long j) {
        this.kind = 1;
        this.bits = j;
        this.target = backing;
    }

    /**
     * The sink starts writing at position 0 of the channel.
     */
    public ArchiveSelectionListener(FileChannel fileChannel) {
        this.kind = 5;
        if (fileChannel == null) {
            throw new NullPointerException("file == null");
        }
        this.target = fileChannel;
        this.bits = 0;
    }

    /**
     * Kind 4 makes a bitset word with no child yet; any other value gets a synchronized list for
     * startWorker to fill.
     */
    public ArchiveSelectionListener(int i) {
        this.kind = i;
        switch (i) {
            case 4: {
                this.bits = 0;
                return;
            }
            default: {
                this.target = java.util.Collections.synchronizedList(new java.util.ArrayList());
                return;
            }
        }
    }

    /**
     * Sets only kind and leaves target and bits at their defaults; open fills both in itself.
     */
    public ArchiveSelectionListener(int i, boolean z) {
        this.kind = i;
    }

    /**
     * Looks for a ZIP64 end-of-central-directory locator in the 20 bytes just before the start of
     * multiStateHolder.first. On a match the result holds that range in target and the offset it
     * read in bits; otherwise it holds FileRange.EMPTY and 0.
     */
    public static ArchiveSelectionListener open(FileChannel fileChannel, MultiStateHolder multiStateHolder) throws IOException {
        ArchiveSelectionListener defaultSink = new ArchiveSelectionListener(0, false);
        defaultSink.target = FileRange.EMPTY;
        defaultSink.bits = 0;
        FileRange range = new FileRange(((FileRange) multiStateHolder.first).start - 20, 20);
        // The read is attempted only when the file is larger than 20 bytes and the locator's start
        // would not be negative.
        if (range.size < fileChannel.size() && ((FileRange) multiStateHolder.first).start - 20 >= 0) {
            ByteBuffer allocate = ByteBuffer.allocate(20);
            // ZIP header fields are little-endian.
            allocate.order(ByteOrder.LITTLE_ENDIAN);
            fileChannel.read(allocate, ((FileRange) multiStateHolder.first).start - 20);
            allocate.rewind();
            // ZIP64 end of central directory locator signature
            if (allocate.getInt() == 117853008) {
                // Skips the 4-byte disk-number field so that the 8-byte offset is read next.
                allocate.position(allocate.position() + 4);
                long j = allocate.getLong();
                Checks.checkOffset(j);
                defaultSink.bits = j;
                defaultSink.target = range;
            }
        }
        return defaultSink;
    }

    /**
     * Sets the node's span length to i, keeping its offset, and passes the signed change to
     * RbNode.addOffsetUp. For example, cutting length 60 to 30 passes -30.
     */
    public void truncateNode(RbNode rbNode, int i) {
        Span span = rbNode.span;
        int delta = i - span.length;
        rbNode.span = new Span(span.offset, span.length + delta);
        RbNode.addOffsetUp(this, rbNode, delta);
    }

    /**
     * Indices of 64 and up go to the child, reduced by 64. No child is created here, so a missing
     * child leaves nothing to clear.
     */
    public void clearBit(int i) {
        if (i >= 64) {
            ArchiveSelectionListener listener = (ArchiveSelectionListener) this.target;
            if (listener != null) {
                listener.clearBit(i - 64);
                return;
            }
            return;
        }
        this.bits &= (1L << i) ^ -1;
    }

    public void ensureChild() {
        if (((ArchiveSelectionListener) this.target) == null) {
            this.target = new ArchiveSelectionListener(4);
        }
    }

    /**
     * The counter is raised before naming the thread, so the first request thread is named #1.
     * target must hold the list made by the int constructor.
     */
    public void startWorker(ClientHandler task) {
        this.bits++;
        ((List) this.target).add(task);
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.setName("NanoHttpd Request Processor (#" + this.bits + ")");
        thread.start();
    }

    /**
     * Reading a bit of 64 or more still creates the child through ensureChild.
     */
    public boolean getBit(int i) {
        if (i >= 64) {
            ensureChild();
            return ((ArchiveSelectionListener) this.target).getBit(i - 64);
        }
        return (this.bits & (1L << i)) != 0;
    }

    /**
     * Writes one entry per unit in the positions from j up to j2, each entry being the offset of
     * the span that covers it, and stops when iArr is full. It returns how many entries it wrote.
     * For example, with a first node of length 10 entered at index 7, a middle node of length 5
     * and the end at index 2 of the third node, it writes 3, 5 and 2 entries and returns 10.
     */
    public int fillRange(long j, long j2, int[] iArr) {
        if (j >= j2) {
            return 0;
        }
        PositionedValue findNode2 = findNode(j);
        PositionedValue findNode3 = findNode(j2);
        RbNode rbNode = (RbNode) findNode3.value;
        RbNode rbNode2 = (RbNode) findNode2.value;
        int i = findNode2.index;
        int i2 = findNode3.index;
        // When both ends fall in one node, the count is simply the difference of the two indices.
        if (rbNode2 == rbNode) {
            int length2 = Math.min(i2 - i, iArr.length);
            Arrays.fill(iArr, 0, length2, rbNode2.span.offset);
            return length2;
        }
        // The first node gives the units from index i to its end.
        int length3 = Math.min(rbNode2.span.length - i, iArr.length);
        Arrays.fill(iArr, 0, length3, rbNode2.span.offset);
        rbNode2 = rbNode2.successor();
        while (rbNode2 != RbNode.NIL) {
            if (rbNode2 == rbNode) {
                // The last node gives only its first i2 units.
                int end = Math.min(i2 + length3, iArr.length);
                Arrays.fill(iArr, length3, end, rbNode2.span.offset);
                return end;
            }
            int end = Math.min(rbNode2.span.length + length3, iArr.length);
            Arrays.fill(iArr, length3, end, rbNode2.span.offset);
            rbNode2 = rbNode2.successor();
            length3 = end;
        }
        return length3;
    }

    /**
     * Under the lock, it inserts a span of length j2 and offset i at position j. The length is
     * split by splitIntoChunks, the chunks stay in order, and the chunk list is returned.
     * recalculate then refreshes the total.
     */
    public List allocateRange(long j, int i, long j2) {
        List singletonList;
        synchronized (this) {
            RbNode rbNode;
            // In an empty tree the first chunk becomes the root and each later chunk is placed
            // right after the one before it.
            if (((RbNode) this.target) == RbNode.NIL) {
                singletonList = splitIntoChunks(i, j2);
                rbNode = insertAfter(null, (Span) singletonList.get(0));
                for (i = 1; i < singletonList.size(); i++) {
                    rbNode = insertBefore(rbNode, (Span) singletonList.get(i));
                }
            } else {
                PositionedValue nodeAndIndex = findNode(j);
                RbNode node = (RbNode) nodeAndIndex.value;
                long val = nodeAndIndex.offset;
                int length;
                RbNode insertAfter;
                int i2;
                // At a node's start, the last chunk goes right before the node and each earlier
                // chunk goes right before the previous one, so the chunks read in order ahead of
                // the node.
                if (val == j) {
                    if (j2 == 0) {
                        singletonList = Collections.emptyList();
                    } else {
                        singletonList = splitIntoChunks(i, j2);
                        rbNode = insertAfter(node, (Span) singletonList.get(singletonList.size() - 1));
                        for (i = singletonList.size() - 2; i >= 0; i--) {
                            rbNode = insertAfter(rbNode, (Span) singletonList.get(i));
                        }
                    }
                } else if (nodeAndIndex.offset + node.span.length > j) {
                    int index = nodeAndIndex.index;
                    int remainder = node.span.length - index;
                    Span span = new Span(node.span.offset, remainder);
                    truncateNode(node, index);
                    if (remainder > 0) {
                        insertBefore(node, span);
                    }
                    singletonList = splitIntoChunks(i, j2);
                    length = singletonList.size();
                    insertAfter = node;
                    i2 = 0;
                    // Each chunk goes right after the one before, starting from the truncated
                    // head, so the chunks land between the head and its tail.
                    while (i2 < length) {
                        insertAfter = insertBefore(insertAfter, (Span) singletonList.get(i2));
                        i2++;
                    }
                } else if (j2 == 0) {
                    singletonList = Collections.emptyList();
                } else {
                    singletonList = splitIntoChunks(i, j2);
                    insertAfter = insertBefore(node, (Span) singletonList.get(0));
                    for (i = 1; i < singletonList.size(); i++) {
                        insertAfter = insertBefore(insertAfter, (Span) singletonList.get(i));
                    }
                }
            }
            recalculate();
        }
        return singletonList;
    }


    /**
     * Shifts bit i and every bit above it up by one, then sets bit i to z. For example, bits
     * 0b1011 with insertBit(1, true) become 0b10111.
     */
    public void insertBit(int i, boolean z) {
        if (i >= 64) {
            ensureChild();
            ((ArchiveSelectionListener) this.target).insertBit(i - 64, z);
            return;
        }
        boolean z2;
        // Bit 63 would be shifted out, so it is saved to carry into the child.
        if ((this.bits & Long.MIN_VALUE) != 0) {
            z2 = true;
        } else {
            z2 = false;
        }
        long j = (1L << i) - 1;
        this.bits = (this.bits & (j ^ -1)) << 1 | this.bits & j;
        if (z) {
            setBit(i);
        } else {
            clearBit(i);
        }
        // The carried bit goes into bit 0 of the child, which shifts the child in the same way;
        // this repeats down the chain.
        if (z2 || (ArchiveSelectionListener) this.target != null) {
            ensureChild();
            ((ArchiveSelectionListener) this.target).insertBit(0, z2);
        }
    }

    /**
     * Walks from the root using each node's subtreeSize to find the node that covers position j.
     * It returns that node, the index within it, and the node's absolute start position.
     */
    public PositionedValue findNode(long j) {
        RbNode rbNode = (RbNode) this.target;
        long j2 = j;
        long j3 = 0;
        while (rbNode != RbNode.NIL) {
            if (rbNode.subtreeSize > j2) {
                rbNode = rbNode.left;
            } else if (rbNode.subtreeSize + rbNode.span.length >= j2) {
                return new PositionedValue(rbNode, (int) (j2 - rbNode.subtreeSize), rbNode.subtreeSize + j3);
            } else {
                j3 += rbNode.subtreeSize + rbNode.span.length;
                j2 -= rbNode.subtreeSize + rbNode.span.length;
                rbNode = rbNode.right;
            }
        }
        // A position past the total length reaches NIL, and the exception message holds the
        // leftover position and the current bits value.
        throw new IllegalStateException(StringHelper.build(j2, "nodeAt ", "  ").append(this.bits).toString());
    }

    /**
     * Puts the new node immediately before rbNode in in-order sequence: either as the rightmost
     * node of rbNode's left subtree or as its left child. Then it passes the node to
     * RbNode.fixInsert.
     */
    public RbNode insertAfter(RbNode rbNode, Span span) {
        RbNode rbNode2;
        RbNode rbNode3 = new RbNode(span, true);
        rbNode3.left = RbNode.NIL;
        rbNode3.right = RbNode.NIL;
        rbNode3.parent = RbNode.NIL;
        // Only in an empty tree does the node become the black root; this is the one case where
        // rbNode may be null.
        if (((RbNode) this.target) == RbNode.NIL) {
            this.target = rbNode3;
            rbNode3.red = false;
        } else {
            rbNode2 = rbNode.left;
            if (rbNode2 != RbNode.NIL) {
                while (rbNode2.right != RbNode.NIL) {
                    rbNode2 = rbNode2.right;
                }
                rbNode2.right = rbNode3;
                rbNode3.parent = rbNode2;
            } else {
                rbNode.left = rbNode3;
                rbNode3.parent = rbNode;
            }
        }
        RbNode.fixInsert(this, rbNode3);
        return rbNode3;
    }

    /**
     * Mirror of insertAfter: the new node goes immediately after rbNode in in-order sequence.
     */
    public RbNode insertBefore(RbNode rbNode, Span span) {
        RbNode rbNode2;
        RbNode rbNode3 = new RbNode(span, true);
        rbNode3.left = RbNode.NIL;
        rbNode3.right = RbNode.NIL;
        rbNode3.parent = RbNode.NIL;
        if (((RbNode) this.target) == RbNode.NIL) {
            this.target = rbNode3;
            rbNode3.red = false;
        } else {
            rbNode2 = rbNode.right;
            if (rbNode2 != RbNode.NIL) {
                while (rbNode2.left != RbNode.NIL) {
                    rbNode2 = rbNode2.left;
                }
                rbNode2.left = rbNode3;
                rbNode3.parent = rbNode2;
            } else {
                rbNode.right = rbNode3;
                rbNode3.parent = rbNode;
            }
        }
        RbNode.fixInsert(this, rbNode3);
        return rbNode3;
    }

    /**
     * Returns bit i, then removes it and shifts the higher bits down. For example, bits 0b10110
     * with removeBit(2) return true and leave 0b1010.
     */
    public boolean removeBit(int i) {
        boolean z;
        if (i >= 64) {
            ensureChild();
            return ((ArchiveSelectionListener) this.target).removeBit(i - 64);
        }
        long j = 1L << i;
        if ((this.bits & j) != 0) {
            z = true;
        } else {
            z = false;
        }
        this.bits &= j ^ -1;
        // Bit i is already cleared, so the rotation brings a zero into bit 63 and moves the upper
        // bits down one place.
        this.bits = this.bits & (j - 1) | Long.rotateRight(((j - 1) ^ -1) & this.bits, 1);
        // The child's bit 0 fills bit 63, and the child then shifts down in turn.
        if (((ArchiveSelectionListener) this.target) != null) {
            if (((ArchiveSelectionListener) this.target).getBit(0)) {
                setBit(63);
            }
            ((ArchiveSelectionListener) this.target).removeBit(0);
        }
        return z;
    }

    /**
     * Clears this word and every chained child word, but keeps the chain.
     */
    public void reset() {
        this.bits = 0;
        if (((ArchiveSelectionListener) this.target) != null) {
            ((ArchiveSelectionListener) this.target).reset();
        }
    }

    public void setBit(int i) {
        if (i >= 64) {
            ensureChild();
            ((ArchiveSelectionListener) this.target).setBit(i - 64);
            return;
        }
        this.bits |= 1L << i;
    }

    @Override
    public String toString() {
        // A bitset prints its highest words first, joined by "xx".
        switch (this.kind) {
            case 4:
                if (((ArchiveSelectionListener) this.target) == null) {
                    return Long.toBinaryString(this.bits);
                }
                return ((ArchiveSelectionListener) this.target).toString() + "xx" + Long.toBinaryString(this.bits);
            default:
                return super.toString();
        }
    }

    /**
     * Adds subtreeSize plus span length along the right spine, which gives the sum over the whole
     * sequence; bits then holds the total length.
     */
    public void recalculate() {
        RbNode rbNode = (RbNode) this.target;
        long j = 0;
        while (rbNode != RbNode.NIL) {
            j += rbNode.subtreeSize + rbNode.span.length;
            rbNode = rbNode.right;
        }
        this.bits = j;
    }

    /**
     * Counts the set bits below index i. For example, bits 0b1011 give rank(2) = 2; with no child,
     * any i of 64 or more counts the whole word.
     */
    public int rank(int i) {
        if (((ArchiveSelectionListener) this.target) == null) {
            if (i >= 64) {
                return Long.bitCount(this.bits);
            }
            return Long.bitCount(this.bits & ((1L << i) - 1));
        } else if (i < 64) {
            return Long.bitCount(this.bits & ((1L << i) - 1));
        } else {
            return Long.bitCount(this.bits) + ((ArchiveSelectionListener) this.target).rank(i - 64);
        }
    }

    /**
     * Under the lock, it cuts the length units starting at startPos and returns the removed pieces
     * in position order. A non-positive length or an empty tree returns an empty list.
     */
    public LinkedList removeRange(long startPos, long length) {
        final LinkedList removedSpans = new LinkedList();
        synchronized (this) {
            if (length > 0 && (RbNode) this.target != RbNode.NIL) {
                PositionedValue firstNodeAndIndex = findNode(startPos);
                long endPos = startPos + length;
                PositionedValue lastNodeAndIndex = findNode(endPos);
                RbNode firstNode = (RbNode) firstNodeAndIndex.value;
                RbNode lastNode = (RbNode) lastNodeAndIndex.value;
                int firstIndex = firstNodeAndIndex.index;
                int lastIndex = lastNodeAndIndex.index;
                Span firstSpan = firstNode.span;
                Span lastSpan = lastNode.span;
                if (firstNode == lastNode) {
                    if (firstNodeAndIndex.offset != startPos) {
                        if (firstNodeAndIndex.offset + firstSpan.length == endPos) {
                            // the range runs to the end of the node, so only its tail is cut
                            removedSpans.add(new Span(firstSpan.offset, firstSpan.length - firstIndex));

                            truncateNode(firstNode, firstIndex);

                            recalculate();

                            return removedSpans;
                        }

                        // A cut inside one node: for example, a node of 60 cut from index 10 to
                        // index 25 reports 15 units, keeps 10, and puts a remainder of 35 right
                        // after it.
                        removedSpans.add(new Span(firstNode.span.offset, lastIndex - firstIndex));

                        truncateNode(firstNode, firstIndex);

                        // firstSpan was captured before truncation, so it still has the node's
                        // original length.
                        insertBefore(firstNode, new Span(firstSpan.offset, firstSpan.length - lastIndex));

                        recalculate();

                        return removedSpans;
                    } else if (length == firstNode.span.length) {

                        removedSpans.add(firstNode.span);

                        RbNode.remove(this, firstNode);

                        recalculate();

                        return removedSpans;
                    } else {
                        // the range starts at the node's start, so only its head is cut
                        removedSpans.add(new Span(firstNode.span.offset, lastIndex));

                        firstNode.span = new Span(firstSpan.offset, firstSpan.length - lastIndex);
                        RbNode.addOffsetUp(this, firstNode, -lastIndex);

                        recalculate();

                        return removedSpans;
                    }

                } else {

                    // Across several nodes, the first node loses its tail, the last node loses its
                    // head, and the nodes in between go whole.
                    ArrayList<RbNode> toRemove = new ArrayList<RbNode>();
                    // the first node keeps only what lies before firstIndex
                    int length1 = firstNode.span.length - firstIndex;

                    removedSpans.add(new Span(firstNode.span.offset, length1));

                    truncateNode(firstNode, firstIndex);

                    if (firstSpan.length == 0) {
                        toRemove.add(firstNode);
                    }

                    // the last node loses its first lastIndex units
                    lastNode.span = new Span(lastSpan.offset, lastSpan.length - lastIndex);
                    RbNode.addOffsetUp(this, lastNode, -lastIndex);

                    if (lastNode.span.length == 0) {
                        toRemove.add(lastNode);
                    }

                    // The walk stops at lastNode, so a drained lastNode is queued only once.
                    for (RbNode node = firstNode.successor(); node != RbNode.NIL && node != lastNode; node = node.successor()) {
                        toRemove.add(node);
                        removedSpans.add(node.span);
                    }

                    removedSpans.add(new Span(lastSpan.offset, lastIndex));

                    // Nodes are removed only after the successor walk, so the walk never runs over
                    // a tree it is changing.
                    for (RbNode node : toRemove) {
                        RbNode.remove(this, node);
                    }

                    recalculate();

                    return removedSpans;
                }
            }
            return removedSpans;
        }
    }

    /**
     * Under the channel's lock it writes every remaining byte at position bits, then moves bits on
     * by that count. Sinks sharing a channel therefore keep their seek and write together.
     */
    @Override
    public void writeBuffer(ByteBuffer b) throws IOException {
        final int remaining;
        if ((remaining = b.remaining()) == 0) {
            return;
        }

        synchronized (((FileChannel) target)) {
            ((FileChannel) target).position(bits);
            // A single channel write may take only part of the buffer, so it loops until nothing
            // is left.
            do {
                ((FileChannel) target).write(b);
            } while (b.hasRemaining());
            this.bits += remaining;
        }
        
    }

    /**
     * Under the channel's lock it writes the given slice at position bits in one write call and
     * then moves bits on by length.
     */
    @Override
    public void writeBytes(byte[] buffer, int offset, int length) throws IOException {
        if (buffer.length < 0) {
            throw new IndexOutOfBoundsException("offset: " + 0 + ", buf.length: " + buffer.length);
        }

        if (length == 0) {
            return;
        }

        synchronized (((FileChannel) target)) {
            ((FileChannel) target).position(this.bits);

            ((FileChannel) target).write(ByteBuffer.wrap(buffer, offset, length));

            bits += length;
        }
        
    }

}
