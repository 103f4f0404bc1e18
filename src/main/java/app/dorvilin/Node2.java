/*
 * Node links plus static red-black operations over a DorviLin's root, all of which keep leftLength
 * equal to the total piece length of the node's left subtree. Insertion links a red leaf and calls
 * rebalance, removal calls remove, and both rotations patch leftLength as subtrees move. next
 * walks the nodes in text order. Every empty link points at NIL, whose fields are reset after
 * removal because the fix-up code writes to it.
 */
package app.dorvilin;

/**
 * Red-black tree node of the piece table (DorviLin): one piece, and leftLength, the byte count of
 * its left subtree. NIL is the shared black sentinel that stands for every empty child.
 */
public final class Node2 {
    public static final Node2 NIL = new Node2(null, false);

    static {
        // Self-links let code follow left, right or parent from NIL without a null check.
        NIL.left = NIL;
        NIL.right = NIL;
        NIL.parent = NIL;
    }

    public DataBindingBase piece;
    public Node2 left;
    public Node2 right;
    public Node2 parent;
    /**
     * Only the left subtree is counted, so leftLength is the offset of this node's first byte
     * within its own subtree.
     */
    public long leftLength;
    public boolean red;

    public Node2(DataBindingBase piece, boolean red) {
        this.piece = piece;
        this.red = red;
        // A new node starts unlinked, with every link at NIL and leftLength at 0.
        this.left = this.right = this.parent = NIL;
    }

    private static int lengthOf(Node2 node) {
        // NIL's piece is null, so NIL must be tested before piece.length is read.
        return node == NIL ? 0 : node.piece.length;
    }

    /**
     * The next node in text order, or NIL after the last one.
     */
    public final Node2 next() {
        Node2 node = this;
        // With a right subtree, the successor is the leftmost node of that subtree.
        if (node.right != NIL) {
            node = node.right;
            while (node.left != NIL) {
                node = node.left;
            }
            return node;
        }
        // Otherwise climb while coming up from a right child; the first ancestor reached from its
        // left side comes next, or NIL once the climb passes the root.
        Node2 parent = node.parent;
        while (parent != NIL && parent.right == node) {
            node = parent;
            parent = parent.parent;
        }
        return parent;
    }

    /**
     * Adds delta to leftLength of every ancestor that holds node in its left subtree; called after
     * the node's piece grew or shrank by delta.
     */
    public static void adjustLengths(DorviLin table, Node2 node, long delta) {
        // Ancestors that hold the node in a right subtree do not count it, so they stay unchanged.
        // For example, growing a node by 5 adds 5 only to the ancestors it sits to the left of.
        while (node != table.root && node != NIL) {
            Node2 parent = node.parent;
            if (parent.left == node) {
                parent.leftLength += delta;
            }
            node = parent;
        }
    }

    public static void rotateLeft(DorviLin table, Node2 x) {
        Node2 y = x.right;
        // y's left subtree gains x and x's left subtree, so y.leftLength grows by x.leftLength
        // plus x's piece length. For example, y at 3, x at 10 and x's piece of 4 give 17, while x
        // keeps its own left child and count.
        y.leftLength += x.leftLength + lengthOf(x);
        // y's old left subtree becomes x's right subtree, which leftLength never counts.
        x.right = y.left;
        if (y.left != NIL) {
            y.left.parent = x;
        }
        y.parent = x.parent;
        // A NIL parent means x was the root.
        if (x.parent == NIL) {
            table.root = y;
        } else if (x.parent.left == x) {
            x.parent.left = y;
        } else {
            x.parent.right = y;
        }
        y.left = x;
        x.parent = y;
    }

    public static void rotateRight(DorviLin table, Node2 x) {
        Node2 y = x.left;
        // The inverse of rotateLeft: x loses y and y's left subtree from its left side. For
        // example, x at 17 with y at 10 and y's piece of 4 drops to 3, the size of y's old right
        // subtree, which becomes x's left.
        x.leftLength -= y.leftLength + lengthOf(y);
        x.left = y.right;
        if (y.right != NIL) {
            y.right.parent = x;
        }
        y.parent = x.parent;
        if (x.parent == NIL) {
            table.root = y;
        } else if (x.parent.right == x) {
            x.parent.right = y;
        } else {
            x.parent.left = y;
        }
        y.right = x;
        x.parent = y;
    }

    /**
     * Called once a new red leaf is linked: counts its bytes in the ancestors' leftLength, then
     * restores the red-black rules.
     */
    public static void rebalance(DorviLin table, Node2 z) {
        // Counting z's bytes before any rotation means the rotations derive their counts from
        // values that already include z.
        adjustLengths(table, z, lengthOf(z));
        // The loop runs while z and its parent are both red; since the root is kept black, a red
        // parent is never the root, so grand exists.
        while (z != table.root && z.parent.red) {
            Node2 parent = z.parent;
            Node2 grand = parent.parent;
            if (parent == grand.left) {
                Node2 uncle = grand.right;
                // A red uncle means recolouring, which moves the red-red conflict two levels up.
                if (uncle.red) {
                    parent.red = false;
                    uncle.red = false;
                    grand.red = true;
                    z = grand;
                } else {
                    // An inner child is rotated to the outer side first, so one rotation at grand
                    // finishes the fix-up.
                    if (z == parent.right) {
                        z = parent;
                        rotateLeft(table, z);
                    }
                    z.parent.red = false;
                    z.parent.parent.red = true;
                    rotateRight(table, z.parent.parent);
                }
            } else {
                Node2 uncle = grand.left;
                if (uncle.red) {
                    parent.red = false;
                    uncle.red = false;
                    grand.red = true;
                    z = grand;
                } else {
                    if (z == parent.left) {
                        z = parent;
                        rotateRight(table, z);
                    }
                    z.parent.red = false;
                    z.parent.parent.red = true;
                    rotateLeft(table, z.parent.parent);
                }
            }
        }
        // Recolouring can leave the root red; making it black keeps the root rule without changing
        // any path's black count.
        table.root.red = false;
    }

    // Puts v where u was under u's parent.
    private static void transplant(DorviLin table, Node2 u, Node2 v) {
        // v.parent is set even when v is NIL, which writes to the sentinel; remove relies on this
        // to climb from x.
        if (u.parent == NIL) {
            table.root = v;
        } else if (u == u.parent.left) {
            u.parent.left = v;
        } else {
            u.parent.right = v;
        }
        v.parent = u.parent;
    }

    /**
     * Unlinks z from the tree, keeping leftLength and the red-black rules.
     */
    public static void remove(DorviLin table, Node2 z) {
        // z's bytes leave every ancestor that counts them on its left.
        adjustLengths(table, z, -lengthOf(z));
        // y is the node that actually leaves its place: z itself when z has at most one child,
        // otherwise z's in-order successor. The colour y had decides whether the fix-up must run.
        Node2 y = z;
        boolean yWasRed = y.red;
        Node2 x;
        if (z.left == NIL) {
            x = z.right;
            transplant(table, z, z.right);
        } else if (z.right == NIL) {
            x = z.left;
            transplant(table, z, z.left);
        } else {
            y = z.right;
            while (y.left != NIL) {
                y = y.left;
            }
            yWasRed = y.red;
            // y leaves the left subtrees between it and z.
            int yLength = lengthOf(y);
            // z is skipped, because its bytes were already subtracted at the start and y later
            // copies z.leftLength, which counts exactly z's left subtree.
            for (Node2 n = y; n.parent != z; n = n.parent) {
                if (n.parent.left == n) {
                    n.parent.leftLength -= yLength;
                }
            }
            // x is the node moving into y's old spot, and it may be NIL.
            x = y.right;
            if (y.parent == z) {
                // This is set even for NIL, so the fix-up can read x.parent.
                x.parent = y;
            } else {
                transplant(table, y, y.right);
                y.right = z.right;
                y.right.parent = y;
            }
            transplant(table, z, y);
            y.left = z.left;
            y.left.parent = y;
            y.red = z.red;
            // y takes over z's left subtree, so z's left count is exactly right for y.
            y.leftLength = z.leftLength;
        }
        // Clears z's links so the removed node holds no references into the tree.
        z.left = z.right = z.parent = NIL;
        // Removing a black node leaves one path a black short. The loop either pushes that missing
        // black up the tree or settles it with rotations.
        if (!yWasRed) {
            while (x != table.root && !x.red) {
                if (x == x.parent.left) {
                    Node2 w = x.parent.right;
                    // A red sibling is rotated up so that x gets a black sibling, and the cases
                    // below then apply.
                    if (w.red) {
                        w.red = false;
                        x.parent.red = true;
                        rotateLeft(table, x.parent);
                        w = x.parent.right;
                    }
                    // When both nephews are black, making the sibling red moves the shortfall to
                    // the parent.
                    if (!w.left.red && !w.right.red) {
                        w.red = true;
                        x = x.parent;
                    } else {
                        if (!w.right.red) {
                            w.left.red = false;
                            w.red = true;
                            rotateRight(table, w);
                            w = x.parent.right;
                        }
                        w.red = x.parent.red;
                        x.parent.red = false;
                        w.right.red = false;
                        rotateLeft(table, x.parent);
                        // Setting x to the root ends the loop after the final rotation.
                        x = table.root;
                    }
                } else {
                    Node2 w = x.parent.left;
                    if (w.red) {
                        w.red = false;
                        x.parent.red = true;
                        rotateRight(table, x.parent);
                        w = x.parent.left;
                    }
                    if (!w.right.red && !w.left.red) {
                        w.red = true;
                        x = x.parent;
                    } else {
                        if (!w.left.red) {
                            w.right.red = false;
                            w.red = true;
                            rotateLeft(table, w);
                            w = x.parent.left;
                        }
                        w.red = x.parent.red;
                        x.parent.red = false;
                        w.left.red = false;
                        rotateRight(table, x.parent);
                        x = table.root;
                    }
                }
            }
            // A red x takes on the missing black by turning black.
            x.red = false;
        }
        // The sentinel's links may have been written while x was NIL.
        NIL.parent = NIL;
        NIL.left = NIL;
        NIL.right = NIL;
        // NIL must stay black, because the fix-up tests red on NIL children just as on real black
        // nodes.
        NIL.red = false;
    }
}
