/*
 * Exposes an opened archive as a file-access backend. The constructor opens the archive through
 * the native 7-Zip binding, settles its encoding and read-only status, and calls indexArchive,
 * which builds an in-memory tree of ArchiveEntry nodes and a map from stored paths to items. Reads
 * use a local copy in the temp directory when one exists and otherwise extract the item on demand.
 * Writes and creations make local copies, record them in dirtyEntries or set the modified flag on
 * the shared state. On closeWith, under the write lock, a writable and modified archive is rebuilt
 * by rewriteArchive, which compares the current tree with the original map to find updated, added
 * and deleted items.
 */
package app.archive2;

import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.util.SparseArray;

import app.archive3.ArchiveFormat;
import app.archive3.ArchiveItem;
import app.archive3.ArchiveItemImpl;
import app.files.task.ProgressReporter;
import app.fileaccess.FileAccess;
import app.fileaccess.StorageHandle;
import app.ui.util2.FileDescriptors;
import app.operation.LazyName;
import app.dorvilin.PieceCallback;
import app.ui.util.ArgConverter;
import app.vfs.DataSource;
import app.vfs.FileSystemRegistry;
import app.vfs.FilePath;
import app.vfs.IoUtils;
import app.vfs.ProgressListener;

import fmtool.system.StructStat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import mao.commons.j7zip.FileOutSeqStream;
import mao.commons.j7zip.InArchive;
import mao.commons.j7zip.J7zip;
import mao.commons.j7zip.J7zipException;
import mao.commons.j7zip.MultiInStream;
import mao.commons.j7zip.OutArchive;
import mao.commons.j7zip.RefFileOutSeqStream;

/**
 * Every path lookup goes through root.findEntry, so root and entryMap must already be set by
 * indexArchive, which the constructor does before returning.
 */
public final class ArchiveFileSystem implements FileAccess
{
	/**
	 * Shared settings object holding the encoding, readOnly, modified, password and backup flags;
	 * getState and getCookie hand this same instance out.
	 */
	public final EncodingSetting state;
	public final InArchive archive;
	/**
	 * Holds the local copies made for reading and writing; its state is checked as an
	 * AtomicBoolean in indexArchive, and it is closed in closeWith.
	 */
	public final app.vfs.ArchiveItem tempDir;
	/**
	 * Modification time of the archive file when it was opened; getLastModified reports it for
	 * implied directories that have no source item.
	 */
	public final long archiveTime;
	
	public final FilePath archiveFile;
	
	/**
	 * Set once under the write lock, so a second closeWith returns at once instead of rewriting
	 * and closing again.
	 */
	public volatile boolean closed = false;
	public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
	/**
	 * Entries that received a local copy through a stream, descriptor or extraction; getState
	 * scans them to decide whether the archive changed.
	 */
	public final Set<ArchiveEntry> dirtyEntries = Collections.synchronizedSet(new HashSet<ArchiveEntry>());
	/**
	 * A single thread, so on-demand extractions started by openInputStream run one at a time in
	 * submission order.
	 */
	public final ExecutorService executor;
	
	/**
	 * Maps each stored path to its original item as indexed; rewriteArchive counts any key that is
	 * no longer in the tree as deleted. It is cleared on close.
	 */
	public HashMap<String, ArchiveItem> entryMap;
	public ArchiveEntry root;
	
	/**
	 * On any failure after the archive is opened, the catch block closes it and rethrows the
	 * original exception, so a half-built instance never keeps the native archive open.
	 */
	public ArchiveFileSystem(ArchiveFormat format, FilePath archiveFile, app.vfs.ArchiveItem tempDir, ProgressReporter progress, LazyName password, Charset charset)
		throws IOException
	{
		executor = Executors.newSingleThreadExecutor();
		this.archiveFile = archiveFile;
		this.tempDir = tempDir;
		this.archiveTime = archiveFile.lastModified();
		InArchive opened = null;
		// load metadata
		try
		{
			String ps = archiveFile.name.toLowerCase();
			ArchiveOpenCallback callback;
			boolean encrypted;
			// Names ending in .7z.001 or .zip.001 are opened as multi-volume input through
			// MultiInStream, and the encrypted flag is set without checking, which makes such
			// archives read-only below.
			if (ps.endsWith(".7z.001") ||
				ps.endsWith(".zip.001"))
			{
				callback = new ArchiveOpenCallback(archiveFile, password, progress);
				encrypted = true;
				opened = new InArchive(format, new MultiInStream(callback), callback);
			} else
			{
				callback = new ArchiveOpenCallback(archiveFile, password, progress);
				// A single file is opened as a descriptor stream, and encryption is asked of the
				// opened archive.
				opened = new InArchive(format, FileDescriptors.openInStream(archiveFile, progress), callback);
				encrypted = opened.isEncrypted();
			}
			archive = opened;
			
			// select encoding
			if (charset == null)
				ArgConverter.detectCharset(archive);
			else
				archive.charset = charset;
			
			// The charset is settled before checkOpen and before indexArchive reads any item path.
			archive.checkOpen();
			
			final InArchive a = this.archive;
			final Charset cs = a.charset;
			// A null charset is reported under the UTF-8 name.
			final String encoding = (cs == null ? StandardCharsets.UTF_8 : cs).name();
			// Any one true condition makes the whole filesystem read-only: createFile, mkdirs,
			// openOutputStream and openDescriptor then throw, move and delete return false, and
			// closeWith skips rewriting.
			boolean readOnly =
				encrypted ||
				archiveFile.isReadOnly() ||
				archiveFile.isProtected() ||
				!(J7zip.isCreateSupported(a.format.nativeId)) ||
				a.isReadOnly();
			
			this.state = new EncodingSetting(this, encoding, readOnly, a.format, tempDir);
			state.password = password;
			
			// If the temp directory is already closed this throws, which reaches the catch below
			// and closes the archive.
			indexArchive(tempDir);
		} catch (Exception e)
		{
			IoUtils.closeQuietly(opened);
			throw e;
		}
	}
	
	/**
	 * Flattens the tree depth-first. Files are always added; directories only when they have a
	 * source, so directories implied by deeper paths are skipped while their children are still
	 * visited. Directories made by mkdirs carry a VirtualEntry source and are included.
	 */
	public static void collectEntries(ArchiveEntry entry, ArrayList<ArchiveEntry> out)
	{
		if (entry.isDirectory())
		{
			if (entry.source != null)
				out.add(entry);
			for(ArchiveEntry child: entry.children.values())
				collectEntries(child, out);
		} else
		{
			out.add(entry);
		}
	}
	
	/**
	 * Returns a new empty sibling named ".temp-<number><archive name>", e.g. ".temp-12345a.zip"
	 * for "a.zip", drawing random numbers until the name is unused.
	 */
	public static FilePath createTempFile(FilePath archiveFile)
		throws IOException
	{
		Random rnd = new Random();
		FilePath parent = archiveFile.parent;
		FilePath tmp = archiveFile;
		// The loop starts from the archive's own path, so a random name is drawn whenever the
		// archive exists.
		while (tmp.exists())
		{
			int r = rnd.nextInt();
			// Math.abs(Integer.MIN_VALUE) stays negative, so that one value is mapped to 0 to keep
			// the name free of a minus sign.
			tmp = parent.child(".temp-"+(r == Integer.MIN_VALUE ? 0 : Math.abs(r))+archiveFile.name);
		}
		// touch
		DataSource tmpv = FileSystemRegistry.resolve(tmp);
		// Creating the file at once reserves the name before the archive is written into it.
		tmpv.fileAccess.createNewFile(tmpv.path, tmp);
		return tmp;
	}
	
	/** lock filesystem for writing before call */
	public final synchronized void rewriteArchive(ProgressListener progress)
		throws IOException
	{
		// Caller must already hold the write lock; this method is also synchronized against
		// indexArchive and createEntry, so the entry tree and entryMap are not swapped
		// mid-rewrite.
		final HashMap<String, ArchiveItem> old = entryMap;
		final ArchiveEntry root = this.root;
		ArrayList<ArchiveEntry> entries = new ArrayList<>();
		// The flattened list includes new items backed by VirtualEntry sources, which have no
		// entry in old.
		collectEntries(root, entries);
		
		// updated is keyed by each item's original index; added is keyed by new indices that start
		// after the old item count.
		SparseArray<ArchiveEntry> updated = new SparseArray<>();
		SparseArray<ArchiveEntry> added = new SparseArray<>();
		HashMap<String,ArchiveEntry> all = new HashMap<>(entries.size());
		
		InArchive archive = this.archive;
		Charset cs = archive.charset;
		// Recoding applies only when archive.zipFormat is set and the chosen charset is not UTF-8; a null
		// charset counts as UTF-8.
		boolean recode = archive.zipFormat &&
			(cs == null ? StandardCharsets.UTF_8 : cs) != StandardCharsets.UTF_8;
		
		// Example: an archive indexed with 10 paths plus two new files gives added keys 10 and 11.
		int k = old.size();
		for(ArchiveEntry entry: entries)
		{
			// ignore virtual entries
			final ArchiveItem src = entry.source;
			if (src == null) continue;
			
			// The key is the item's own path, while move only changes the entry's name, so a
			// renamed entry is still found in old but its entry path no longer matches that key.
			final String name = src.getPath();
			all.put(name, entry);
			if (old.containsKey(name))
			{
				// renamed, modified or re-encoded items are written again
				if (!entry.getPath().equals(name) || ArchiveEntry.isModified(entry) || recode)
					updated.append(entry.source.getIndex(), entry);
			} else
			{
				added.append(k, entry);
				k++;
			}
		}
		
		// inefficient subset
		int[] deleted = new int[16];
		int deletecount = 0;
		for(Map.Entry<String, ArchiveItem> e: old.entrySet())
		{
			// An original path that is absent from the current tree means the item was deleted,
			// e.g. through delete.
			if (!all.containsKey(e.getKey()))
			{
				int index = e.getValue().getIndex();
				int newlen = deletecount + 1;
				if (newlen > deleted.length)
				{
					int[] tmp = new int[deleted.length*2];
					System.arraycopy(deleted, 0, tmp, 0, deletecount);
					deleted = tmp;
				}
				deleted[deletecount] = index;
				deletecount = newlen;
			}
		}
		
		FilePath tmpFile = createTempFile(archiveFile);
		// The new archive holds exactly the source-backed entries, so their count is the item
		// count passed to the writer.
		int newPropCount = all.size();
		ArchiveUpdateCallback updater = null;
		try
		{
			final OutArchive w = archive.createOutArchive();
			try
			{
				w.setNumThreads(Runtime.getRuntime().availableProcessors()/2);
				((HashMap) w.properties).put("x", 3);

				// The array is trimmed to deletecount when it has spare slots; only when it is
				// exactly full is it passed as is.
				if (deleted.length != deletecount)
					updater = new ArchiveUpdateCallback(progress, w, updated, added, Arrays.copyOf(deleted, deletecount), newPropCount);
				else
					updater = new ArchiveUpdateCallback(progress, w, updated, added, deleted, newPropCount);
				w.updateItems(FileDescriptors.openOutStream(tmpFile), newPropCount, updater);
			} finally
			{
				w.close();
			}
		} catch (Exception e)
		{
			// A zero result is changed to 4 so the finally block treats the run as failed and
			// deletes the temp file; the original exception is replaced by an IOException naming
			// the archive, format and item count.
			if (updater != null && updater.operationResult == 0)
				updater.setOperationResult(4);
			throw new IOException(String.format(
				"%s: Error creating '%s' archive with %d items.",
				archiveFile.name, archive.format, newPropCount));
		} finally
		{
			if (progress != null)
				progress.end();
			// The temp file takes the archive's place only when an updater exists and its result
			// is still 0; a backup is requested only when createBackup is set and the archive is
			// local.
			if (updater != null && updater.operationResult == 0)
			{
				com.bumptech.glide.d_2.replaceFileWithBackup(tmpFile, archiveFile, state.createBackup && archiveFile.isLocal());
			} else
			{
				// delete temp file
				tmpFile.delete();
			}
		}
	}
	
	/**
	 * Runs entirely under the write lock, which rewriteArchive requires. Even when the rewrite
	 * throws, the finally block closes the archive and temp dir and clears both maps, and the
	 * exception still propagates.
	 */
	@Override
	public final void closeWith(ProgressListener progress) throws IOException
	{
		final ReadWriteLock lock = this.lock;
		lock.writeLock().lock();
		try
		{
			if (closed) return;
			closed = true;
			Log.v("VFSLog", "Closing zip filesystem "+archiveFile);
			try
			{
				if (!state.readOnly && !state.discarded)
				{
					// isModified goes through getState, so changed local copies in dirtyEntries
					// count as changes here.
					if (isModified())
						rewriteArchive(progress);
				}
			} finally
			{
				IoUtils.closeQuietly(archive);
				IoUtils.closeQuietly(tempDir);
				entryMap.clear();
				dirtyEntries.clear();
			}
		} finally
		{
			lock.writeLock().unlock();
		}
	}
	
	/**
	 * Builds a fresh tree from every item index. When a path is already in the tree, addEntry
	 * returns the existing node, so the node keeps its first source and later items with the same
	 * path are not recorded. root and entryMap are replaced only after the loop, so a failing item
	 * leaves the previous tree in place.
	 */
	public final synchronized void indexArchive(app.vfs.ArchiveItem tempDir)
		throws IOException
	{
		final ArchiveEntry rootEntry = new ArchiveEntry(null, new HashMap<>(), "", null);
		final HashMap<String, ArchiveItem> items = new HashMap<>();
		
		final InArchive arch = archive;
		final int c = arch.getNumberOfItems();
		for(int i=0;i<c;i++)
		{
			ArchiveItemImpl impl = new ArchiveItemImpl(arch, i);
			ArchiveItem item = impl;
			if (impl.getPath() == null)
			{
				// an unnamed payload takes the archive's name without extension
				String baseName = archiveFile.name;
				// Example: "data.gz" gives "data"; a name without a dot is used whole.
				int dot = baseName.lastIndexOf('.');
				if (dot != -1)
					baseName = baseName.substring(0, dot);
				item = new WrappedEntry(baseName, impl);
			}
			ArchiveEntry entry = addEntry(rootEntry, item);
			if (entry != null)
			{
				ArchiveItem source = entry.source;
				if (source != null)
					items.put(source.getPath(), entry.source);
			}
		}
		
		root = rootEntry;
		entryMap = items;
		
		String name = archiveFile.getPath();
		// This check runs after root and entryMap were already replaced, so a closed temp
		// directory still leaves the new tree installed.
		if (!((AtomicBoolean) tempDir.state).get()) throw new IOException("Temp directory closed");
		Log.v("VFSLog", String.format("Created archive filesystem for file %s in temp dir %s", name, tempDir.target));
	}
	
	/**
	 * Splits the path and walks or creates nodes. Intermediate nodes are directories with a null
	 * source; only the last component receives the item, and files get a null children map. For
	 * "a/b/c.txt" on an empty root it creates a and b as implied directories and c.txt as a file.
	 * A path that runs into a file stops there and returns that file node; an empty path returns
	 * null.
	 */
	public static ArchiveEntry addEntry(ArchiveEntry root, ArchiveItem item)
		throws J7zipException
	{
		Iterator<String> c = ArgConverter.splitPath(item.getPath()).iterator();
		ArchiveEntry last = root;
		while(c.hasNext())
		{
			String name = c.next();
			Map<String, ArchiveEntry> children = last.children;
			if (children == null) break;
			ArchiveEntry child = children.get(name);
			if (child == null)
			{
				if (c.hasNext())
					child = new ArchiveEntry(last, new HashMap<String, ArchiveEntry>(), name, null);
				else if (item.isDirectory())
					child = new ArchiveEntry(last, new HashMap<String, ArchiveEntry>(), name, item);
				else
					child = new ArchiveEntry(last, null, name, item);
				children.put(name, child);
			}
			last = child;
		}
		return last != root ? last : null;
	}
	
	/**
	 * Both commit and canonicalize leave paths untouched: commit reports false and canonicalize
	 * returns its argument.
	 */
	@Override
	public final boolean commit(FilePath unnormalizedPath, FilePath filePath)
	{
		return false;
	}

	@Override
	public final FilePath canonicalize(FilePath unnormalizedPath)
	{
		return unnormalizedPath;
	}

	@Override
	public final InputStream openRead(FilePath unnormalizedPath, FilePath filePath)
		throws IOException
	{
		return openInputStream(unnormalizedPath, filePath);
	}

	/**
	 * Returns null for other formats, unknown paths, implied directories, or when the mode can't
	 * be read; the emulated stat fills only the mode, with -1 owner ids and zeros elsewhere.
	 */
	@Override
	public final StructStat stat(FilePath unnormalizedPath, FilePath filePath)
	{
		// only TAR entries are emulated
		if (archive.format == ArchiveFormat.TAR)
		{
			final ArchiveEntry entry = root.findEntry(unnormalizedPath, filePath);
			if (entry != null)
			{
				// emulate
				final ArchiveItem source = entry.source;
				if (source != null)
				{
					try
					{
						return new StructStat(
							0L,
							0L,
							source.getMode()/*type*/,
							0L,
							-1 /* <=> nobody*/,
							-1 /* <=> nobody*/,
							0L, 0L, 0L, 0L,
							0L, 0L, 0L);
					} catch (IOException e)
					{
						return null;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns false when the path already exists, because createEntry then yields null. The new
	 * entry is not added to dirtyEntries, since createEntry has already set the modified flag.
	 */
	@Override
	public final boolean createFile(FilePath unnormalizedPath, FilePath filePath)
		throws IOException
	{
		if (state.readOnly)
			throw new IOException("Readonly "+filePath.getPath());
		ArchiveEntry entry = createEntry(unnormalizedPath, filePath, false);
		if (entry != null)
		{
			// back the new entry with an empty local file
			synchronized(entry)
			{
				File dir = createLocalFile(entry.source.getPath());
				entry.setFile(dir, dir.lastModified());
			}
		}
		return entry != null;
	}
	
	@Override
	public final boolean createNewFile(FilePath unnormalizedPath, FilePath filePath)
		throws IOException
	{
		return createFile(unnormalizedPath, filePath);
	}

	/**
	 * Extracts a single file straight into a local, writable destination, and only when that
	 * destination's stream is a FileOutputStream. It returns false for a destination in this same
	 * filesystem, for directories, and for new items whose index is -1.
	 */
	@Override
	public final boolean copyTo(FilePath unsrc, FilePath src, FilePath dest, EditorView listener)
		throws IOException
	{
		if (this == FileSystemRegistry.resolve(dest).fileAccess)
			return false;
		if (dest.isLocal() &&
			!dest.isReadOnly())
		{
			ArchiveEntry entry = root.findEntry(unsrc, src);
			if (entry == null)
				throw new FileNotFoundException(src.getPath());
			
			ArchiveItem item = entry.source;
			if (!entry.isDirectory() && item.getIndex() != -1)
			{
				OutputStream out = dest.openOutputStream();
				try
				{
					// extract directly into the destination descriptor
					if (out instanceof FileOutputStream)
					{
						// The duplicated descriptor is detached and handed to the native stream,
						// so closing out in the finally block does not close the descriptor used
						// for extraction.
						ParcelFileDescriptor dup = ParcelFileDescriptor.dup(((FileOutputStream) out).getFD());
						final int fd = dup.detachFd();
						ExtractCallback cb = new ExtractCallback(state, item, new FileOutSeqStream(fd),
																 new PieceCallback(src, listener));
						archive.extract(new int[] { item.getIndex() }, false, cb);
						return true;
					}
				} finally
				{
					if (out != null) out.close();
				}
			}
		}
		return false;
	}

	/**
	 * Renames only within the same parent and only to a different name; moving to another
	 * directory returns false. Clearing cachedPath makes the entry's path be worked out again from
	 * the new name, which rewriteArchive then sees as a rename.
	 */
	@Override
	public final boolean move(FilePath unsrc, FilePath src, FilePath dest)
	{
		if (!state.readOnly &&
			src.parent.isSame(dest.parent))
		{
			// начинаем двигать!
			final ArchiveEntry srcParent = root.findEntry(unsrc, src.parent);
			if (srcParent != null && !src.name.equals(dest.name))
			{
				Map<String, ArchiveEntry> children = srcParent.children;
				synchronized (srcParent)
				{
					ArchiveEntry entry = children.remove(src.name);
					if (entry != null)
					{
						state.modified = true;
						entry.name = dest.name;
						entry.cachedPath = null;
						children.put(entry.name, entry);
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Implied directories and items whose flag can't be read report false.
	 */
	@Override
	public final boolean isEncrypted(FilePath unnormalizedPath, FilePath filePath)
	{
		ArchiveEntry entry = root.findEntry(unnormalizedPath, filePath);
		if (entry != null)
			try
			{
				ArchiveItem item = entry.source;
				return item != null && item.isEncrypted();
			} catch (IOException e)
			{
				return false;
			}
		return false;
	}

	@Override
	public final long getSize(FilePath unnormalizedPath, FilePath filePath)
	{
		// A local copy's length takes precedence over the stored size, so edits show up before the
		// archive is rewritten; implied directories report 0.
		ArchiveEntry entry = root.findEntry(unnormalizedPath, filePath);
		if (entry != null)
		{
			final File local = entry.file;
			try
			{
				return local != null ?
					local.length() :
					entry.source != null ?
					entry.source.getSize() :
					0L;
			} catch (IOException e)
			{
				return 0L;
			}
		} else return 0L;
	}

	@Override
	public final long getLastModified(FilePath unnormalizedPath, FilePath filePath)
	{
		ArchiveEntry entry = root.findEntry(unnormalizedPath, filePath);
		if (entry != null)
		{
			final File local = entry.file;
			try
			{
				return local != null ?
					local.lastModified() :
					entry.source == null ? // virtual entry
					archiveTime :
					entry.source.getLastModified();
			} catch (IOException e)
			{
				return 0L;
			}
		} else return 0L;
	}

	/**
	 * Times, owners and permissions can't be changed here; setLastModified, chown and chmod all
	 * return false.
	 */
	@Override
	public final boolean setLastModified(FilePath unnormalizedPath, FilePath filePath, long time)
	{
		return false;
	}

	@Override
	public final boolean chown(FilePath unnormalizedPath, int uid, int gid)
	{
		return false;
	}

	@Override
	public final boolean chmod(FilePath unnormalizedPath, FilePath filePath, int permissions)
	{
		return false;
	}

	@Override
	public final int countChildren(FilePath unnormalizedPath, FilePath filePath, boolean showHidden)
	{
		// Files have a null children map, so they report -1, like unknown paths.
		ArchiveEntry entry = root.findEntry(unnormalizedPath, filePath);
		// return approximate count of files, or -1 if failed
		if (entry != null)
		{
			final Map<String, ArchiveEntry> children = entry.children;
			return children != null ? children.size() : -1;
		}
		return -1;
	}

	@Override
	public final boolean mkdirs(FilePath unnormalizedPath, FilePath filePath)
		throws IOException
	{
		if (state.readOnly)
			throw new IOException("Readonly "+filePath.getPath());
		return createEntry(unnormalizedPath, filePath, true) != null;
	}

	@Override
	public final boolean isFile(FilePath unnormalizedPath, FilePath filePath)
	{
		ArchiveEntry entry = root.findEntry(unnormalizedPath, filePath);
		return entry != null && !entry.isDirectory();
	}
	
	@Override
	public final boolean exists(FilePath unnormalizedPath, FilePath filePath)
	{
		return root.findEntry(unnormalizedPath, filePath) != null;
	}
	
	@Override
	public final boolean isDirectory(FilePath unnormalizedPath, FilePath filePath)
	{
		ArchiveEntry entry = root.findEntry(unnormalizedPath, filePath);
		return entry != null && entry.isDirectory();
	}

	@Override
	public final String readSymlink(FilePath unnormalizedPath, FilePath filePath)
	{
		ArchiveEntry entry = root.findEntry(unnormalizedPath, filePath);
		try
		{
			return entry != null && entry.source != null ?
				entry.source.getLinkTarget() :
				null;
		} catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Reports the read-only status rather than anything about the given path.
	 */
	@Override
	public final boolean isSpecial(FilePath unnormalizedPath, FilePath filePath)
	{
		return state.readOnly;
	}
	
	@Override
	public final ParcelFileDescriptor openDescriptor(FilePath unusedNameInArchive, FilePath fullPath, String mode)
			throws IOException
	{
		// Any mode that contains 'r', including "rw", returns null, so descriptors are handed out
		// only for write modes without 'r'.
		int position = mode.indexOf('r');
		if (position != -1)
			return null;
		if (state.readOnly)
			throw new IOException("Readonly: "+archiveFile.getPath());
		ArchiveEntry entry = root.findEntry(unusedNameInArchive, fullPath);
		if (entry == null)
			throw new FileNotFoundException(fullPath.getPath());
		File local = entry.file;
		if (local != null)
			return ParcelFileDescriptor.open(local, ParcelFileDescriptor.parseMode(mode));
		synchronized(entry)
		{
			local = entry.file;
			if (local == null)
			{
				// A new local copy starts empty and is not extracted first, so the item's stored
				// contents are not in it. The check is repeated under the entry's lock so two
				// callers don't both create it.
				local = createLocalFile(fullPath.relativeTo(unusedNameInArchive));
				entry.setFile(local, 0L);
				// track the entry for modification checks
				dirtyEntries.add(entry);
				return ParcelFileDescriptor.open(local, ParcelFileDescriptor.parseMode(mode));
			} else return ParcelFileDescriptor.open(local, ParcelFileDescriptor.parseMode(mode));
		}
	}

	@Override
	public final int getFlags(FilePath unnormalizedPath, FilePath filePath)
	{
		// The value depends only on whether the format is TAR.
		InArchive a = archive;
		return a != null && a.format == ArchiveFormat.TAR ?
			17 :
			16;
	}

	@Override
	public final void close()
		throws IOException
	{
		closeWith(null);
	}

	/**
	 * Serves an existing local copy, or else returns the read end of a pipe whose write end is
	 * filled by an ArchiveUpdateTask on the single executor thread. New items with index -1 and no
	 * local file throw.
	 */
	@Override
	public final InputStream openInputStream(FilePath unusedNameInArchive, FilePath fullPath)
		throws IOException
	{
		final ArchiveEntry entry = root.findEntry(unusedNameInArchive, fullPath);
		if (entry == null) throw new FileNotFoundException(fullPath.getPath());

		if (entry.isDirectory())
			throw new IOException("Can't get archive directory!");

		File local = entry.file;
		if (local != null && local.exists())
			return new FileInputStream(local);

		synchronized(entry)
		{
			local = entry.file;
			// Checked again under the lock, because another thread may have created the local copy
			// after the first check.
			if (local != null && local.exists()) return new FileInputStream(local);

			int index = entry.source.getIndex();
			if (index != -1)
			{
				final ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createReliablePipe();
				final ParcelFileDescriptor.AutoCloseInputStream pipeIn =
					new ParcelFileDescriptor.AutoCloseInputStream(pipe[0]);
				final RefFileOutSeqStream pipeOut = new RefFileOutSeqStream(pipe[1]);
				// extract on demand and feed fd to caller
				executor.execute(new ArchiveUpdateTask(this, pipeOut, entry, index));
				return pipeIn;
			} else throw new IOException("Can't read archive item: "+entry.name);
		}
	}

	/**
	 * A missing path is created first. The returned FileOutputStream truncates the local copy, and
	 * a first write starts from an empty file rather than from the stored contents.
	 */
	@Override
	public final OutputStream openOutputStream(FilePath unusedNameInArchive, FilePath fullPath)
		throws IOException
	{
		if (state.readOnly)
			throw new IOException("Readonly "+fullPath.getPath());
		ArchiveEntry entry = root.findEntry(unusedNameInArchive, fullPath);
		if (entry == null)
		{
			entry = createEntry(unusedNameInArchive, fullPath, false);
			if (entry == null)
				throw new FileNotFoundException(fullPath.getPath());
		}

		File local = entry.file;
		if (local != null)
			return new FileOutputStream(local);
		synchronized(entry)
		{
			local = entry.file;
			if (local == null)
			{
				local = createLocalFile(fullPath.relativeTo(unusedNameInArchive));
				entry.setFile(local, 0L);
				dirtyEntries.add(entry);
				return new FileOutputStream(local);
			} else
			{
				return new FileOutputStream(local);
			}
		}
	}
	
	/**
	 * Extracts the item into the temp directory once and reuses that copy afterwards. The copy is
	 * stored with its modification time from right after extraction and added to dirtyEntries. The
	 * listener is ended even when extraction fails.
	 */
	@Override
	public final File getLocalFile(FilePath unusedNameInArchive, FilePath fullPath, ProgressListener listener)
		throws IOException
	{
		ArchiveEntry entry = root.findEntry(unusedNameInArchive, fullPath);
		if (entry == null)
			throw new FileNotFoundException(fullPath.getPath());

		if (entry.isDirectory())
			throw new IOException("Can't get archive directory!");

		File local = entry.file;
		if (local != null && local.exists())
			return local;

		synchronized(entry)
		{
			local = entry.file;
			if (local != null && local.exists())
				return local;
			else
			{
				local = createLocalFile(fullPath.relativeTo(unusedNameInArchive));

				int index = entry.source.getIndex();
				if (index == -1)
					throw new IOException("Can't get archive item: "+entry.name);
				try
				{
					FileOutSeqStream feed = new FileOutSeqStream(
						ParcelFileDescriptor.open(local, ParcelFileDescriptor.MODE_WRITE_ONLY
							| ParcelFileDescriptor.MODE_CREATE
							| ParcelFileDescriptor.MODE_TRUNCATE).detachFd());
					ExtractCallback callback = new ExtractCallback(state, entry.source,
																   feed, listener);
					archive.extract(new int[]{ index }, false, callback);
					entry.setFile(local, local.lastModified());
					// track the entry for modification checks
					dirtyEntries.add(entry);
				} finally
				{
					if (listener != null)
						listener.end();
				}
				return local;
			}
		}
	}
	
	@Override
	public final Object getCookie(FilePath unusedNameInArchive, FilePath fullPath)
	{
		// The cookie is the shared settings object, with its modified flag brought up to date by
		// getState.
		return getState();
	}
	
	// map archive to plain filename
	public final File createLocalFile(String name)
		throws IOException
	{
		// Rejects any path segment equal to "..", split on '/' or '\\': "a/../b" is rejected,
		// while "a..b" is allowed. An existing file is kept, not truncated.
		if (hasParentReference(name))
			throw new IOException("Invalid archive item path: "+name);
		File out = tempDir.resolve(name);
		// ensure exists
		out.getParentFile().mkdirs();
		out.createNewFile();
		return out;
	}
	
	private static boolean hasParentReference(String name)
	{
		// A null name counts as having no parent reference.
		if (name == null) return false;
		for (String part : name.split("[/\\\\]"))
		{
			if (part.equals(".."))
				return true;
		}
		return false;
	}
	
	/**
	 * Returns null when the path already exists; otherwise it adds a VirtualEntry at the path
	 * relative to parent and marks the archive modified. It is synchronized with indexArchive and
	 * rewriteArchive.
	 */
	public final synchronized ArchiveEntry createEntry(FilePath parent, FilePath child, boolean file)
		throws J7zipException
	{
		if (root.findEntry(parent, child) != null)
			return null;
		final ArchiveEntry entry = addEntry(root, new VirtualEntry(child.relativeTo(parent), file));
		if (entry != null)
			state.modified = true;
		return entry;
	}
	
	/**
	 * Once modified is true it stays true, so later calls skip the scan; read-only archives are
	 * never scanned.
	 */
	public final StorageHandle getState()
	{
		final EncodingSetting state = this.state;
		if (state.readOnly ||
			state.modified)
			return state;
		
		// any changed local copy marks the archive as modified
		for(ArchiveEntry entry: dirtyEntries)
		{
			if (ArchiveEntry.isModified(entry))
			{
				state.modified = true;
				break;
			}
		}
		return state;
	}
	
	@Override
	public final boolean isModified()
	{
		// A read-only archive always reports false, whatever the flag holds.
		return !state.readOnly && ((ArchiveOptions) getState()).modified;
	}

	/**
	 * Refuses the root itself, directories that still have children, and read-only archives. The
	 * local file reference is cleared so later size and time lookups no longer see it.
	 */
	@Override
	public final boolean delete(FilePath unusedNameInArchive, FilePath fullPath)
	{
		if (!unusedNameInArchive.isSame(fullPath) && !state.readOnly)
		{
			FilePath parent = fullPath.parent;
			ArchiveEntry entryParent = root.findEntry(unusedNameInArchive, parent);
			if (entryParent != null)
			{
				String name = fullPath.name;
				ArchiveEntry entry = entryParent.children.get(name);
				if (entry != null && (entry.children == null || entry.children.isEmpty()))
				{
					Map<String, ArchiveEntry> children = entryParent.children;
					synchronized (entryParent)
					{
						if (children.remove(name) != null)
						{
							state.modified = true;
							entry.setFile(null, 0L);
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns names in the order of the children map; unknown paths and files give an empty list.
	 */
	@Override
	public final List listDirectory(FilePath unusedNameInArchive, FilePath fullPath)
	{
		final ArchiveEntry entry = root.findEntry(unusedNameInArchive, fullPath);
		if (entry == null) return Collections.EMPTY_LIST;
		final Map<String, ArchiveEntry> children = entry.children;
		if (children == null)
			return Collections.EMPTY_LIST;
		Collection<ArchiveEntry> values = children.values();
		ArrayList<String> out = new ArrayList<>(values.size());
		for(ArchiveEntry child: values)
		{
			out.add(child.name);
		}
		return out;
	}
}
