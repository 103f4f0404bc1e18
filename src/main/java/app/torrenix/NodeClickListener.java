/*
 * Handles clicks on rows of a template tree kept as a flat ObservableList (session.tasks), where
 * each row knows its parent and depth. Mode 0 toggles the row's expanded flag. Collapsing removes
 * the run of rows right after the node that descend from it, and expanding inserts one row per
 * direct child of a GroupNode right after it. Modes 1 and 2 and every other mode select the node.
 */
package app.torrenix;

import android.view.View;

import app.files.ObservableList;
import app.hexedit.template.TemplateNodeItem;
import app.hexedit.template.TemplateSession;

import com.dratenex.openapi.hex.template.GroupNode;
import com.dratenex.openapi.hex.template.Node;

import java.util.ArrayList;
import java.util.Iterator;

public final class NodeClickListener implements View.OnClickListener {
    public final TemplateNodeItem node;

    public final int mode;

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 1: {
                node.selectNode();
                break;
            }
            case 2: {
                node.selectNode();
                break;
            }
            case 0: {
                final boolean wasExpanded = node.expanded;
                if (wasExpanded == !node.expanded) {
                    return;
                }
                node.expanded = !node.expanded;
                node.notifyPropertyChanged(57);
                if (wasExpanded) { // collapse: drop the rows of all descendants
                    TemplateSession session = node.session;
                    ObservableList data = session.tasks;
                    // Both stay -1 if the node is not in the list, and then nothing is removed.
                    int start = -1;
                    int end = -1;
                    loop:
                    for (int i = 0, size = data.size(); i < size; i++) {
                        TemplateNodeItem item = (TemplateNodeItem) data.get(i);
                        // Descendants form one unbroken run right after their ancestor, because
                        // expanding always inserts children directly after their parent.
                        if (node.equals(item)) {
                            start = i + 1;
                            end = start;
                        } else if (start != -1) {
                            TemplateNodeItem nItem = item;
                            // A row belongs to the run when the node appears on its parent chain.
                            while (nItem != null) {
                                if (nItem.equals(node)) {
                                    end++;
                                    break;
                                }
                                nItem = nItem.parent;
                            }
                            if (nItem == null) {
                                // The first row not under the node ends the run. For rows [A, B,
                                // C, D], with B under A, C under B and D not under A, collapsing A
                                // gives start 1 and end 3.
                                break loop;
                            }
                        }
                    }
                    if (start != -1 && end != -1 && start < end) {
                        // end is one past the last descendant, so in the example above B and C are
                        // removed and D stays.
                        data.removeRange(start, end);
                    }
                } else {// unfold
                    Node n = node.node;
                    // A node that is not a GroupNode still flips its flag but adds no rows.
                    if (n instanceof GroupNode)
                    {
                        GroupNode gn = (GroupNode) n;

                        int nextDepth = node.depth + 1;
                        ArrayList<TemplateNodeItem> children = new ArrayList<>(
                                gn.getChildCount());
                        for (Iterator<Node> iter = gn.childrenIter(); iter
                                .hasNext(); ) {
                            Node son = iter.next();
                            // Only direct children are inserted, each as a new item one level
                            // deeper, so any state on the rows removed by an earlier collapse is
                            // not reused.
                            TemplateNodeItem nodeItem = new TemplateNodeItem(
                                    node.session, node, son, nextDepth);
                            children.add(nodeItem);
                        }
                        TemplateSession session = node.session;
                        ObservableList nodeList = session.tasks;
                        nodeList.addAll(nodeList.indexOf(node) + 1, children);

                    }
                }
            }
            break;
            default:
                node.selectNode();
                break;
        }
    }

    public NodeClickListener(TemplateNodeItem node, int mode) {
        this.mode = mode;
        this.node = node;
    }
}
