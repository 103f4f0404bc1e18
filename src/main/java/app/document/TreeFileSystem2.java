/*
 * Implements FileAccess over a Storage Access Framework document tree by turning each FilePath,
 * taken relative to a mount parent, into a document URI and acting on that URI through the content
 * resolver and DocumentInfo entries. resolveUri is the hub. It builds a URI by appending the
 * relative path to the tree document id. When cachePaths is set, it can also look up a
 * display-path-to-URI map, refilling it by listing children. getEntry caches DocumentInfo objects
 * per URI in docCache, which listDirectory also fills. move drops stale entries from both caches.
 */
package app.document;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;

import app.notify.Messages;

import app.fileaccess.FileAccess;

import app.util.LruCache2;

import app.vfs.FileSystemRegistry;
import app.vfs.FilePath;
import app.vfs.ProgressListener;

import com.dratenex.base.BaseApp;

import app.ui.util.ArgConverter;

import fmtool.system.StructStat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import binding.BindingErrorMessages;

public final class TreeFileSystem2 implements FileAccess {
    public final Context context;
    public final Uri treeUri;
    public final String treeDocId;
    /**
     * Keyed by document URI and filled by getEntry and listDirectory; entries are reused until
     * removed, and move removes the source and result entries.
     */
    public final LruCache2 docCache = new LruCache2(1000);
    /**
     * Maps a path relative to the mount parent, such as "a/b.txt", to a child URI whose path does
     * not end with that display path; it is written only while cachePaths is true.
     */
    public final java.util.concurrent.ConcurrentHashMap uriByPath = new java.util.concurrent.ConcurrentHashMap();
    /**
     * Fixed at construction; when false, resolveUri relies only on appending the path to
     * treeDocId.
     */
    public final boolean cachePaths;

    public TreeFileSystem2(BaseApp context, Uri treeUri) {
        this.context = context;
        this.treeUri = treeUri;
        // getTreeDocumentId throws IllegalArgumentException for a URI that is not a tree URI, so
        // construction fails for such input.
        this.treeDocId = DocumentsContract.getTreeDocumentId(treeUri);
        // Costs one provider query for the root's display name. Example: treeDocId "primary:Music"
        // with name "Music" turns caching off, while an id "1234" with name "Music" turns it on; a
        // null name also turns it off.
        DocumentInfo2 treeInfo = new DocumentInfo2(context,
                DocumentsContract.buildDocumentUriUsingTree(treeUri, treeDocId));
        String displayName = treeInfo.displayName;
        // Paths are mapped to URIs only when the tree document id does not end with the display name
        this.cachePaths = displayName != null && !treeDocId.endsWith(displayName);
    }

    @Override
    public InputStream openRead(FilePath parent, FilePath file) throws IOException {
        return openInputStream(parent, file);
    }

    /**
     * An empty relative path maps to the tree root. With cachePaths off, the URI is built from
     * treeDocId plus "/" plus the path and its existence is never checked. With cachePaths on,
     * uriByPath is tried first. If the built URI is neither in docCache nor accepted by c_2.t, the
     * root and each mapped ancestor are listed into uriByPath and the lookup is retried. The built
     * URI is the final fallback.
     */
    public Uri resolveUri(FilePath parent, FilePath file) {
        String path = file.relativePath(parent);
        if ("".equals(path)) {
            return DocumentsContract.buildDocumentUriUsingTree(treeUri, treeDocId);
        }
        ConcurrentHashMap cache = uriByPath;
        if (cachePaths) {
            Uri found = (Uri) cache.get(path);
            if (found != null) {
                return found;
            }
        }

        // Example: treeDocId "primary:Docs" and path "a/b.txt" give document id
        // "primary:Docs/a/b.txt".
        Uri uri = DocumentsContract.buildDocumentUriUsingTree(treeUri, treeDocId + "/" + path);
        if (cachePaths && docCache.get(uri) == null && !com.bumptech.glide.c_2.t(context, uri)) {
            // Scan the tree root and each known ancestor to map display paths to document URIs
            Uri treeDocUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, treeDocId);
            cacheChildUris(cache, "", treeDocUri);

            FilePath tree = parent;
            // Segments are walked in order and each mapped one has its children added under "cp/".
            // A segment with no mapping is skipped, which includes children whose URI path already
            // ends with their display path, and tree stays at the last mapped ancestor.
            Iterator iter = ArgConverter.splitPath(file.relativePath(parent)).iterator();
            while (iter.hasNext()) {
                FilePath child = tree.child((String) iter.next());
                String cp = child.relativePath(parent);
                Uri childUri = (Uri) cache.get(cp);
                if (childUri == null) {
                    continue;
                }
                cacheChildUris(cache, cp + "/", childUri);
                tree = child;
            }

            Uri found = (Uri) cache.get(path);
            if (found != null) {
                return found;
            }
        }
        return uri;
    }

    @Override
    public StructStat stat(FilePath parent, FilePath file) {
        return null;
    }

    @Override
    public boolean createNewFile(FilePath parent, FilePath file) {
        return createFile(parent, file);
    }

    @Override
    public InputStream openInputStream(FilePath parent, FilePath file) throws IOException {
        // Resolution and caching happen in openDescriptor, and the AutoCloseInputStream closes the
        // descriptor when the stream is closed.
        ParcelFileDescriptor pfd = openDescriptor(parent, file, "r");
        if (pfd == null) {
            throw new FileNotFoundException(file.relativePath(parent));
        }
        return new ParcelFileDescriptor.AutoCloseInputStream(pfd);
    }

    @Override
    public boolean chmod(FilePath parent, FilePath file, int mode) {
        return false;
    }

    @Override
    public boolean chown(FilePath parent, int mode, int w) {
        return false;
    }

    @Override
    public List listDirectory(FilePath parent, FilePath file) {
        ArrayList<DocumentInfo> children = getEntry(parent, file).listChildren(Integer.MAX_VALUE);
        ArrayList<String> names = new ArrayList<>(children.size());

        // A trailing "/" is added except at the root, so keys become "name" at the root and
        // "dir/name" below it, which matches the keys resolveUri looks up.
        String prefix = file.relativePath(parent);
        if (!"".equals(prefix)) {
            prefix = Messages.concat(prefix, "/");
        }

        ArgConverter.setCacheSize(docCache, 1000, children.size() + 10);
        for (DocumentInfo child : children) {
            String name = child.displayName;
            Uri uri = child.uri;
            names.add(name);
            // Caching each child by URI lets later getEntry calls for these children skip the
            // provider query in the DocumentInfo constructor.
            docCache.put(uri, child);
            String p = BindingErrorMessages.concat(new StringBuilder(), prefix, name);
            if (cachePaths) {
                String checkPath = uri.getPath();
                if (checkPath != null && !checkPath.endsWith(p)) {
                        uriByPath.put(p, uri);
                }
            }
        }
        return names;
    }

    @Override
    public long getSize(FilePath parent, FilePath file) {
        // The mount root reports size 0 without resolving or querying anything.
        if (parent.isSame(file)) {
            return 0;
        }
        return getEntry(parent, file).size;
    }

    @Override
    public boolean setLastModified(FilePath parent, FilePath file, long ts) {
        resolveUri(parent, file);
        return false;
    }

    @Override
    public OutputStream openOutputStream(FilePath parent, FilePath file) throws IOException {
        Uri uri = resolveUri(parent, file);
        // createFile runs first only when c_2.t returns false for the resolved URI; its boolean
        // result is not consulted before the descriptor is opened.
        if (!com.bumptech.glide.c_2.t(context, uri)) {
            createFile(parent, file);
        }
        // Mode "rwt" opens for reading and writing and truncates existing content, so writes
        // replace the document rather than append to it.
        ParcelFileDescriptor pfd = openDescriptor(parent, file, "rwt");
        if (pfd == null) {
            throw new FileNotFoundException(file.relativePath(parent));
        }
        return new DocumentOutputStream(this, pfd, uri, 1);
    }

    // Maps each child's display path to its URI when the URI path does not already end with it
    public void cacheChildUris(ConcurrentHashMap map, String path, Uri docUri) {
        ContentResolver resolver = context.getContentResolver();
        // Passing docUri's own id builds the URI for that document's children within the same tree
        // grant.
        String documentId = DocumentsContract.getDocumentId(docUri);
        Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(docUri,
                documentId);
        ArrayList<DocumentInfo2> info = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = resolver.query(childrenUri, DocumentInfo2.queryColumns, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                final String docId = cursor.getString(0);
                final Uri uri = DocumentsContract.buildDocumentUriUsingTree(docUri, docId);
                final String displayName = cursor.getString(1);

                // The three-argument constructor is used so that no extra name query is made per
                // child.
                info.add(new DocumentInfo2(context, uri, displayName));
            }
        } catch (Exception e) {
            // ignore;
        } finally {
            com.bumptech.glide.c_2.g(cursor);
        }
        for (DocumentInfo2 ud : info) {
            String name = ud.displayName;
            Uri uri = ud.uri;
            // path is "" for the root or "dir/" for a subfolder, giving keys such as "name" or
            // "dir/name".
            String p = Messages.concat(path, name);
            if (cachePaths) {
                String checkPath = uri.getPath();
                if (checkPath != null && !checkPath.endsWith(p)) {
                        map.put(p, uri);
                }
            }
        }
    }

    @Override
    public boolean isFile(FilePath parent, FilePath file) {
        // The mount root counts as a directory here, never as a file.
        if (parent.isSame(file)) {
            return false;
        }
        return getEntry(parent, file).isFile();
    }

    @Override
    public void close() {
    }

    @Override
    public FilePath canonicalize(FilePath parent) {
        return parent;
    }

    @Override
    public boolean createFile(FilePath parent, FilePath file) {
        if (parent.isSame(file)) {
            return false;
        }
        // The new document is made inside the entry for file.parent, named file.name, with a
        // generic binary MIME type. Success means only that c_2.m returned a non-null URI, and the
        // mount root itself yields false.
        DocumentInfo entry = getEntry(parent, file.parent);
        String name = file.name;
        Uri uri = com.bumptech.glide.c_2.m(entry.context, entry.uri, "application/octet-stream", name);
        DocumentInfo newEntry = uri != null ? new DocumentInfo(entry.context, uri) : null;
        return (newEntry != null);
    }

    @Override
    public boolean move(FilePath parent, FilePath source, FilePath dest) {
        // Returns false when dest belongs to a different FileAccess, when source or dest is the
        // parent itself, or when dest exists.
        if (this != FileSystemRegistry.findMount(dest).fileAccess || parent.isSame(source)
                || parent.isSame(dest)
                || exists(parent, dest)) {
            return false;
        }
        Uri sourceUri = resolveUri(parent, source);
        // A shared parent folder means a rename: renameDocument is called and the result is
        // resolved from dest. Otherwise the resolved parent URIs and both names go to
        // TreeFileSystem.moveDocument.
        boolean sameParent = source.parent.isSame(dest.parent);
        Uri resultUri = null;
        if (sameParent) {
            String name = dest.name;
            try {
                // Exceptions are swallowed here; the c_2.t check on resultUri below decides the
                // outcome.
                DocumentsContract.renameDocument(context.getContentResolver(), sourceUri, name);
            } catch (Exception e) {
                // ignore;
            }
            resultUri = resolveUri(parent, dest);
        } else {
            Uri sourceParent = resolveUri(parent, source.parent);
            Uri targetParent = resolveUri(parent, dest.parent);
            try {
                resultUri = TreeFileSystem.moveDocument(context.getContentResolver(),
                        sourceUri, sourceParent, targetParent, source.name, dest.name);
            } catch (Exception e) {
                // ignore;
            }
        }
        // The source and result URIs leave docCache and the source path leaves uriByPath, so old
        // metadata is not served for either location; dest is mapped again by a later resolveUri
        // or listDirectory.
        if (resultUri != null) {
            docCache.remove(sourceUri);
            docCache.remove(resultUri);
            uriByPath.remove(source.relativePath(parent));
            return com.bumptech.glide.c_2.t(context, resultUri);
        } else {
            return false;
        }
    }

    @Override
    public File getLocalFile(FilePath parentDir, FilePath file, ProgressListener listener) throws FileNotFoundException {
        // A tree document has no local file, so every call throws with the relative path.
        throw new FileNotFoundException(file.relativePath(parentDir));
    }

    @Override
    public int countChildren(FilePath parent, FilePath file, boolean showHidden) {
        ArrayList<DocumentInfo> children = getEntry(parent, file).listChildren(Integer.MAX_VALUE);
        return children.size();
    }

    @Override
    public ParcelFileDescriptor openDescriptor(FilePath parent,
                                         FilePath file, String mode) throws IOException {
        // Only the entry's uri is used here, but getEntry also caches the entry for later metadata
        // calls.
        DocumentInfo entry = getEntry(parent, file);
        Uri uri = entry.uri;

        try {
            return context.getContentResolver().openFileDescriptor(uri, mode);
        } catch (IllegalArgumentException e) {
            throw new FileNotFoundException("File not found " + uri);
        } catch (SecurityException e) {
            throw new IOException(e);
        }
    }

    @Override
    public boolean commit(FilePath path, FilePath path2) {
        return false;
    }

    @Override
    public Object getCookie(FilePath parent, FilePath path) {
        return null;
    }

    @Override
    public boolean deleteRecursively(FilePath parent, FilePath file) {
        return getEntry(parent, file).delete();
    }

    @Override
    public long getLastModified(FilePath parent, FilePath file) {
        if (parent.isSame(file)) {
            return 0;
        }
        return getEntry(parent, file).lastModified;
    }

    /**
     * On a cache miss, DocumentInfo is built from the resolved URI and stored under that URI, so
     * later calls for the same document reuse it.
     */
    public DocumentInfo getEntry(FilePath parent, FilePath file) {
        Uri uri = resolveUri(parent, file);
        DocumentInfo docInfo = (DocumentInfo) docCache.get(uri);
        if (docInfo == null) {
            docInfo = new DocumentInfo(context, uri);
            docCache.put(uri, docInfo);
        }
        return docInfo;
    }

    @Override
    public int getFlags(FilePath parent, FilePath file) {
        return 128;
    }

    @Override
    public boolean delete(FilePath parent, FilePath file) {
        return getEntry(parent, file).delete();
    }

    @Override
    public boolean exists(FilePath parent, FilePath file) {
        // The mount root always exists; any other path is checked by passing its resolved URI to
        // c_2.t.
        if (parent.isSame(file)) {
            return true;
        }
        Uri uri = resolveUri(parent, file);
        return com.bumptech.glide.c_2.t(context, uri);
    }

    @Override
    public boolean isDirectory(FilePath parent, FilePath file) {
        if (parent.isSame(file)) {
            return true;
        }
        // A directory is recognized only by the provider's directory MIME type,
        // "vnd.android.document/directory".
        String mimeType = getEntry(parent, file).mimeType;
        return DocumentsContract.Document.MIME_TYPE_DIR.equals(mimeType);
    }

    @Override
    public boolean isSpecial(FilePath parent, FilePath file) {
        return false;
    }

    @Override
    public boolean mkdirs(FilePath parent, FilePath file) {
        if (parent.isSame(file)) {
            return false;
        }
        // Walks upward from file, collecting each path that c_2.t rejects and stopping at the
        // first accepted one or at parent. Example: with only "a" existing, "a/b/c" collects
        // [a/b/c, a/b], then creates "a/b" and then "a/b/c".
        ArrayList<FilePath> notExistPath = new ArrayList<>();
        while (!parent.isSame(file)) {
            if (com.bumptech.glide.c_2.t(context, resolveUri(parent, file))) {
                break;
            }
            notExistPath.add(file);
            file = file.parent;
        }
        if (notExistPath.size() > 0) {
            // Create the missing directories starting from the outermost one
            for (int i=notExistPath.size()-1; i >=0 ; i--) {
                FilePath subFile = (FilePath) notExistPath.get(i);
                // Each directory is created under its parent's resolved URI, which exists by then
                // because the outer levels were created first.
                Uri uri = com.bumptech.glide.c_2.m(context, resolveUri(parent, subFile.parent),
                        DocumentsContract.Document.MIME_TYPE_DIR, subFile.name);
                // Stops at the first failed creation, and directories already made are left in
                // place.
                if (uri == null) {
                    return false;
                }
            }
        }
        // Also true when every level already existed, because then nothing was created.
        return true;
    }
}
