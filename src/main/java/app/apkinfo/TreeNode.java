/*
 * A tree node that adds itself to its parent's children list when constructed. A parent therefore
 * needs a non-null, mutable children list before any child is created. Equality and hash follow
 * the path from the root: the name and, recursively, the parent. Two nodes with the same name
 * under equal parents are equal whatever their children.
 */
package app.apkinfo;

import java.util.ArrayList;
import java.util.List;

public final class TreeNode {

  public final TreeNode parent;
  public final List<TreeNode> children;
  public final CharSequence name;

  public TreeNode(TreeNode parent, String name, ArrayList<TreeNode> children) {
    this.parent = parent;
    this.name = name;
    this.children = children;

    if (parent != null) {
      parent.children.add(this);
    }
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TreeNode treeNode = (TreeNode) o;

    if (parent != null ? !parent.equals(treeNode.parent) : treeNode.parent != null) return false;
    return name.equals(treeNode.name);
  }

  @Override
  public final int hashCode() {
    int result = 0;
    result = 31 * result + (parent != null ? parent.hashCode() : 0);
    result = 31 * result + name.hashCode();
    return result;
  }
}
