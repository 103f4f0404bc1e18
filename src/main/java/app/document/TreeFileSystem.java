/*
 * Implements FileAccess over one document tree. Each path becomes a document Uri by appending its
 * path relative to the mount root to the tree's root document id. Every operation switches on
 * mode: mode 0 answers from DocumentInfo objects queried from the provider, while other modes keep
 * FileDocument entries and answer most questions from the local File behind them. Both kinds live
 * in one cache keyed by Uri. Lookups and listDirectory fill the cache, and move and
 * DocumentOutputStream.close remove entries a change made stale.
 */
package app.document;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import app.fileaccess.FileAccess;
import app.util.LruCache2;

import app.vfs.FileSystemRegistry;
import app.vfs.FilePath;
import app.vfs.ProgressListener;

import com.bumptech.glide.c_2;

import app.ui.util.ArgConverter;

import fmtool.system.StructStat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

// File access on a document tree. Mode 0 caches document metadata by Uri,
// other modes pair each document with its local File path.
public final class TreeFileSystem implements FileAccess {

	/**
	 * Holds DocumentInfo in mode 0 and FileDocument otherwise, keyed by document Uri; lookups cast
	 * what they find, so one instance must store only one of the two kinds.
	 */
	public final LruCache2 cache;
	public final Context context;
	public final Uri treeUri;
	/**
	 * Read once from treeUri; every document Uri this class builds starts from this id.
	 */
	public final String rootDocumentId;
	public final int mode;

	/**
	 * Both branches set the same fields; the only difference is the number passed to LruCache2,
	 * 100 for mode 1 and 500 for any other mode.
	 */
	public TreeFileSystem(Context context, Uri treeUri, int mode)
	{
		this.mode = mode;
		switch (mode) {
			case 1: {
				this.cache = new LruCache2(100);
				this.context = context;
				this.treeUri = treeUri;
				rootDocumentId = DocumentsContract.getTreeDocumentId(treeUri);
				break;
			}
			default: {
				this.cache = new LruCache2(500);
				this.context = context;
				this.treeUri = treeUri;
				rootDocumentId = DocumentsContract.getTreeDocumentId(treeUri);
				break;
			}
		}
	}

	/**
	 * With root id "R" and relative path "a/b" the document id is "R/a/b", and an empty relative
	 * path gives the root document itself.
	 */
	public Uri getDocumentUri(FilePath root, FilePath path) {
		Uri uri;
		final String documentId = rootDocumentId;
		String relPath = path.relativePath(root);
		if ("".equals(relPath)) {
			uri = DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId) ;
		}
		else {
			uri = DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId + '/' + relPath);
		}
		return uri;
	}

	/**
	 * Same construction as getDocumentUri; the mode 0 branches call this one, and the other modes
	 * call getDocumentUri.
	 */
	public Uri resolveDocumentUri(FilePath root, FilePath path) {
		Uri uri;
		final String documentId = rootDocumentId;
		String relPath = path.relativePath(root);
		if ("".equals(relPath)) {
			uri = DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId) ;
		}
		else {
			uri = DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId + '/' + relPath);
		}
		return uri;
	}

	/**
	 * Returns the cached entry for the path's Uri, or builds one from path.getPath() without any
	 * provider query and caches it.
	 */
	public FileDocument getFileEntry(FilePath root, FilePath path) {
		Uri uri = getDocumentUri(root, path);
		FileDocument fileEntry = (FileDocument) cache.get(uri);
		if (fileEntry == null) {
			fileEntry = new FileDocument(context, new File(path.getPath()), uri);
			cache.put(uri, fileEntry);
		}
		return fileEntry;
	}

	/**
	 * On a miss the DocumentInfo constructor queries the provider once, and the result is cached
	 * even when that query failed, so a null MIME type and zero size are served for that Uri until
	 * its entry is removed.
	 */
	public DocumentInfo getDocumentInfo(FilePath root, FilePath path) {
		Uri uri = resolveDocumentUri(root, path);
		DocumentInfo info = (DocumentInfo) cache.get(uri);
		if (info == null) {
			info = new DocumentInfo(context, uri);
			cache.put(uri, info);
		}
		return info;
	}

	private void reset() {

	}

	private void flush() {

	}

	@Override
	public List listDirectory(FilePath root, FilePath path) {
		switch (mode) {
			case 0: {
				// Integer.MAX_VALUE lets listChildren read every row of the children query.
				List<DocumentInfo> infos = getDocumentInfo(root, path).listChildren(Integer.MAX_VALUE);
				List<String> children = new ArrayList<>(infos.size());
				ArgConverter.setCacheSize(cache, 500, children.size() + 10);
				for (DocumentInfo info: infos) {
					children.add(info.displayName);
					// Caching each child lets later isFile, getSize or getLastModified calls on
					// these children read the listing's values instead of querying again.
					cache.put(info.uri, info);
				}
				return children;
			}
			default: {
				FileDocument entry = getFileEntry(root, path);
				// Children come from a display-name-only query, and each entry is cached under its
				// derived Uri.
				List<FileDocument> children = FileDocument.listFiles(entry.context, entry.file, entry.uri, Integer.MAX_VALUE);
				List<String> rst = new ArrayList<>(children.size());
				for (FileDocument d: children) {
					rst.add(d.file.getName());
					cache.put(d.uri, d);
				}
				return rst;
			}
		}

	}

	@Override
	public boolean exists(FilePath root, FilePath path) {
		switch (mode) {
			case 0: {
				// The root is reported as existing without touching the provider.
				if (root.isSame(path)) return true;
				return c_2.t(context, resolveDocumentUri(root, path));
			}
			default: {
				if (root.isSame(path)) return true;
				// Other modes test the local File, not the provider.
				return getFileEntry(root, path).file.exists();
			}
		}
	}

	/**
	 * Walks up from the target, collecting each missing path until it reaches root or an existing
	 * ancestor, then creates the collected directories from the topmost down, each inside its
	 * parent's Uri. Example: root /r, target /r/a/b/c, only /r/a exists: paths holds c then b, so
	 * b is created in a and then c in b. Returns false for root, true when nothing was missing,
	 * and false at the first creation that yields null.
	 */
	@Override
	public boolean mkdirs(FilePath root, FilePath file) {
		switch (mode) {
			case 0: {
				if (root.isSame(file)) return false;
				List<FilePath> paths = new ArrayList<>();
				while (!root.isSame(file) && !exists(root, file)) {
					paths.add(file);
					file = file.parent;
				}
				if (paths.size() > 0) {
					int i = paths.size() - 1;
					// i runs from the last index down to 0; after index 0, p becomes null, which
					// ends the loop.
					for (FilePath p = paths.get(paths.size() - 1); p != null; --i, p = i >= 0 ? p = paths.get(i) : null) {
						Uri dir = resolveDocumentUri(root, p.parent);
						if (c_2.m(context, dir, "vnd.android.document/directory", p.name) == null) {
							return false;
						}
					}

				}
				return true;
			}
			default: {
				if (root.isSame(file)) return false;
				List<FilePath> paths = new ArrayList<>();
				// Here missing ancestors are found through the local File, while mode 0 asks
				// exists, which queries the provider.
				while (!root.isSame(file) && !new File(file.getPath()).exists()) {
					paths.add(file);
					file = file.parent;
				}
				if (paths.size() > 0) {
					FilePath p;
					int i = paths.size() - 1;
					for (p = paths.get(paths.size() - 1); p != null; --i, p = i >= 0 ? p = paths.get(i) : null) {
						Uri dir = getDocumentUri(root, p.parent);
						if (c_2.m(context, dir, "vnd.android.document/directory", p.name) == null) {
							return false;
						}
					}
				}
				return true;
			}
		}
	}

	@Override
	public boolean isFile(FilePath root, FilePath file) {
		switch (mode) {
			case 0: {
				// The root never counts as a file; other paths use the cached metadata's MIME
				// type.
				if (root.isSame(file)) return false;
				return getDocumentInfo(root, file).isFile();
			}
			default: {
				if (root.isSame(file)) return false;
				FileDocument entry = getFileEntry(root, file);
				return entry.file.isFile();
			}
		}
	}

	@Override
	public boolean isDirectory(FilePath root, FilePath file) {
		switch (mode) {
			case 0: {
				if (root.isSame(file)) return true;
				return "vnd.android.document/directory".equals(getDocumentInfo(root, file).mimeType);
			}
			default: {
				if (root.isSame(file)) return true;
				FileDocument entry = getFileEntry(root, file);
				return entry.file.isDirectory();
			}
		}
	}

	@Override
	public StructStat stat(FilePath root, FilePath file) {
		switch (mode) {
			case 0: {
				// Neither mode produces stat data.
				return null;
			}
			default: {
				return null;
			}
		}
	}

	/** Moves a document into another folder, where it is given the new name: a move keeps the old one. */
	static Uri moveDocument(ContentResolver resolver, Uri src, Uri sourceParent, Uri destParent, String oldName, String newName) throws FileNotFoundException {
		Uri moved = DocumentsContract.moveDocument(resolver, src, sourceParent, destParent);
		// Example: moving "a.txt" into another folder as "b.txt" moves, then renames and returns
		// the rename's Uri; with equal names only the move runs, and a null move result is
		// returned without renaming.
		return moved == null || oldName.equals(newName) ? moved : DocumentsContract.renameDocument(resolver, moved, newName);
	}

	/**
	 * Refuses when dest's mount uses another file system, when either end is the root, or when
	 * dest already exists; a shared parent means a rename, otherwise a move that may also rename.
	 */
	@Override
	public boolean move(FilePath root, FilePath source, FilePath dest) {
		switch (mode) {
			case 0: {
				if (this != FileSystemRegistry.findMount(dest).fileSystem) return false;
				if (root.isSame(source) || root.isSame(dest)) return false;
				if (exists(root, dest)) return false;

				Uri src = resolveDocumentUri(root, source);
				Uri newUri = null;
				FilePath sp = source.parent;
				FilePath sd = dest.parent;

				if (sp.isSame(sd)) {
					try {
						newUri = DocumentsContract.renameDocument(context.getContentResolver(), src, dest.name);
					}
					catch (Exception ignore) { }
					// The rename result is replaced by the Uri rebuilt from dest's path, so
					// success is judged by checking that Uri, and both old and new cache entries
					// are dropped so no stale metadata is served.
					newUri = resolveDocumentUri(root, dest);
					cache.remove(src);
					cache.remove(newUri);
					return c_2.t(context, newUri);
				}
				else {
					Uri sourceParent = resolveDocumentUri(root, sp);
					Uri destParent = resolveDocumentUri(root, sd);
					try {
						newUri = moveDocument(context.getContentResolver(), src, sourceParent, destParent, source.name, dest.name);
					}
					catch (Exception ignore) { }
					// newUri stays null when the move failed or threw, and the cache is then left
					// as it was.
					if (newUri != null) {
						cache.remove(src);
						cache.remove(newUri);
						return c_2.t(context, newUri);
					}
					return false;
				}
			}
			default: {
				if (this != FileSystemRegistry.findMount(dest).fileSystem) return false;
				if (root.isSame(source) || root.isSame(dest)) return false;
				if (exists(root, dest)) return false;

				Uri src = getDocumentUri(root, source);
				Uri newUri = null;
				FilePath sp = source.parent;
				FilePath sd = dest.parent;

				if (sp.isSame(sd)) {
					try {
						newUri = DocumentsContract.renameDocument(context.getContentResolver(), src, dest.name);
					}
					catch (Exception ignore) { }
					// Success here is judged only by whether a local File exists at dest; neither
					// the rename result nor the cache is consulted.
					return new File(dest.getPath()).exists();
				}
				else {
					Uri sourceParent = getDocumentUri(root, sp);
					Uri destParent = getDocumentUri(root, sd);
					try {
						newUri = moveDocument(context.getContentResolver(), src, sourceParent, destParent, source.name, dest.name);
					}
					catch (Exception ignore) { }
					// Needs both a non-null Uri and an existing local File at dest.
					return newUri != null && new File(dest.getPath()).exists();
				}
			}
		}
	}

	@Override
	public long getSize(FilePath root, FilePath path) {
		switch (mode) {
			case 0: {
				// The root's size is reported as 0; other paths return the cached size, which is
				// also 0 when the query failed.
				if (root.isSame(path)) return 0;
				return getDocumentInfo(root, path).size;
			}
			default: {
				FileDocument entry = getFileEntry(root, path);
				// File.length gives 0 for a missing file.
				return entry.file.length();
			}
		}
	}

	@Override
	public boolean createSymlink(FilePath root, FilePath path, String linkValue) {
		switch (mode) {
			case 0: {
				return false;
			}
			default: {
				return false;
			}
		}
	}

	@Override
	public int getFlags(FilePath root, FilePath path) {
		switch (mode) {
			case 0: {
				return 128;
			}
			default: {
				return 128;
			}
		}
	}

	@Override
	public long getLastModified(FilePath root, FilePath path) {
		switch (mode) {
			case 0: {
				// The root's time always comes from its local File, even in mode 0; other paths
				// read cached metadata.
				if (root.isSame(path)) return new File(root.getPath()).lastModified();
				return getDocumentInfo(root, path).lastModified;
			}
			default: {
				if (root.isSame(path)) return new File(root.getPath()).lastModified();
				FileDocument entry = getFileEntry(root, path);
				return entry.file.lastModified();
			}
		}
	}

	@Override
	public boolean deleteRecursively(FilePath root, FilePath file) {
		switch (mode) {
			case 0: {
				DocumentInfo documentInfo = getDocumentInfo(root, file);
				// Deletes the document and returns whether that succeeded, the same as delete.
				return documentInfo.delete();
			}
			default: {
				FileDocument entry = getFileEntry(root, file);
				try {
					return android.provider.DocumentsContract.deleteDocument(entry.context.getContentResolver(), entry.uri);
				}
				catch (Exception ignore) { }
				return false;
			}
		}
	}

	@Override
	public boolean delete(FilePath root, FilePath file) {
		switch (mode) {
			case 0: {
				DocumentInfo documentInfo = getDocumentInfo(root, file);
				return documentInfo.delete();
			}
			default: {
				FileDocument entry = getFileEntry(root, file);
				try {
					return android.provider.DocumentsContract.deleteDocument(entry.context.getContentResolver(), entry.uri);
				}
				catch (Exception ignore) {}
				return false;
			}
		}
	}

	@Override
	public boolean createFile(FilePath root, FilePath file) {
		switch (mode) {
			case 0: {
				if (root.isSame(file)) return false;
				DocumentInfo documentInfo = getDocumentInfo(root, file.parent);
				// Creates the document inside the parent's Uri with a generic binary MIME type;
				// the result depends only on c_2.m returning a non-null Uri, and the new document
				// is not added to the cache.
				Uri uri = c_2.m(documentInfo.context, documentInfo.uri, "application/octet-stream", file.name);
				documentInfo = uri != null ? new DocumentInfo(documentInfo.context, uri) : null;
				return documentInfo != null;
			}
			default: {
				if (root.isSame(file)) return false;
				FileDocument entry = getFileEntry(root, file.parent);
				Uri uri = c_2.m(entry.context, entry.uri, "application/octet-stream", file.name);
				entry = uri != null ? new FileDocument(entry.context, new File(entry.file, file.name), uri) : null;
				return entry != null;
			}
		}
	}

	@Override
	public ParcelFileDescriptor openDescriptor(FilePath root, FilePath file, String mode) throws FileNotFoundException {
		switch (this.mode) {
			case 0: {
				// The Uri comes from the cached DocumentInfo, so a cache miss costs one metadata
				// query first.
				Uri uri = getDocumentInfo(root, file).uri;
				try {
					return context.getContentResolver().openFileDescriptor(uri, mode);
				}
				catch (IllegalArgumentException e) {
					// An IllegalArgumentException from the resolver is rethrown as
					// FileNotFoundException naming the Uri.
					throw new FileNotFoundException("File not found " + uri);
				}
			}
			default: {
				Uri uri = getFileEntry(root, file).uri;
				try {
					return context. getContentResolver().openFileDescriptor(uri, mode);
				}
				catch (IllegalArgumentException e) {
					throw new FileNotFoundException("File not found " + uri);
				}
			}
		}
	}

	@Override
	public OutputStream openOutputStream(FilePath root, FilePath file) throws FileNotFoundException {
		switch (mode) {
			case 0: {
				Uri documentUri = resolveDocumentUri(root, file);
				// The document is created first when missing, so the "rwt" open (read-write with
				// truncation) finds an existing document.
				if (!c_2.t(context, documentUri)) {
					createFile(root, file);
				}
				ParcelFileDescriptor fd = openDescriptor(root, file, "rwt");
				if (fd == null) {
					throw new FileNotFoundException(file.relativePath(root));
				}
				// Closing this stream drops the written document's cache entry, so the next size
				// or time read queries the provider again.
				return new DocumentOutputStream(this, fd, documentUri, 0);
			}
			default: {
				File outFile = new File(file.getPath());
				if (!outFile.exists()) {
					createFile(root, file);
				}
				ParcelFileDescriptor fd = openDescriptor(root, file, "rwt");
				if (fd == null) {
					throw new FileNotFoundException(file.relativePath(root));
				}
				// Other modes return a plain auto-closing stream; their FileDocument entries hold
				// no size or time, which are read from the local File instead.
				return new ParcelFileDescriptor.AutoCloseOutputStream(fd);
			}
		}
	}

	@Override
	public InputStream openRead(FilePath root, FilePath file) throws FileNotFoundException  {
		switch (mode) {
			case 0: {
				return openInputStream(root, file);
			}
			default: {
				return openInputStream(root, file);
			}
		}
	}

	@Override
	public InputStream openInputStream(FilePath root, FilePath file) throws FileNotFoundException {
		switch (mode) {
			case 0: {
				// "r" opens read-only, and the returned stream closes the descriptor when it is
				// closed.
				ParcelFileDescriptor fd = openDescriptor(root, file, "r");
				if (fd == null) {
					throw new FileNotFoundException(file.relativePath(root));
				}
				return new ParcelFileDescriptor.AutoCloseInputStream(fd);
			}
			default: {
				ParcelFileDescriptor fd = openDescriptor(root, file, "r");
				if (fd == null) {
					throw new FileNotFoundException(file.relativePath(root));
				}
				return new ParcelFileDescriptor.AutoCloseInputStream(fd);
			}
		}
	}

	@Override
	public File getLocalFile(FilePath root, FilePath file, ProgressListener listener) throws FileNotFoundException {
		switch (mode) {
			case 0: {
				throw new FileNotFoundException(file.relativePath(root));
			}
			default: {
				throw new FileNotFoundException(file.relativePath(root));
			}
		}
	}

	@Override
	public void close() {
		switch (mode) {
			case 0: {
				break;
			}
			default: {
				break;
			}
		}
	}

	@Override
	public FilePath canonicalize(FilePath path) {
		switch (mode) {
			case 0: {
				return path;
			}
			default: {
				return path;
			}
		}
	}

	@Override
	public boolean isSpecial(FilePath root, FilePath file) {
		switch (mode) {
			case 0: {
				return false;
			}
			default: {
				return false;
			}
		}
	}

	@Override
	public Object getCookie(FilePath root, FilePath file) {
		switch (mode) {
			case 0: {
				return null;
			}
			default: {
				return null;
			}
		}
	}

	/**
	 * Counts children by the row count of a query for document ids alone; any failure, including a
	 * null cursor, yields 0, so 0 means either empty or failed.
	 */
	@Override
	public int countChildren(FilePath root, FilePath file, boolean showHidden) {
		switch (mode) {
			case 0: {
				DocumentInfo info = getDocumentInfo(root, file);
				ContentResolver resolver = info.context.getContentResolver();
				Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(info.uri,
						DocumentsContract.getDocumentId(info.uri));
				Cursor c = null;
				int count = 0;
				try {
					c = resolver.query(childrenUri, new String[]{Document.COLUMN_DOCUMENT_ID},
							null, null, null);
					count = c.getCount();
				} catch (Exception e) {
				} finally {
					c_2.g(c);
				}
				return count;
			}
			default: {
				FileDocument entry = getFileEntry(root, file);
				ContentResolver resolver = entry.context.getContentResolver();
				Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(entry.uri,
						DocumentsContract.getDocumentId(entry.uri));
				Cursor c = null;
				int count = 0;
				try {
					c = resolver.query(childrenUri, new String[]{Document.COLUMN_DOCUMENT_ID},
							null, null, null);
					count = c.getCount();
				} catch (Exception e) {
				} finally {
					c_2.g(c);
				}
				return count;
			}
		}
	}

	@Override
	public boolean chmod(FilePath root, FilePath file, int mode) {
		switch (this.mode) {
			case 0: {
				return false;
			}
			default: {
				return false;
			}
		}
	}

	@Override
	public boolean setLastModified(FilePath root, FilePath file, long time) {
		switch (this.mode) {
			case 0: {
				// Setting the modification time of a document is not supported here.
				Uri uri = resolveDocumentUri(root, file);
				return false;
			}
			default: {
				// The root is refused; other paths set the time on the local File.
				if (root.isSame(file)) return false;
				FileDocument entry = getFileEntry(root, file);
				return entry.file.setLastModified(time);
			}
		}
	}

	@Override
	public boolean chown(FilePath file, int uid, int gid) {
		switch (mode) {
			case 0: {
				return false;
			}
			default: {
				return false;
			}
		}
	}

	@Override
	public boolean commit(FilePath root, FilePath file) {
		switch (mode) {
			case 0: {
				return false;
			}
			default: {
				return false;
			}
		}
	}

	@Override
	public boolean createNewFile(FilePath root, FilePath file) {
		switch (mode) {
			case 0: {
				// createNewFile behaves exactly like createFile in both branches.
				return createFile(root, file);
			}
			default: {
				return createFile(root, file);
			}
		}
	}
}
