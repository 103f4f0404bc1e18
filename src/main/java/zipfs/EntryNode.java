/*
 * Node in an in-memory tree of archive paths. A null children map marks a file leaf, and a node
 * with no entry is a directory implied only by its children. Lookups walk a FilePath up to the
 * base and then back down by child name. Paths are rebuilt from the ancestor chain and cached. A
 * node can also own a local file holding its current data, with the time recorded when that file
 * was set.
 */
package zipfs;

import app.vfs.FilePath;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class EntryNode {

  public final EntryNode parent;

  public final Map children;

  public String path;

  public String name;

  public volatile File file;

  public volatile long fileTime;

  public final ArchiveEntry entry;

  public EntryNode(EntryNode parent, HashMap children, String name, ArchiveEntry entry) {
    this.parent = parent;
    this.children = children;
    this.name = name;
    this.entry = entry;
  }

  /**
   * Recurses on the parent path until it reaches base, which maps to this node, then descends by
   * name; a missing child or a file leaf on the way gives null.
   */
  public final EntryNode findNode(FilePath base, FilePath item) {
    if (base.isSameAs(item)) {
      return this;
    }
    EntryNode parent = findNode(base, item.parent);
    if (parent == null) {
      return null;
    }
    Map children = parent.children;
    if (children == null) {
      return null;
    }
    return (EntryNode) children.get(item.name);
  }

  /**
   * Returns an array with this node at index depth and each ancestor after it, so the root comes
   * last; for root, a, b it gives [b, a, root].
   */
  public final EntryNode[] ancestors(int depth) {
    EntryNode[] nodes;
    EntryNode p = parent;
    if (p == null) {
      nodes = new EntryNode[depth + 1];
    } else {
      nodes = p.ancestors(depth + 1);
    }
    nodes[depth] = this;
    return nodes;
  }

  /**
   * Iterates from the root down and adds a slash only before names below the top level, so root,
   * a, b builds "a/b"; the root's empty name adds nothing.
   */
  public final String getPath() {
    if (path == null) {
      var nodes = ancestors(0);
      var builder = new StringBuilder(nodes.length * 30 + 50);
      for (int i = nodes.length - 1; i >= 0; i--) {
        var node = nodes[i];
        var p = node.parent;
        if (p != null && p.parent != null) {
          builder.append('/');
        }
        builder.append(node.name);
      }
      path = builder.toString();
    }
    return path;
  }

  public final boolean isDirectory() {
    return children != null || entry == null;
  }

  /**
   * The previous backing file is deleted before it is replaced, so setFile(null, 0) discards the
   * node's cached data.
   */
  public final void setFile(File file, long lastModified) {
    if (this.file != null) {
      this.file.delete();
    }
    this.file = file;
    this.fileTime = lastModified;
  }
}
