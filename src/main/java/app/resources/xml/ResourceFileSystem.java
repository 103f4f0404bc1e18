/*
 * Presents a binary resource table as a browsable file system of XML files. The constructor reads
 * the whole archive, parses its chunks, and builds a ResourceNode tree of package, type-name and
 * per-configuration file nodes. openInputStream renders a file's TypeChunk as a resources XML
 * document. openOutputStream returns a ResourceOutputStream that parses edited XML back into that
 * chunk on close, and delete drops chunks with a non-default configuration. Edits set the shared
 * EditState's dirty flag, and close writes the whole package back to the archive only when the
 * state is writable, dirty and not discarded.
 */
package app.resources.xml;

import android.os.ParcelFileDescriptor;

import app.fileaccess.FileAccess;
import app.notify.Messages;

import app.vfs.FilePath;
import app.vfs.IoUtils;
import app.vfs.ProgressListener;

import commons.text.ByteOutput;

import fmtool.system.StructStat;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import binding.BindingErrorMessages;

import arsc.ArchiveObserver;
import arsc.DataBindingBase;
import arsc.DeferredObserver;
import arsc.ResourceEntry;
import arsc.ResourceId;
import entries.TypedEntry;
import arsc.ScrollChangeListener;
import arsc.TypeChunk;
import arsc.TypeSpecChunk;

import res.values.ResourceValues;

import util.IntSparseArray;

import xmlio.PullSerializer;

public final class ResourceFileSystem implements FileAccess {
    public final FilePath archive;
    /**
     * Set while the constructor scans the chunks; if several ArchiveObserver chunks are present,
     * the last one wins. Rendering, reference lookup and saving in close all use it.
     */
    public ArchiveObserver currentPackage;
    /**
     * The same object is returned by getCookie and is updated by ResourceOutputStream, so the
     * dirty flag it holds covers edits made through any stream.
     */
    public final EditState state;
    /**
     * The tree has three levels: root, package name, type name, then one XML-named leaf per
     * TypeChunk. The root and type-name nodes have no chunk, package nodes hold their
     * DeferredObserver, and leaves have null children.
     */
    public final ResourceNode root;
    /**
     * Holds type names whose files are refused by openOutputStream and reported by isSpecial.
     */
    public final HashSet readOnlyTypes = new HashSet();

    public ResourceFileSystem(FilePath file) throws IOException {
        this.archive = file;
        this.state = new EditState(file.isReadOnly());
        // These types can be listed and read but are refused by openOutputStream and reported by
        // isSpecial.
        this.readOnlyTypes.add("id");
        this.readOnlyTypes.add("style");
        // Copies the whole archive into memory so the chunks can be parsed from a single buffer.
        ByteOutput content = new ByteOutput((int) file.length(), 3);
        try (InputStream input = file.openInputStream()) {
            IoUtils.copy(input, content);
        }
        ByteBuffer buffer = content.toByteBuffer();
        ArrayList arrayList = new ArrayList();
        // The chunk data is read as little-endian, and chunks are read one after another until no
        // bytes remain.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.remaining() > 0) {
            arrayList.add(DataBindingBase.read(buffer, null));
        }
        this.root = new ResourceNode(new HashMap(), null);
        Iterator it = Collections.unmodifiableList(arrayList).iterator();
        while (it.hasNext()) {
            DataBindingBase chunk = (DataBindingBase) it.next();
            if (chunk instanceof ArchiveObserver) {
                this.currentPackage = (ArchiveObserver) chunk;
                Iterator it2 = Collections.unmodifiableCollection(this.currentPackage.packages.values()).iterator();
                while (it2.hasNext()) {
                    DeferredObserver observabl = (DeferredObserver) it2.next();
                    String ref_name = observabl.name;
                    // Each package becomes a directory keyed by its name; a later package with the
                    // same name replaces the earlier entry.
                    ResourceNode resourceNode = new ResourceNode(new HashMap(), observabl);
                    this.root.children.put(ref_name, resourceNode);
                    TreeMap treeMap = new TreeMap();
                    // Collects the type chunks from every id bucket, in iteration order, so that a
                    // chunk reached twice is added only once before grouping.
                    LinkedHashSet linkedHashSet = new LinkedHashSet();
                    for (Object chunks : observabl.typeChunks.values()) {
                        linkedHashSet.addAll((Collection) chunks);
                    }
                    // group the type chunks by their type name
                    for (Object item : linkedHashSet) {
                        TypeChunk typeChunk = (TypeChunk) item;
                        List list = (List) treeMap.get(typeChunk.getTypeName());
                        if (list == null) {
                            list = new ArrayList();
                            treeMap.put(typeChunk.getTypeName(), list);
                        }
                        list.add(typeChunk);
                    }
                    // Creates one directory per type name; the TreeMap visits the names in sorted
                    // order, but the children are stored in a HashMap, so listing order is not
                    // kept.
                    for (Object item : treeMap.entrySet()) {
                        Map.Entry entry = (Map.Entry) item;
                        String str = (String) entry.getKey();
                        ResourceNode resourceNode2 = new ResourceNode(new HashMap(), null);
                        resourceNode.children.put(str, resourceNode2);
                        Iterator it5 = ((List) entry.getValue()).iterator();
                        while (it5.hasNext()) {
                            TypeChunk typeChunk = (TypeChunk) it5.next();
                            // Leaf nodes get null children, which is what isFile and isDirectory
                            // use to tell files from directories.
                            ResourceNode resourceNode3 = new ResourceNode(null, typeChunk);
                            StringBuilder stringBuilder = new StringBuilder();
                            // The file name is the type name, then "-" plus the configuration text
                            // unless the configuration is the default, then ".xml"; a default
                            // "string" chunk becomes "string.xml". Two chunks that give the same
                            // name leave only the last one in the map.
                            String fileName = BindingErrorMessages.appendAll(stringBuilder.append(typeChunk.getTypeName()),
                                    typeChunk.config.isDefault() ? "" : "-" + typeChunk.config.toString(), ".xml");
                            resourceNode2.children.put(fileName, resourceNode3);
                        }
                    }
                }
            }
        }
    }

    @Override
    public ParcelFileDescriptor openDescriptor(FilePath base, FilePath path, String str) {
        return null;
    }

    /**
     * Returns the shared EditState for every path, so callers see the same flags as this file
     * system.
     */
    @Override
    public Object getCookie(FilePath base, FilePath path) {
        return this.state;
    }

    @Override
    public File getLocalFile(FilePath base, FilePath path, ProgressListener progressListener) throws IOException {
        throw new IOException("Not implement getFile");
    }

    /**
     * Builds the XML for a leaf in memory and returns it as a stream. A missing path gives
     * FileNotFoundException, and a directory node gives an IOException.
     */
    @Override
    public InputStream openInputStream(FilePath base, FilePath path) throws IOException {
        ResourceNode resourceNode = this.root.findNode(base, path);
        if (resourceNode == null) {
            throw new FileNotFoundException(path.relativeTo(base));
        } else if (resourceNode.chunk instanceof TypeChunk) {
            ByteOutput byteArrayOutputStream = new ByteOutput();
            Writer outputStreamWriter = new OutputStreamWriter(byteArrayOutputStream);
            PullSerializer serializer = new PullSerializer();
            // The serializer's element, namespace and indent stacks are assigned their starting
            // arrays here, before output is set.
            serializer.elementStack = new String[12];
            serializer.namespaceCounts = new int[4];
            serializer.namespaceStack = new String[8];
            serializer.indentFlags = new boolean[4];
            serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
            serializer.setOutput(outputStreamWriter);
            TypeChunk typeChunk = (TypeChunk) resourceNode.chunk;
            serializer.startDocument("utf-8", null);
            serializer.startTag("", "resources");
            String typeName = typeChunk.getTypeName();
            IntSparseArray entries = typeChunk.entries;
            int kind;
            // Picks an output layout from the type name; any type not listed is written as simple
            // name/value elements.
            switch (typeName) {
                case "plurals":
                    kind = 0;
                    break;
                case "id":
                    kind = 1;
                    break;
                case "attr":
                    kind = 2;
                    break;
                case "array":
                    kind = 3;
                    break;
                case "style":
                    kind = 4;
                    break;
                default:
                    kind = -1;
                    break;
            }
            ArchiveObserver pkg = this.currentPackage;
            switch (kind) {
                case 0: {
                    // Plurals: one element per entry, with one item per bag value. The quantity
                    // attribute comes from the bag key, and the text comes from the formatted
                    // value.
                    ScrollChangeListener resourceValueString = pkg.stringPool;
                    String k2 = typeChunk.getTypeName();
                    int i = entries.size;
                    for (int i2 = 0; i2 < i; i2++) {
                        ResourceEntry entry = (ResourceEntry) entries.values[i2];
                        serializer.startTag("", k2);
                        serializer.attribute("", "name", entry.getName());
                        IntSparseArray bag = entry.bag;
                        int i3 = bag.size;
                        for (int i4 = 0; i4 < i3; i4++) {
                            serializer.startTag("", "item");
                            // quantity keys index into ResourceValues.quantityNames
                            int i5 = bag.keys[i4];
                            // Only the six keys from 16777220 to 16777225 get a quantity
                            // attribute; key 16777221 gives quantityNames[1], and any other key
                            // passes null as the value.
                            serializer.attribute("", "quantity", (i5 < 16777220 || i5 > 16777225) ? null : ResourceValues.quantityNames[i5 - 16777220]);
                            serializer.text(ResourceValues.formatValue(pkg, resourceValueString, (TypedEntry) bag.values[i4]));
                            serializer.endTag("", "item");
                        }
                        serializer.endTag("", k2);
                    }
                    break;
                }
                // Ids carry no value, so each entry is written as an empty element with only its
                // name.
                case 1: {
                    int i6 = entries.size;
                    for (int i7 = 0; i7 < i6; i7++) {
                        ResourceEntry entry = (ResourceEntry) entries.values[i7];
                        serializer.startTag("", typeName);
                        serializer.attribute("", "name", entry.getName());
                        serializer.endTag("", typeName);
                    }
                    break;
                }
                // Attrs: the first bag value holds the format flags and attr kind. The entries
                // after it are optional min, max and l10n values, followed by enum or flag
                // children.
                case 2: {
                    String k3 = typeChunk.getTypeName();
                    ScrollChangeListener resourceValueString2 = pkg.stringPool;
                    int i6 = entries.size;
                    for (int i7 = 0; i7 < i6; i7++) {
                        ResourceEntry entry = (ResourceEntry) entries.values[i7];
                        serializer.startTag("", k3);
                        serializer.attribute("", "name", entry.getName());
                        IntSparseArray bag = entry.bag;
                        // Assumes every attr entry has at least one bag value, since index 0 is
                        // read without a size check.
                        TypedEntry resourceValueDecoded = (TypedEntry) bag.values[0];
                        int flags = resourceValueDecoded.data;
                        // the low bits of the first value list the allowed formats
                        String stringBuilder = (flags & 1) != 0 ? "|reference" : "";
                        if ((flags & 2) != 0) {
                            stringBuilder = stringBuilder.concat("|string");
                        }
                        if ((flags & 4) != 0) {
                            stringBuilder = Messages.concat(stringBuilder, "|integer");
                        }
                        if ((flags & 8) != 0) {
                            stringBuilder = Messages.concat(stringBuilder, "|boolean");
                        }
                        if ((flags & 16) != 0) {
                            stringBuilder = Messages.concat(stringBuilder, "|color");
                        }
                        if ((flags & 32) != 0) {
                            stringBuilder = Messages.concat(stringBuilder, "|float");
                        }
                        if ((flags & 64) != 0) {
                            stringBuilder = Messages.concat(stringBuilder, "|dimension");
                        }
                        if ((flags & 128) != 0) {
                            stringBuilder = Messages.concat(stringBuilder, "|fraction");
                        }
                        // Every format string starts with "|", so the first character is dropped;
                        // flags 3 gives "|reference|string", which is written as
                        // "reference|string", and flags 0 writes no format attribute.
                        String format = stringBuilder.isEmpty() ? null : stringBuilder.substring(1);
                        if (format != null) {
                            serializer.attribute("", "format", format);
                        }
                        // Starts after the flags value and consumes keys 16777217, 16777218 and
                        // 16777219 as min, max and l10n. The loop stops at the first other key,
                        // and i8 and i9 then mark where the enum or flag children begin and end.
                        int i8 = 1;
                        int i9;
                        options:
                        while (true) {
                            i9 = bag.size;
                            if (i8 >= i9) {
                                break;
                            }
                            switch (bag.keys[i8]) {
                                case 16777217:
                                    serializer.attribute("", "min", ResourceValues.formatValue(pkg, resourceValueString2, (TypedEntry) bag.values[i8]));
                                    break;
                                case 16777218:
                                    serializer.attribute("", "max", ResourceValues.formatValue(pkg, resourceValueString2, (TypedEntry) bag.values[i8]));
                                    break;
                                case 16777219:
                                    serializer.attribute("", "l10n", ResourceValues.formatValue(pkg, resourceValueString2, (TypedEntry) bag.values[i8]));
                                    break;
                                default:
                                    break options;
                            }
                            i8++;
                        }
                        // The masked bits of the flags value choose the child tag: 65536 gives
                        // enum, 131072 gives flag, and anything else gives an empty tag.
                        int attrType = resourceValueDecoded.data & 16711680;
                        String tag;
                        if (attrType == 65536) {
                            tag = "enum";
                        } else if (attrType == 131072) {
                            tag = "flag";
                        } else {
                            tag = "";
                        }
                        // An empty tag only causes an error when children remain, so an attr with
                        // just flags and min/max/l10n entries is still written.
                        for (; i8 < i9; i8++) {
                            if ("".equals(tag)) {
                                throw new IOException(Messages.concat(attrType, "Unknown attr type: "));
                            }
                            serializer.startTag("", tag);
                            ResourceId resourceId = ResourceId.fromInt(bag.keys[i8]);
                            int packageId = resourceId.packageId;
                            // Searches the packages for the one whose id equals the key's package
                            // id; if the loop runs out, next is null.
                            Iterator it = pkg.packages.values().iterator();
                            DeferredObserver next;
                            do {
                                if (!it.hasNext()) {
                                    next = null;
                                    break;
                                }
                                next = (DeferredObserver) it.next();
                            } while (next.id != packageId);
                            Iterator typeIterator;
                            String name;
                            // The name comes from the first type chunk of the key's type id,
                            // looked up by entry id; with no matching package or type chunk, the
                            // name stays null.
                            if (next != null && (typeIterator = next.getTypeChunks(resourceId.typeId).iterator()).hasNext()) {
                                name = ((TypeChunk) typeIterator.next()).getEntry(resourceId.entryId).getName();
                            } else {
                                name = null;
                            }
                            if (name != null) {
                                serializer.attribute("", "name", name);
                            } else {
                                // An unresolved key is written as "@ref:" followed by its hex
                                // value, so the element still has a name.
                                serializer.attribute("", "name", "@ref:" + Integer.toHexString(bag.keys[i8]));
                            }
                            serializer.attribute("", "value", ResourceValues.formatValue(pkg, resourceValueString2, (TypedEntry) bag.values[i8]));
                            serializer.endTag("", tag);
                        }
                        serializer.endTag("", k3);
                    }
                    break;
                }
                // Arrays: the element tag is prefixed with a kind taken from the first bag value.
                // Ordinal 9 gives "integer", ordinal 3 gives "string", and ordinal 1 checks the
                // formatted reference text.
                case 3: {
                    ScrollChangeListener pool = pkg.stringPool;
                    String k4 = typeChunk.getTypeName();
                    int i6 = entries.size;
                    for (int i7 = 0; i7 < i6; i7++) {
                        ResourceEntry entry = (ResourceEntry) entries.values[i7];
                        // An empty bag gives ordinal -1, which leads to no prefix.
                        TypedEntry resourceValueDecoded = entry.bag.size > 0 ? (TypedEntry) entry.bag.values[0] : null;
                        int ordinal = resourceValueDecoded == null ? -1 : resourceValueDecoded.type.ordinal();
                        String str2;
                        if (ordinal != 1) {
                            if (ordinal != 3) {
                                if (ordinal != 9) {
                                    str2 = "";
                                } else {
                                    str2 = "integer";
                                }
                            } else {
                                str2 = "string";
                            }
                        } else {
                            // For ordinal 1, the value is formatted, and a result starting with
                            // "@string" or "@integer" picks the matching prefix; a null result or
                            // any other text gives no prefix.
                            String reference = ResourceValues.formatValue(pkg, pkg.stringPool, resourceValueDecoded);
                            if (reference == null || !reference.startsWith("@string")) {
                                if (reference != null && reference.startsWith("@integer")) {
                                    str2 = "integer";
                                } else {
                                    str2 = "";
                                }
                            } else {
                                str2 = "string";
                            }
                        }
                        // With no prefix the tag is just the type name, so "array" stays "array";
                        // otherwise a "string" prefix gives "string-array".
                        String concat = "".equals(str2) ? k4 : str2 + "-" + k4;
                        serializer.startTag("", concat);
                        serializer.attribute("", "name", entry.getName());
                        IntSparseArray bag = entry.bag;
                        int i3 = bag.size;
                        for (int i2 = 0; i2 < i3; i2++) {
                            serializer.startTag("", "item");
                            serializer.text(ResourceValues.formatValue(pkg, pool, (TypedEntry) bag.values[i2]));
                            serializer.endTag("", "item");
                        }
                        serializer.endTag("", concat);
                    }
                    break;
                }
                // Styles: the parent attribute is written only when parentId is non-zero. Each bag
                // item is named by formatting its key as a reference.
                case 4: {
                    String k5 = typeChunk.getTypeName();
                    ScrollChangeListener pkg2 = pkg.stringPool;
                    int i6 = entries.size;
                    for (int i7 = 0; i7 < i6; i7++) {
                        ResourceEntry entry = (ResourceEntry) entries.values[i7];
                        serializer.startTag("", k5);
                        serializer.attribute("", "name", entry.getName());
                        int parentId = entry.parentId;
                        if (parentId != 0) {
                            serializer.attribute("", "parent", ResourceValues.formatReference(pkg, parentId));
                        }
                        IntSparseArray bag = entry.bag;
                        int i3 = bag.size;
                        for (int i = 0; i < i3; i++) {
                            serializer.startTag("", "item");
                            serializer.attribute("", "name", ResourceValues.formatReference(pkg, bag.keys[i]));
                            String str = ResourceValues.formatValue(pkg, pkg2, (TypedEntry) bag.values[i]);
                            // A style value that cannot be formatted stops the whole rendering
                            // with an IOException.
                            if (str == null) {
                                throw new IOException("Unknown value type:" + bag.values[i]);
                            }
                            serializer.text(str);
                            serializer.endTag("", "item");
                        }
                        serializer.endTag("", k5);
                    }
                    break;
                }
                // Simple types: one element per entry, with the formatted single value as its
                // text.
                default: {
                    ScrollChangeListener pkg3 = pkg.stringPool;
                    int i6 = entries.size;
                    for (int i7 = 0; i7 < i6; i7++) {
                        ResourceEntry entry = (ResourceEntry) entries.values[i7];
                        serializer.startTag("", typeName);
                        serializer.attribute("", "name", entry.getName());
                        TypedEntry value = entry.value;
                        // An entry without a single value is written as an empty element.
                        if (value != null) {
                            serializer.text(ResourceValues.formatValue(pkg, pkg3, value));
                        }
                        serializer.endTag("", typeName);
                    }
                    break;
                }
            }
            serializer.endTag("", "resources");
            serializer.endDocument();
            // Closing the writer flushes its buffered characters into the byte buffer; without
            // this the returned stream could be missing the end of the document.
            outputStreamWriter.close();
            return byteArrayOutputStream.toInputStream();
        } else {
            // Directory nodes have no TypeChunk and cannot be read as files.
            throw new IOException(BindingErrorMessages.appendPath(path, base, new StringBuilder("File not found:")));
        }
    }

    @Override
    public InputStream openRead(FilePath base, FilePath path) throws IOException {
        throw new IOException("Not implement openMetaInputStream");
    }

    @Override
    public StructStat stat(FilePath base, FilePath path) {
        return null;
    }

    @Override
    public boolean createNewFile(FilePath base, FilePath path) {
        return false;
    }

    /**
     * Reports true for the whole tree when the state is read-only and for paths that are not
     * found. Otherwise it is true only for a type chunk leaf whose type is in readOnlyTypes, and
     * false for directories.
     */
    @Override
    public boolean isSpecial(FilePath base, FilePath path) {
        if (!this.state.readOnly) {
            ResourceNode resourceNode = this.root.findNode(base, path);
            if (resourceNode != null) {
                return resourceNode.chunk instanceof TypeChunk ? this.readOnlyTypes.contains(((TypeChunk) resourceNode.chunk).getTypeName()) : false;
            }
        }
        return true;
    }

    @Override
    public FilePath canonicalize(FilePath base) {
        return base;
    }

    @Override
    public boolean exists(FilePath base, FilePath path) {
        return this.root.findNode(base, path) != null;
    }

    @Override
    public boolean chown(FilePath base, int uid, int gid) {
        return false;
    }

    @Override
    public boolean isModified() {
        return this.state.dirty;
    }

    /**
     * Returns -1 for a missing path; otherwise the number of children of the node.
     */
    @Override
    public int countChildren(FilePath base, FilePath path, boolean showHidden) {
        ResourceNode resourceNode = this.root.findNode(base, path);
        return resourceNode == null ? -1 : resourceNode.children.size();
    }

    @Override
    public boolean chmod(FilePath base, FilePath path, int i) {
        return false;
    }

    /**
     * A node is a file only if it has null children and a non-null chunk, which only the leaves
     * built from type chunks have; missing paths give false.
     */
    @Override
    public boolean isFile(FilePath base, FilePath path) {
        boolean z = false;
        ResourceNode resourceNode = this.root.findNode(base, path);
        if (resourceNode == null) {
            return false;
        }
        if (resourceNode.children != null || resourceNode.chunk == null) {
            z = true;
        }
        return !z;
    }

    /**
     * The opposite of isFile for existing nodes: the root, type-name and package nodes all count
     * as directories. Missing paths give false.
     */
    @Override
    public boolean isDirectory(FilePath base, FilePath path) {
        ResourceNode resourceNode = this.root.findNode(base, path);
        return resourceNode == null ? false : resourceNode.children != null || resourceNode.chunk == null;
    }

    @Override
    public long getLastModified(FilePath base, FilePath path) {
        // Returns the time stamped by ResourceOutputStream when a write succeeds; nodes that have
        // never been written, and missing paths, give 0.
        ResourceNode resourceNode = this.root.findNode(base, path);
        return resourceNode != null ? resourceNode.lastModified : 0;
    }

    @Override
    public long getSize(FilePath base, FilePath path) {
        return 0;
    }

    @Override
    public boolean mkdirs(FilePath base, FilePath path) {
        return false;
    }

    /**
     * A missing path gives an empty list; otherwise the child names are copied into a new list in
     * the map's iteration order.
     */
    @Override
    public List listDirectory(FilePath base, FilePath path) {
        ResourceNode resourceNode = this.root.findNode(base, path);
        if (resourceNode == null) {
            return Collections.EMPTY_LIST;
        }
        Set keySet = resourceNode.children.keySet();
        ArrayList arrayList = new ArrayList(keySet.size());
        arrayList.addAll(keySet);
        return arrayList;
    }

    @Override
    public boolean createFile(FilePath base, FilePath path) {
        return false;
    }

    @Override
    public boolean setLastModified(FilePath base, FilePath path, long j) {
        return false;
    }

    /**
     * Checks run in order: the whole file system must be writable, the path must exist and be a
     * type chunk leaf, and the type must not be in readOnlyTypes. Only then is a stream returned.
     */
    @Override
    public OutputStream openOutputStream(FilePath base, FilePath path) throws IOException {
        if (this.state.readOnly) {
            throw new IOException("Readonly");
        }
        ResourceNode resourceNode = this.root.findNode(base, path);
        if (resourceNode == null) {
            throw new IOException(BindingErrorMessages.appendPath(path, base, new StringBuilder("File not found:")));
        } else if (resourceNode.chunk instanceof TypeChunk) {
            TypeChunk typeChunk = (TypeChunk) resourceNode.chunk;
            if (this.readOnlyTypes.contains(typeChunk.getTypeName())) {
                throw new IOException("Readonly chunk: " + typeChunk.getTypeName());
            }
            // Nothing changes until the returned stream is closed; the stream then parses its
            // bytes into this chunk and marks the state dirty.
            return new ResourceOutputStream(this, typeChunk, resourceNode);
        } else {
            throw new IOException(BindingErrorMessages.appendPath(path, base, new StringBuilder("File not found:")));
        }
    }

    /**
     * Removes a type chunk from its package and marks the state dirty. Returns false when the file
     * system is read-only, the path is missing, the node is a directory, or the chunk has the
     * default configuration.
     */
    @Override
    public boolean delete(FilePath base, FilePath path) {
        if (!this.state.readOnly) {
            ResourceNode resourceNode = this.root.findNode(base, path);
            if (resourceNode == null) {
                return false;
            }
            if (resourceNode.chunk instanceof TypeChunk) {
                TypeChunk typeChunk = (TypeChunk) resourceNode.chunk;
                // Default-configuration chunks are never deleted, so each type keeps its default
                // file.
                if (typeChunk.config.isDefault()) {
                    return false;
                }
                DeferredObserver pkg = typeChunk.getPackage();
                // The package is told about the chunk before the removal.
                pkg.markDirty(typeChunk);
                int i = typeChunk.id;
                Set set = (Set) pkg.typeChunks.get(i);
                // The chunk must be in the set stored under its id; if it is not, an
                // IllegalStateException is thrown rather than a false return.
                if (set == null || !set.remove(typeChunk)) {
                    throw new IllegalStateException("Can't remove " + TypeChunk.class + " from packageChunk.");
                }
                if (set.isEmpty()) {
                    pkg.typeChunks.remove(i);
                }
                // Only when the last chunk of this id was removed is the type spec for the id
                // removed as well and marked dirty. A missing type spec in that case throws
                // NullPointerException.
                if (!pkg.typeChunks.containsKey(i)) {
                    TypeSpecChunk typeSpecChunk = (TypeSpecChunk) pkg.typeSpecs.remove(i);
                    CharSequence l = Messages.concat(i, "Typespec chunk not found for id: ");
                    if (typeSpecChunk == null) {
                        throw new NullPointerException(String.valueOf(l));
                    }
                    pkg.markDirty(typeSpecChunk);
                }
                this.state.dirty = true;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean move(FilePath base, FilePath path, FilePath target) {
        return false;
    }

    @Override
    public boolean commit(FilePath base, FilePath path) {
        return false;
    }

    /**
     * Writes currentPackage's serialized bytes over the archive, and only when the state is not
     * read-only, is dirty, and has not been discarded; otherwise close does nothing.
     */
    @Override
    public void close() throws IOException {
        EditState editState = this.state;
        if (!(editState.readOnly || !editState.dirty || editState.changed)) {
            OutputStream output = this.archive.openOutputStream();
            try {
                IoUtils.copy(new ByteArrayInputStream(this.currentPackage.toBytes()), output);
            } catch (Throwable th) {
                if (output != null) {
                    try {
                        output.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                throw th;
            }
            if (output != null) {
                output.close();
            }
        }
    }
}
