/*
 * A row of a tree flattened into an observable list. Expanding a row inserts its entire subtree
 * right after it. Collapsing removes every row whose node has this row's node as an ancestor.
 * Equality and hash come from the node alone, so indexOf finds a row by its node.
 */
package app.apkinfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.BaseObservable;

public final class TreeItem extends BaseObservable {

  public final ObservableArrayList adapter;
  public final TreeNode node;
  public final int depth;
  public boolean expanded;

  public TreeItem(ObservableArrayList adapter, TreeNode node, int depth, boolean expanded) {
    this.adapter = adapter;
    this.node = node;
    this.depth = depth;
    this.expanded = expanded;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    TreeItem treeItem = (TreeItem) o;
    return node.equals(treeItem.node);
  }

  public final void insertChildren(TreeItem parent) {
    List<TreeNode> childNodes = parent.node.children;
    // A node without a children list is treated as a leaf.
    if (childNodes == null) childNodes = Collections.emptyList();
    int parentDepth = parent.depth;

    ArrayList<TreeItem> childItems = new ArrayList<>(childNodes.size());

    Iterator<TreeNode> childIterator = childNodes.iterator();
    while (childIterator.hasNext()) {
      TreeNode child = childIterator.next();

      // A child counts as expanded whenever it has a children list, even an empty one. This
      // matches the recursion below, which inserts its descendants too.
      childItems.add(
          new TreeItem(
              adapter,
              child,
              parentDepth + 1,
              child.children == null ? false : true));
    }

    ObservableArrayList adapter = this.adapter;
    // Children go directly under the parent, and each recursive call then puts grandchildren after
    // their own parent. Example: P with children A and B, where A has A1, gives P, A, B and then
    // P, A, A1, B. If the parent is not in the list, indexOf returns -1 and the children land at
    // index 0.
    int parentIndex = adapter.indexOf(parent);
    adapter.addAll(parentIndex + 1, childItems);

    for (TreeItem childItem : childItems) {
      insertChildren(childItem);
    }
  }

  public final void setExpanded(boolean expanded) {
    if (this.expanded != expanded) {
      this.expanded = expanded;
      notifyPropertyChanged(57);

      if (expanded) {
        insertChildren(this);
      } else {
        // Walks the whole list and removes, through the iterator, each other row whose parent
        // chain reaches this node. Rows from other branches stay.
        Iterator<? extends TreeItem> childIterator = adapter.iterator();
        while (childIterator.hasNext()) {
          TreeItem next = childIterator.next();
          if (!this.equals(next)) {
            TreeNode searchTarget = next.node;
            while (searchTarget != null) {
              if (this.node.equals(searchTarget)) {
                childIterator.remove();
                break;
              }
              searchTarget = searchTarget.parent;
            }
          }
        }
      }
    }
  }

  @Override
  public final int hashCode() {
    return node.hashCode();
  }
}
