/*
 * Keeps an editable byte sequence as a piece table: each tree node holds a piece naming a range of
 * one source in buffers, and an in-order walk of the tree gives the sequence. Small inserts go
 * into the growable source at index 0, while large inserts and file loads get new sources of at
 * most 65536 bytes each. This class only appends to buffers, so bufferIndex values stay valid.
 * Node2 forms a red-black tree whose leftLength lets locate turn an absolute position into a node,
 * an offset inside its piece and the node's start. Edits lock the instance, relink nodes, then
 * call updateLength to refresh the cached length that the read methods check.
 */
package app.dorvilin;

import app.actions.KindedDelegate;
import content.Buffer2;
import app.notify.Messages;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class DorviLin {
   /**
    * Largest chunk a large insert or a file load is split into; each chunk becomes its own source
    * and piece.
    */
   private static final int APPEND_BUFFER_SIZE = 65536;
   /**
    * Sources indexed by each piece's bufferIndex; slot 0 is the growable source that small inserts
    * append to.
    */
   public final ArrayList buffers;
   /**
    * Node2.NIL stands for an empty tree; linkLeft and linkRight install the first node as a black
    * root.
    */
   public Node2 root;
   /**
    * Total byte count, recomputed by updateLength at the end of every edit rather than adjusted
    * step by step.
    */
   public long length;
   /**
    * Handed to each FileByteSource that readChunks creates.
    */
   public KindedDelegate modTracker;

   public DorviLin() {
      this(0);
      this.modTracker = new KindedDelegate();
   }

   /**
    * Builds an empty table, then loads the whole channel at position 0 as a sequence of
    * file-backed pieces.
    */
   public DorviLin(FileChannel ch) throws IOException {
      this(0);
      this.modTracker = new KindedDelegate();
      this.loadFrom(0L, ch);
   }

   /**
    * Sets up an empty tree and the append source with 64 bytes of room and size 0, so slot 0
    * exists before any insert.
    */
   public DorviLin(int sizeHint) {
      this.root = Node2.NIL;
      this.buffers = new ArrayList();
      GrowableByteSource gbs = new GrowableByteSource();
      gbs.bytes = new byte[64];
      gbs.size = 0;
      this.buffers.add(gbs);
   }

   // Results shorter than 12 bytes are copied out; longer ones keep their piece list.
   public final Buffer2 buildResult(long totalLen, List result) {
      // Example: two pieces of 4 and 5 bytes (totalLen 9) are read into one 9-byte array; a
      // 20-byte result instead keeps its pieces.
      if (totalLen < 12L) {
         if (result.size() == 1) {
            return new Buffer2(this.readPiece((DataBindingBase)result.get(0)));
         }

         // Each readInto returns the count it wrote, which moves offset to where the next piece's
         // bytes begin.
         byte[] arr = new byte[(int)totalLen];
         int offset = 0;
         Iterator i$ = result.iterator();

         while(i$.hasNext()) {
            DataBindingBase pr = (DataBindingBase)i$.next();
            ByteSource bs = (ByteSource)this.buffers.get(pr.bufferIndex);
            offset += bs.readInto(pr.start, pr.start + pr.length, arr, offset, arr.length);
         }

         return new Buffer2(arr);
      } else {
         return new Buffer2(result);
      }
   }

   /**
    * Returns pieces for the stored bytes in order. Up to 65536 bytes (that size included) go into
    * slot 0; more are split, so 150000 bytes become sources of 65536, 65536 and 18928 bytes, each
    * read from offset 0.
    */
   public final List appendBytes(byte[] bytes) {
      int l = bytes.length;
      List pieces = this.buffers;
      if (l > 65536) {
         List added = new ArrayList();

         int start;
         for(start = 0; start < l; start += APPEND_BUFFER_SIZE) {
            int len = (start + APPEND_BUFFER_SIZE < l) ? APPEND_BUFFER_SIZE : l - start;
            byte[] trimmed = new byte[len];
            System.arraycopy(bytes, start, trimmed, 0, len);
            // pieces.size() is read before the add, so it is the index the new source is about to
            // get.
            added.add(new DataBindingBase(pieces.size(), 0, len));
            ByteArraySource bas = new ByteArraySource();
            bas.bytes = trimmed;
            pieces.add(bas);
         }

         return added;
      } else {
         ByteSource buf = (ByteSource)pieces.get(0);
         // The old length of slot 0 is where the new bytes will start inside it.
         int start = buf.length();
         buf.append(bytes);
         return Collections.singletonList(new DataBindingBase(0, start, l));
      }
   }

   /**
    * Maps an absolute position into the segment's source: with seg.start 100 and seg.index 20,
    * index 105 reads source offset 25.
    */
   public static byte byteAt(ChunkRange seg, long index) {
      int offset = (int)(index - seg.start) + seg.index;
      return seg.source.byteAt(offset);
   }

   /**
    * Removes len bytes from pos and returns them: as a copy when under 12 bytes, otherwise as the
    * removed pieces.
    */
   public final Buffer2 cutRange(long pos, long len) {
      synchronized(this) {
         if (len > 0L && this.root != Node2.NIL) {
            PositionedValue startPos = this.locate(pos);
            long cut_end = pos + len;
            PositionedValue endPos = this.locate(cut_end);
            Node2 startyNode = (Node2)startPos.value;
            Node2 endyNode = (Node2)endPos.value;
            DataBindingBase startPiece = startyNode.piece;
            int startStartOffset = startPiece.start;
            int startLength = startPiece.length;
            // l is the cut start and rStart the cut end, both as offsets inside their pieces'
            // sources.
            int leftover = startPos.index;
            int l = leftover + startStartOffset;
            DataBindingBase endPiece = endyNode.piece;
            int rStart = endPiece.start + endPos.index;
            if (startyNode == endyNode) {
               List result;
               // startPos.offset is the node's absolute start, so this branch means the cut begins
               // at the node's first byte.
               if (startPos.offset == pos) {
                  if (len == (long)startPiece.length) {
                     result = Collections.singletonList(startPiece);
                     Node2.remove(this, startyNode);
                     this.updateLength();
                     return this.buildResult(len, result);
                  } else {
                     // Cut at the start of the piece: only its tail stays.
                     result = Collections.singletonList(new DataBindingBase(startPiece.bufferIndex, startStartOffset, rStart - startStartOffset));
                     // diff is negative: with a piece at start 10 and length 8, cutting 3 gives
                     // rStart 13, result (10,3), node (13,5) and diff -3.
                     int diff = startStartOffset - rStart;
                     startyNode.piece = new DataBindingBase(startPiece.bufferIndex, rStart, startLength + diff);
                     Node2.adjustLengths(this, startyNode, diff);
                     this.updateLength();
                     return this.buildResult(len, result);
                  }
               } else if (startPos.offset + (long)startLength == cut_end) {
                  result = Collections.singletonList(new DataBindingBase(startPiece.bufferIndex, l, startStartOffset + startLength - l));
                  this.extendNode(startyNode, l);
                  this.updateLength();
                  return this.buildResult(len, result);
               } else {
                  // Cut inside the piece: the head stays in place, the tail is linked after it.
                  result = Collections.singletonList(new DataBindingBase(startPiece.bufferIndex, l, rStart - l));
                  // Example: piece start 0, length 10, cut at index 3 for 4 bytes: l 3, rStart 7,
                  // result (3,4), head (0,3), tail (7,3).
                  int newLength = l - startStartOffset;
                  startyNode.piece = new DataBindingBase(startPiece.bufferIndex, startStartOffset, newLength);
                  int diff = newLength - startLength;
                  DataBindingBase newPiece = new DataBindingBase(startPiece.bufferIndex, rStart, startStartOffset + startLength - rStart);
                  Node2.adjustLengths(this, startyNode, diff);
                  this.linkRight(startyNode, newPiece);
                  this.updateLength();
                  return this.buildResult(len, result);
               }
            } else {
               List result = new ArrayList();
               LinkedList remain = new LinkedList<>();
               // cropped is the part of the start piece from the cut to its end; it is only added
               // when not empty.
               DataBindingBase cropped = new DataBindingBase(startPiece.bufferIndex, l, startStartOffset + startPiece.length - l);
               if (cropped.length > 0) remain.add(cropped);
               this.extendNode(startyNode, l);
               // A start node cut from its first byte is left empty, and goes with the others.
               if (startyNode.piece.length == 0) {
                  result.add(startyNode);
               }

               // The end node keeps its bytes from rStart on, so its length shrinks by rStart
               // minus its old start.
               int newLength = endPiece.length + (endPiece.start - rStart);
               endyNode.piece = new DataBindingBase(endPiece.bufferIndex, rStart, newLength);
               Node2.adjustLengths(this, endyNode, endPiece.start - rStart);
               if (endyNode.piece.length == 0) {
                  result.add(endyNode);
               }

               // Middle nodes are collected while the links are still intact; removing them during
               // the walk would change what next() returns.
               Node2 node = startyNode.next();
               while(node != Node2.NIL && node != endyNode) {
                  result.add(node);
                  remain.add(node.piece);
                  node = node.next();
               }

               // The head of the end piece, up to the cut end, goes last so remain lists the
               // removed bytes in sequence order.
               remain.add(new DataBindingBase(endPiece.bufferIndex, endPiece.start, rStart - endPiece.start));
               Iterator i$ = result.iterator();

               // All emptied or fully covered nodes are removed only after the pieces have been
               // captured.
               while(i$.hasNext()) {
                  Node2 node2 = (Node2)i$.next();
                  Node2.remove(this, node2);
               }

               this.updateLength();
               return this.buildResult(len, remain);
            }
         } else {
            // A non-positive length or an empty tree removes nothing.
            return new Buffer2(Collections.emptyList());
         }
      }
   }

   // Resizes the node's piece so that it ends at buffer offset l.
   public final void extendNode(Node2 startyNode, int l) {
      // p is the signed change that moves the piece's end to l: a piece at start 100, length 50
      // with l 120 gives p -30 and length 20.
      int p = (l - startyNode.piece.start) - startyNode.piece.length;
      DataBindingBase currentPiece = startyNode.piece;
      startyNode.piece = new DataBindingBase(currentPiece.bufferIndex, currentPiece.start, currentPiece.length + p);
      // The same delta is passed to Node2.adjustLengths so the tree's stored lengths follow the
      // piece.
      Node2.adjustLengths(this, startyNode, p);
   }

   /**
    * Follows the right spine from the root: each step adds the root-side node's left subtree total
    * and its own piece, which together cover every node.
    */
   public final void updateLength() {
      long l = 0L;
      Node2 current = this.root;

      for(; current != Node2.NIL; current = current.right) {
         l += current.leftLength + (long)current.piece.length;
      }

      this.length = l;
   }

   /**
    * Binary search over segments ordered by position, each covering [start, end); the given
    * segment is reused when it already holds pos, and null means no segment does.
    */
   public static ChunkRange findSegment(ArrayList list, ChunkRange startExclusive, long pos) {
      if (startExclusive == null || pos < startExclusive.start || pos >= startExclusive.end) {
         int high = list.size() - 1;
         int low = 0;

         while(high >= low) {
            // Addition binds tighter than >>>, so this halves low + high; the unsigned shift keeps
            // the midpoint positive even if the sum overflows.
            int middle = low + high >>> 1;
            ChunkRange seg = (ChunkRange)list.get(middle);
            if (pos >= seg.end) {
               low = middle + 1;
            } else {
               if (pos >= seg.start) {
                  return seg;
               }

               high = middle - 1;
            }
         }

         return null;
      } else {
         return startExclusive;
      }
   }

   /**
    * In-order walk that hands each node to the sink in sequence order, NIL leaves included.
    */
   public static boolean walk(Node2 node, EventSink sink) {
      if (node == Node2.NIL) {
         sink.onEvent(node);
         return true;
      } else if (walk(node.left, sink)) {
         sink.onEvent(node);
         return walk(node.right, sink);
      } else {
         return false;
      }
   }

   /**
    * Inserts the channel's contents at pos as file-backed pieces and returns those pieces; the
    * whole edit runs under the instance lock.
    */
   public final Buffer2 loadFrom(long pos, FileChannel ch) throws IOException {
      List target;
      synchronized(this) {
         if (this.root != Node2.NIL) {
            Node2 current;
            PositionedValue pv;
            pv = this.locate(pos);
            current = (Node2)pv.value;
            int posInNode = pv.index;
            long nodeStart = pv.offset;
            DataBindingBase c = current.piece;
            int l = c.start + posInNode;
            // At a node's start the chunks are linked left from last to first, each just before
            // the one placed before it, so they end up in file order ahead of the node.
            if (nodeStart == pos) {
               if (ch == null) {
                  target = Collections.emptyList();
               } else {
                  List additionalPieces = this.readChunks(ch);
                  target = additionalPieces;
                  int i;
                  if (additionalPieces.size() > 0) {
                     current = this.linkLeft(current, (DataBindingBase)additionalPieces.get(additionalPieces.size() - 1));

                     for(i = additionalPieces.size() - 2; i >= 0; --i) {
                        current = this.linkLeft(current, (DataBindingBase)additionalPieces.get(i));
                     }
                  }
               }
            } else if (nodeStart + (long)c.length > pos) {
               DataBindingBase right = new DataBindingBase(c.bufferIndex, l, c.length - posInNode);
               this.extendNode(current, l);
               if (right.length > 0) {
                  this.linkRight(current, right);
               }

               List links = this.readChunks(ch);
               target = links;

               // Each linkRight goes right after the node returned by the previous call, so the
               // chunks keep file order and stay ahead of the remainder.
               for(int i = 0; i < links.size(); ++i) {
                  current = this.linkRight(current, (DataBindingBase)links.get(i));
               }
            } else if (ch == null) {
               target = Collections.emptyList();
            } else {
               List links = this.readChunks(ch);
               target = links;
               if (links.size() > 0) {
                  current = this.linkRight(current, (DataBindingBase)links.get(0));
               }

               for(int i = 1; i < links.size(); ++i) {
                  current = this.linkRight(current, (DataBindingBase)links.get(i));
               }
            }
         } else {
            List links = this.readChunks(ch);
            target = links;
            if (links.size() > 0) {
               // The tree is empty here, so linkLeft makes the first chunk the root and does not
               // use the node argument.
               Node2 current = this.linkLeft((Node2)null, (DataBindingBase)links.get(0));

               for(int i = 1; i < links.size(); ++i) {
                  current = this.linkRight(current, (DataBindingBase)links.get(i));
               }
            } else {
               target = Collections.emptyList();
            }
         }

         this.updateLength();
      }

      return new Buffer2(target);
   }

   // Splits the file into chunks of at most 65536 bytes, each backed by its own source.
   public final ArrayList readChunks(FileChannel ch) throws IOException {
      // Example: a 100000-byte file gives chunks of 65536 and 34464 bytes; an empty file gives an
      // empty list.
      ArrayList links = new ArrayList();
      long size = ch.size();
      int len;

      for(long pos = 0L; pos < size; pos += (long)len) {
         len = 65536L + pos < size ? 65536 : (int)(size - pos);
         // Each piece starts at 0 in its own FileByteSource, whose index is buffers.size() before
         // the add.
         links.add(new DataBindingBase(this.buffers.size(), 0, len));
         FileByteSource fbs = new FileByteSource(pos, len, ch, this.modTracker);
         this.buffers.add(fbs);
      }

      return links;
   }

   /**
    * Stores the bytes with appendBytes, links their pieces in at pos with the same three cases as
    * loadFrom, and returns the bytes themselves when under 12 long, otherwise their pieces.
    */
   public final Buffer2 insertAt(long pos, byte[] bytes) {
      if (bytes.length == 0) {
         // Nothing to insert: no empty piece goes into the tree.
         return new Buffer2(bytes);
      }
      Object target;
      synchronized(this) {
         if (this.root != Node2.NIL) {
            PositionedValue pv;
            pv = this.locate(pos);
            Node2 current = (Node2)pv.value;
            int posInNode = pv.index;
            long nodeStart = pv.offset;
            DataBindingBase c = current.piece;
            int l = c.start + posInNode;
            // Linking from last piece to first keeps the inserted pieces in order before the node.
            if (nodeStart == pos) {
               if (bytes != null && bytes.length != 0) {
                  List additionalPieces = this.appendBytes(bytes);
                  target = additionalPieces;
                  current = this.linkLeft(current, (DataBindingBase)additionalPieces.get(additionalPieces.size() - 1));

                  for(int i = additionalPieces.size() - 2; i >= 0; --i) {
                     current = this.linkLeft(current, (DataBindingBase)additionalPieces.get(i));
                  }
               } else {
                  target = Collections.emptyList();
               }
            } else if (nodeStart + (long)c.length > pos) {
               DataBindingBase right = new DataBindingBase(c.bufferIndex, l, c.length - posInNode);
               this.extendNode(current, l);
               if (right.length > 0) {
                  this.linkRight(current, right);
               }

               List links = this.appendBytes(bytes);
               target = links;

               for(int i = 0; i < links.size(); ++i) {
                  current = this.linkRight(current, (DataBindingBase)links.get(i));
               }
            } else if (bytes != null && bytes.length != 0) {
               List links = this.appendBytes(bytes);
               target = links;
               current = this.linkRight(current, (DataBindingBase)links.get(0));

               for(int i = 1; i < links.size(); ++i) {
                  current = this.linkRight(current, (DataBindingBase)links.get(i));
               }
            } else {
               target = Collections.emptyList();
            }
         } else {
            // Empty tree: the first piece becomes the root and the rest are chained after it.
            target = this.appendBytes(bytes);
            Node2 current = this.linkLeft((Node2)null, (DataBindingBase)((List)target).get(0));

            for(int i = 1; i < ((List)target).size(); ++i) {
               current = this.linkRight(current, (DataBindingBase)((List)target).get(i));
            }
         }

         this.updateLength();
      }

      if (bytes.length < 12) {
         return new Buffer2(bytes);
      } else {
         return new Buffer2((List)target);
      }
   }

   /**
    * Links caller-supplied pieces in at pos without copying any bytes, using the same placement
    * cases as insertAt.
    */
   public final void insertPieces(long pos, List pieces) {
      synchronized(this) {
         if (this.root != Node2.NIL) {
            PositionedValue pv;
            pv = this.locate(pos);
            Node2 current = (Node2)pv.value;
            int posInNode = pv.index;
            long nodeStart = pv.offset;
            DataBindingBase c = current.piece;
            int l = c.start + posInNode;
            if (nodeStart == pos) {
               if (pieces.size() != 0) {
                  current = this.linkLeft(current, (DataBindingBase)pieces.get(pieces.size() - 1));

                  for(int i = pieces.size() - 2; i >= 0; --i) {
                     current = this.linkLeft(current, (DataBindingBase)pieces.get(i));
                  }
               }
            } else if (nodeStart + (long)c.length > pos) {
               DataBindingBase right = new DataBindingBase(c.bufferIndex, l, c.length - posInNode);
               this.extendNode(current, l);
               if (right.length > 0) {
                  this.linkRight(current, right);
               }

               for(int i = 0; i < pieces.size(); ++i) {
                  current = this.linkRight(current, (DataBindingBase)pieces.get(i));
               }
            } else if (pieces.size() != 0) {
               current = this.linkRight(current, (DataBindingBase)pieces.get(0));

               for(int i = 1; i < pieces.size(); ++i) {
                  current = this.linkRight(current, (DataBindingBase)pieces.get(i));
               }
            }
         } else {
            Node2 current = this.linkLeft((Node2)null, (DataBindingBase)pieces.get(0));

            for(int i = 1; i < pieces.size(); ++i) {
               current = this.linkRight(current, (DataBindingBase)pieces.get(i));
            }
         }

         this.updateLength();
      }
   }

   /**
    * Copies the bytes of one piece out of its source, from start up to start plus length.
    */
   public final byte[] readPiece(DataBindingBase p) {
      ByteSource bs = (ByteSource)this.buffers.get(p.bufferIndex);
      return bs.copyRange(p.start, p.start + p.length);
   }

   /**
    * Returns a new array with the bytes from 'from' up to 'to', the end excluded; both positions
    * must be within length or locate throws.
    */
   public final byte[] readRange(long from, long to) {
      if (this.length == 0L) {
         return new byte[0];
      } else if (from > to) {
         throw new IllegalStateException("start > end");
      } else {
         PositionedValue startPos = this.locate(from);
         PositionedValue endPos = this.locate(to);
         Node2 endyNode = (Node2)endPos.value;
         Node2 startyNode = (Node2)startPos.value;
         int startOffset = startPos.index;
         int endOffset = endPos.index;
         ArrayList b = this.buffers;
         ByteSource source;
         // Both ends are in one piece, so a single copy from one source covers the range.
         if (startyNode == endyNode) {
            source = (ByteSource)b.get(startyNode.piece.bufferIndex);
            return source.copyRange(startyNode.piece.start + startOffset, startyNode.piece.start + endOffset);
         } else {
            source = (ByteSource)b.get(startyNode.piece.bufferIndex);
            byte[] byteArr = source.copyRange(startyNode.piece.start + startOffset, startyNode.piece.start + startyNode.piece.length);
            Node2 node = startyNode.next();

            // Every further node is joined on until the end node, of which only the bytes before
            // endOffset are taken.
            while(node != Node2.NIL) {
               source = (ByteSource)b.get(node.piece.bufferIndex);
               if (node == endyNode) {
                  byte[] chunk = source.copyRange(node.piece.start, node.piece.start + endOffset);
                  byte[] concatenated = new byte[byteArr.length + chunk.length];
                  System.arraycopy(byteArr, 0, concatenated, 0, byteArr.length);
                  System.arraycopy(chunk, 0, concatenated, byteArr.length, chunk.length);
                  return concatenated;
               }

               byte[] chunk = source.copyRange(node.piece.start, node.piece.start + node.piece.length);
               byte[] concatenated = new byte[byteArr.length + chunk.length];
               System.arraycopy(byteArr, 0, concatenated, 0, byteArr.length);
               System.arraycopy(chunk, 0, concatenated, byteArr.length, chunk.length);
               byteArr = concatenated;
               node = node.next();
            }

            return byteArr;
         }
      }
   }

   /**
    * Fills result from offset 0 with the bytes between from and to and returns how many the
    * sources reported writing.
    */
   public final int readInto(long from, long to, byte[] result) {
      if (this.length == 0L) {
         return 0;
      } else if (from > to) {
         throw new IllegalStateException("start > end");
      } else {
         PositionedValue startPos = this.locate(from);
         PositionedValue endPos = this.locate(to);
         Node2 endyNode = (Node2)endPos.value;
         Node2 startyNode = (Node2)startPos.value;
         int startOffset = startPos.index;
         int endOffset = endPos.index;
         ArrayList b = this.buffers;
         ByteSource source;
         if (startyNode == endyNode) {
            source = (ByteSource)b.get(startyNode.piece.bufferIndex);
            int l = source.readInto(startyNode.piece.start + startOffset,
                    startyNode.piece.start + endOffset, result, 0, result.length);
            return l;
         } else {
            source = (ByteSource)b.get(startyNode.piece.bufferIndex);
            // l is both the running count and the write offset for the next node's bytes.
            int l = source.readInto(startyNode.piece.start + startOffset,
                     startyNode.piece.start + startyNode.piece.length, result, 0, result.length);

            Node2 node = startyNode.next();

            while(node != Node2.NIL) {
               source = (ByteSource)b.get(node.piece.bufferIndex);
               if (node == endyNode) {
                  int nl = source.readInto(node.piece.start, node.piece.start + endOffset, result, l, result.length);
                  return l + nl;
               }

               int nl = source.readInto(node.piece.start, node.piece.start + node.piece.length, result, l, result.length);
               l += nl;
               node = node.next();
            }

            return l;
         }
      }
   }

   /**
    * Walks down from the root, rebasing pos each time it goes right; returns the node, the offset
    * inside its piece and the node's absolute start.
    */
   public final PositionedValue locate(long pos) {
      Node2 node = this.root;
      long sumLl = 0L;

      while(node != Node2.NIL) {
         long nodeLl = node.leftLength;
         // Example: at a node with leftLength 10 and piece length 5, pos 17 goes right as pos 2
         // with sumLl 15.
         if (nodeLl > pos) {
            node = node.left;
         } else {
            long nodeL = nodeLl + (long)node.piece.length;
            // The piece's end is included, so a position on a piece boundary resolves to the first
            // node reached from the root whose span holds it, which depends on the tree shape.
            if (nodeL >= pos) {
               return new PositionedValue(node, (int)(pos - nodeLl), sumLl + nodeLl);
            }

            pos -= nodeL;
            sumLl += nodeL;
            node = node.right;
         }
      }

      // Only reached when pos is past the end of the sequence.
      throw new IllegalStateException(Messages.rangeMessage(pos, "nodeAt ", "   ").append(this.length).toString());
   }

   /**
    * Inserts a red node for the piece as the in-order predecessor of node: as the right child of
    * the rightmost node in node's left subtree, or as node's left child.
    */
   public final Node2 linkLeft(Node2 node, DataBindingBase piece) {
      Node2 lefty = new Node2(piece, true);
      lefty.left = lefty.right = (lefty.parent = Node2.NIL);
      if (this.root == Node2.NIL) {
         this.root = lefty;
         lefty.red = false;
      } else {
         Node2 cursor = node.left;
         if (cursor != Node2.NIL) {
            while(cursor.right != Node2.NIL) {
               cursor = cursor.right;
            }

            cursor.right = lefty;
            lefty.parent = cursor;
         } else {
            node.left = lefty;
            lefty.parent = node;
         }
      }

      Node2.rebalance(this, lefty);
      return lefty;
   }

   /**
    * Mirror of linkLeft: the new node becomes node's in-order successor, so chaining calls on the
    * returned node appends pieces in order.
    */
   public final Node2 linkRight(Node2 node, DataBindingBase piece) {
      Node2 righty = new Node2(piece, true);
      righty.left = righty.right = (righty.parent = Node2.NIL);
      if (this.root == Node2.NIL) {
         this.root = righty;
         righty.red = false;
      } else {
         Node2 cursor = node.right;
         if (cursor != Node2.NIL) {
            while(cursor.left != Node2.NIL) {
               cursor = cursor.left;
            }

            cursor.left = righty;
            righty.parent = cursor;
         } else {
            node.right = righty;
            righty.parent = node;
         }
      }

      // Node2.rebalance runs after the link so the red-black rules hold again before the next
      // insert.
      Node2.rebalance(this, righty);
      return righty;
   }
}
