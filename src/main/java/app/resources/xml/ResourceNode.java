/*
 * One node of the resource file tree. children maps names to sub-nodes and is null for XML file
 * leaves; chunk holds the backing package or type chunk.
 */
package app.resources.xml;

import app.vfs.FilePath;

import java.util.HashMap;
import java.util.Map;

import arsc.DataBindingBase;

public final class ResourceNode {
    public final DataBindingBase chunk;
    public final Map children;
    public long lastModified;


    public ResourceNode(HashMap hashMap, DataBindingBase dataBindingBase) {
        this.children = hashMap;
        this.chunk = dataBindingBase;
    }

    /**
     * Resolves path's parent recursively until it matches base, then looks up the last name.
     * Returns null if a segment is missing or the walk passes through a leaf.
     */
    public ResourceNode findNode(FilePath base, FilePath path) {
        if (base.sameAs(path)) {
            return this;
        }
        ResourceNode findNode = findNode(base, path.parent);
        return findNode == null ? null : findNode.children == null ? null : (ResourceNode) findNode.children.get(path.name);
    }
}
