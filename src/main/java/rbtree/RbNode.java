/*
 * Red-black tree of spans in which each node's subtreeSize caches the summed span lengths of its
 * left subtree, so positions add up along a path. The black sentinel NIL stands for missing
 * children and the root's parent, and selection.target holds the root, which rotations, fixInsert
 * and remove rewrite. fixInsert settles cached sizes before rebalancing, remove repairs them
 * before its fixup, and rotations adjust subtreeSize themselves.
 */
package rbtree;

import storage2.ArchiveSelectionListener;

/**
 * Red-black tree node that keeps the total span length of its left subtree.
 */
public final class RbNode {
    public Span span;
    public RbNode left;
    public RbNode right;
    public RbNode parent;
    public long subtreeSize;    // left subtree totalOffset only
    public boolean red;

    /**
     * Shared black sentinel with no span; the static block points all three links at itself, and
     * remove may write its parent during a delete before resetting it.
     */
    public static final RbNode NIL = new RbNode(null, false);

    static {
        RbNode.NIL.parent = RbNode.NIL;
        RbNode.NIL.left = RbNode.NIL;
        RbNode.NIL.right = RbNode.NIL;
    }

    public RbNode(Span span, boolean isRed) {
        this.span = span;
        this.red = isRed;
        this.subtreeSize = 0;
        // Links start self-referential, not NIL, so they must be set before the node joins a tree.
        this.parent = this;
        this.left = this;
        this.right = this;
    }

    /**
     * Compute the total span length of a subtree (left + node + right).
     * Uses stored subtreeSize (left subtree length) + right child recursion.
     */
    public static long totalOffset(RbNode node) {
        // Only right links are followed since left sums live in subtreeSize. Example: subtreeSize
        // 5, length 3, right child with subtreeSize 2, length 4 and no right child gives 14.
        if (node == NIL) return 0;
        long myLen = node.subtreeSize + node.span.length;
        return myLen + totalOffset(node.right);
    }

    /**
     * Insert fixup: recolors and rotates to restore RB-tree invariants after BST insertion.
     * Also propagates offset changes up the tree so ancestors' subtreeSize stays correct.
     */
    public static void fixInsert(ArchiveSelectionListener selection, RbNode inserted) {
        // Propagate the inserted node's offset contribution up to root first.
        // This ensures all ancestors' subtreeSize is correct before rotations.
        propagateUp(selection, inserted);

        RbNode z = inserted;
        // Runs only while the parent is red; the root's parent is black NIL, so the check also
        // stops at the root.
        while (z != selection.target && z.parent.red) {
            RbNode p = z.parent;
            RbNode gp = p.parent;

            if (p == gp.left) {
                RbNode uncle = gp.right;
                // Red uncle: recoloring keeps black heights and moves the possible red-red pair
                // two levels up.
                if (uncle.red) {
                    p.red = false;
                    uncle.red = false;
                    gp.red = true;
                    z = gp;
                } else {
                    // An inner child is rotated outward first so the single rotation at the
                    // grandparent finishes the repair.
                    if (z == p.right) {
                        z = p;
                        RbNode.rotateLeft(selection, z);
                    }
                    z.parent.red = false;
                    z.parent.parent.red = true;
                    RbNode.rotateRight(selection, z.parent.parent);
                }
            } else {
                RbNode uncle = gp.left;
                if (uncle.red) {
                    p.red = false;
                    uncle.red = false;
                    gp.red = true;
                    z = gp;
                } else {
                    if (z == p.left) {
                        z = p;
                        RbNode.rotateRight(selection, z);
                    }
                    z.parent.red = false;
                    z.parent.parent.red = true;
                    RbNode.rotateLeft(selection, z.parent.parent);
                }
            }
        }
        ((RbNode) selection.target).red = false;
    }

    public static void rotateLeft(ArchiveSelectionListener selection, RbNode x) {
        RbNode y = x.right;
        // y takes x and x's left subtree into its left side, so it adds both; x keeps its left
        // sum. Example: x.subtreeSize 10, length 5, y.subtreeSize 3 gives 18.
        y.subtreeSize += x.subtreeSize + (x.span != null ? x.span.length : 0);
        x.right = y.left;
        if (y.left != NIL) y.left.parent = x;
        y.parent = x.parent;
        if (x.parent == NIL) {
            selection.target = y;
        } else if (x.parent.left == x) {
            x.parent.left = y;
        } else {
            x.parent.right = y;
        }
        y.left = x;
        x.parent = y;
    }

    public static void rotateRight(ArchiveSelectionListener selection, RbNode x) {
        RbNode y = x.left;
        x.left = y.right;
        if (y.right != NIL) y.right.parent = x;
        y.parent = x.parent;
        // x loses y and y's left subtree from its left side. Example: x.subtreeSize 18,
        // y.subtreeSize 10, y length 5 leaves 3.
        x.subtreeSize -= y.subtreeSize + (y.span != null ? y.span.length : 0);
        if (x.parent == NIL) {
            selection.target = y;
        } else if (x == x.parent.right) {
            x.parent.right = y;
        } else {
            x.parent.left = y;
        }
        y.right = x;
        x.parent = y;
    }

    /**
     * BST delete + RB fixup + propagation.
     */
    public static void remove(ArchiveSelectionListener selection, RbNode z) {
        RbNode y;
        boolean yWasRed;
        RbNode x;

        // y is the position spliced out (z, or z's in-order successor when z has two children) and
        // x the child that moves into it, possibly NIL.
        if (z.left == NIL) {
            x = z.right;
            y = z;
        } else if (z.right == NIL) {
            x = z.left;
            y = z;
        } else {
            y = z.right;
            while (y.left != NIL) y = y.left;
            x = y.right;
        }

        // Only reached when z is the root with at most one child; x becomes a black root and no
        // size repair or fixup runs.
        if (y == selection.target) {
            selection.target = x;
            x.red = false;
            z.parent = null;
            z.left = null;
            z.right = null;
            RbNode.NIL.parent = RbNode.NIL;
            x.parent = RbNode.NIL;
            return;
        }

        yWasRed = y.red;

        if (y == y.parent.left)
            y.parent.left = x;
        else
            y.parent.right = x;

        // Set x's parent (sentinel uses its own parent field)
        if (y == z) {
            x.parent = y.parent;
            // Update subtreeSize of y's position from bottom-up
            propagateUp(selection, x);
        } else {
            if (y.parent == z)
                x.parent = y;
            else
                x.parent = y.parent;

            // Update subtreeSize after removal from below
            propagateUp(selection, x);

            // Transplant y to z's position
            y.left = z.left;
            y.right = z.right;
            y.parent = z.parent;
            // y takes z's color, so only y's old color can leave a black deficit.
            y.red = z.red;
            if (z == selection.target)
                selection.target = y;
            else if (z == z.parent.left)
                z.parent.left = y;
            else
                z.parent.right = y;
            if (y.left != NIL) y.left.parent = y;
            if (y.right != NIL) y.right.parent = y;

            // Copy subtreeSize from z
            y.subtreeSize = z.subtreeSize;

            // Propagate including y's new contribution
            propagateUp(selection, y);
        }

        z.parent = null;
        z.left = null;
        z.right = null;

        // For a left child, the parent's subtreeSize is recomputed from x's full sum and the
        // difference pushed upward before propagateUp.
        if (x.parent.left == x) {
            long correctSize = totalOffset(x);
            long oldSize = x.parent.subtreeSize;
            if (correctSize != oldSize) {
                x.parent.subtreeSize = correctSize;
                addOffsetUp(selection, x.parent, correctSize - oldSize);
            }
        }
        propagateUp(selection, x.parent);

        // Removing a black node leaves x's path one black short; the loop moves the deficit up or
        // clears it with rotations.
        if (!yWasRed) {
            while (x != selection.target && !x.red) {
                if (x == x.parent.left) {
                    RbNode w = x.parent.right;
                    if (w.red) {
                        w.red = false;
                        x.parent.red = true;
                        RbNode.rotateLeft(selection, x.parent);
                        w = x.parent.right;
                    }
                    // Both nephews black: the sibling turns red and the deficit moves to the
                    // parent.
                    if (!w.left.red && !w.right.red) {
                        w.red = true;
                        x = x.parent;
                    } else {
                        if (!w.right.red) {
                            w.left.red = false;
                            w.red = true;
                            RbNode.rotateRight(selection, w);
                            w = x.parent.right;
                        }
                        // Far nephew red: the rotation adds the missing black, and setting x to
                        // the root ends the loop.
                        w.red = x.parent.red;
                        x.parent.red = false;
                        w.right.red = false;
                        RbNode.rotateLeft(selection, x.parent);
                        x = (RbNode) selection.target;
                    }
                } else {
                    RbNode w = x.parent.left;
                    if (w.red) {
                        w.red = false;
                        x.parent.red = true;
                        RbNode.rotateRight(selection, x.parent);
                        w = x.parent.left;
                    }
                    if (!w.left.red && !w.right.red) {
                        w.red = true;
                        x = x.parent;
                    } else {
                        if (!w.left.red) {
                            w.right.red = false;
                            w.red = true;
                            RbNode.rotateLeft(selection, w);
                            w = x.parent.left;
                        }
                        w.red = x.parent.red;
                        x.parent.red = false;
                        w.left.red = false;
                        RbNode.rotateRight(selection, x.parent);
                        x = (RbNode) selection.target;
                    }
                }
            }
            x.red = false;
        }

        RbNode.NIL.parent = RbNode.NIL;
    }

    /**
     * Adds delta to the subtreeSize of every ancestor that is reached from its left child,
     * stopping at the root or the sentinel.
     */
    public static void addOffsetUp(ArchiveSelectionListener selection, RbNode node, long delta) {
        // Example: a node that is the left child of p, itself the right child of the root, raises
        // only p.subtreeSize.
        while (node != selection.target && node != NIL) {
            RbNode p = node.parent;
            if (p.left == node) {
                p.subtreeSize += delta;
            }
            node = p;
        }
    }

    /**
     * Recomputes the subtreeSize of the nearest ancestor that holds the node in its left
     * subtree, then adds the resulting change to the ancestors above it.
     */
    public static void propagateUp(ArchiveSelectionListener selection, RbNode node) {
        // Right-child steps are skipped because a node counts toward an ancestor's cache only from
        // its left subtree.
        if (node == selection.target) return;
        while (node != selection.target && node == node.parent.right) {
            node = node.parent;
        }
        if (node == selection.target) return;
        RbNode p = node.parent;
        // Example: if p.left now sums to 12 and p.subtreeSize was 9, delta 3 is added to p and
        // each higher ancestor reached from its left child.
        long newVal = totalOffset(p.left);
        long delta = newVal - p.subtreeSize;
        p.subtreeSize += delta;
        RbNode u = p;
        while (u != selection.target && delta != 0) {
            p = u.parent;
            if (p.left == u) {
                p.subtreeSize += delta;
            }
            u = p;
        }
    }

    /**
     * In-order next node, or NIL after the last one.
     */
    public final RbNode successor() {
        if (right != RbNode.NIL) {
            RbNode node = right;
            while (node.left != RbNode.NIL) {
                node = node.left;
            }
            return node;
        }

        RbNode node = this;
        RbNode parent = node.parent;
        // Climbs until arriving from a left child; that parent is next.
        while (parent != RbNode.NIL && parent.left != node) {
            node = parent;
            parent = parent.parent;
        }
        return parent;
    }
}
