/*
 * Exposes a WebDAV server as a FileAccess. Each path becomes a URL under baseUrl, and operations
 * become HTTP requests sent through one authenticated client. Resource metadata from lookups and
 * listings is kept in an LRU cache keyed by FilePath, and the type, size and date queries read
 * that cache first. Files downloaded for local use are tracked in openFiles. Reads and writes
 * prefer those local copies, and commit uploads a modified copy and then deletes it. The delete,
 * copyFrom and copyOnServer methods also consult or clear the same map.
 */
package webdav;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import app.fileaccess.FileAccess;

import com.burgstaller.okhttp.digest.Credentials;

import com.burgstaller.okhttp.AuthenticationCacheInterceptor;
import com.burgstaller.okhttp.CachingAuthenticatorDecorator;
import com.burgstaller.okhttp.DispatchingAuthenticator;

import com.burgstaller.okhttp.basic.BasicAuthenticator;

import okhttp3.internal.Util;

import app.util.LruCache2;

import app.photo.ImageAdapterHost;

import com.burgstaller.okhttp.digest.DigestAuthenticator;

import fmtool.system.StructStat;

import app.vfs.ArchiveItem;
import app.vfs.FilePath;
import app.vfs.FileSystemRegistry;
import app.vfs.IoUtils;
import app.vfs.ProgressListener;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import http.Headers;
import http.ProgressBody;
import okhttp3.RequestBody;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import app.storage.LocalFileEntry;

import binding.BindingErrorMessages;

import com.thegrizzlylabs.sardine.DavResource;

import app.ui.util.ArgConverter;

import app.archive2.ProgressWriter;
import transfer.RequestBuilder;
import app.archive2.EditorView;

import app.smb.CacheOutputStream;

public final class WebDavFileSystem implements FileAccess {
	public final ArchiveItem localCache;
	public final String baseUrl;
	public final ImageAdapterHost client;
	public final LruCache2 cache = new LruCache2(500);
	/**
	 * Maps FilePath to LocalFileEntry for files that have a local copy. Code synchronizes on this
	 * map, though the open methods and copyOnServer first read it without the lock.
	 */
	public final HashMap openFiles = new HashMap();

	/**
	 * Adds a trailing slash to url when it is missing, so toRemoteUrl can append relative paths
	 * directly. The dispatcher picks the digest or basic authenticator by the server's challenge
	 * scheme; both use the same credentials. The caching decorator and the interceptor share
	 * authCache, so the authenticator chosen for a host can be applied to later requests up front.
	 * The final exists call reaches the server once; its result is ignored, but an IOException
	 * from it escapes the constructor.
	 */
	public WebDavFileSystem(String url, String username, String password, ArchiveItem localCache) throws IOException {
		String baseUrl1 = url;
		if (!baseUrl1.endsWith("/"))
			baseUrl1 = baseUrl1.concat("/");
		this.baseUrl = baseUrl1;
		this.localCache = localCache;
		final ImageAdapterHost client = new ImageAdapterHost();
		client.target = new OkHttpClient();
		final OkHttpClient.Builder builder2 = ((OkHttpClient) client.target).newBuilder();
		final ConcurrentHashMap authCache = new ConcurrentHashMap();
		Credentials credentials = new Credentials(null, null);
		credentials.setUserName(username);
		credentials.setPassword(password);
		final BasicAuthenticator authSchemeProvider = new BasicAuthenticator(credentials);
		final DigestAuthenticator digestScheme = new DigestAuthenticator(credentials);
		
		final DispatchingAuthenticator.Builder REGISTERED_AUTH_SCHEMES = new DispatchingAuthenticator.Builder();
		REGISTERED_AUTH_SCHEMES.with("digest".toLowerCase(Locale.getDefault()), digestScheme);
		REGISTERED_AUTH_SCHEMES.with("basic".toLowerCase(Locale.getDefault()), authSchemeProvider);
		
		final DispatchingAuthenticator authSchemeRegistry = REGISTERED_AUTH_SCHEMES.build();
		final CachingAuthenticatorDecorator auth = new CachingAuthenticatorDecorator(authSchemeRegistry, authCache);
		builder2.authenticator(auth);
		final AuthenticationCacheInterceptor ai = new AuthenticationCacheInterceptor(authCache);
		builder2.interceptors().add(ai);
		client.target = builder2.build();
		this.client = client;
		client.exists(baseUrl1);
	}

	/**
	 * Encodes the path relative to root, leaving '/' unescaped, and appends it to baseUrl. For
	 * example, a b/c.txt becomes a%20b/c.txt.
	 */
	public String toRemoteUrl(FilePath root, FilePath path) {
		String p = path.getRelativePath(root);
		return baseUrl + Uri.encode(p, "/");
	}

	/**
	 * Returns the local copy already in openFiles, or downloads the remote file into localCache
	 * under its relative path. The listener's total is the content length from lookup, or 0 when
	 * that is unknown, and end is called even when the download fails. The entry is registered
	 * only after the whole copy succeeds, so a failed download leaves no openFiles entry.
	 */
	@Override
	public File getLocalFile(FilePath root, FilePath path, ProgressListener listener) throws IOException {
		if (root.isSame(path))
			throw new FileNotFoundException(BindingErrorMessages.appendPath(path, root, new StringBuilder("File not found ")));
		synchronized (openFiles) {
			LocalFileEntry e = (LocalFileEntry) openFiles.get(path);
			if (e != null)
				return e.file;
		}
		String relPath = path.getRelativePath(root);
		File f = localCache.resolve(relPath);
		f.getParentFile().mkdirs();
		f.createNewFile();
		try {
			try (FileOutputStream os = new FileOutputStream(f);
					InputStream stream = client.openStream(toRemoteUrl(root, path), Collections.EMPTY_MAP)) {
				DavResource fi = lookup(root, path);
				if (listener != null)
					listener.setTotal(fi != null ? fi.getContentLength().longValue() : 0L);
				IoUtils.copy(stream, new ProgressWriter(os, listener, 2));
				synchronized (openFiles) {
					openFiles.put(path, new LocalFileEntry(f));
				}
			}
		} finally {
			if (listener != null)
				listener.end();
		}
		return f;
	}

	/**
	 * Returns cached metadata, or lists the path itself on the server and caches the first
	 * resource returned. Network errors and empty listings yield null. Null is not cached, so a
	 * later call retries the request.
	 */
	public DavResource lookup(FilePath root, FilePath path) {
		DavResource fi = (DavResource) cache.get(path);
		if (fi == null) {
			try {
				List<DavResource> list = client.listResources(0, toRemoteUrl(root, path));
				if (list != null && list.size() != 0) {
					fi = (DavResource) list.get(0);
					cache.put(path, fi);
				}
			} catch (IOException ignored) {
			}
		}
		return fi;
	}

	/**
	 * Returns false for a directory destination. Otherwise it sends a PUT to the remote URL of
	 * source, with a ProgressBody holding a TransferGuard on destination and no headers.
	 * Afterwards any local copy of source is dropped from openFiles and its file is deleted.
	 */
	@Override
	public boolean copyFrom(FilePath root, FilePath source, FilePath destination, EditorView listener) throws IOException {
		if (destination.isDirectory())
			return false;
		String url = toRemoteUrl(root, source);
		TransferGuard guard = new TransferGuard(destination, listener);
		ProgressBody body = new ProgressBody(null, guard, 1);
		// empty header set
		ArrayList names = new ArrayList(20);
		String[] headerValues = (String[]) names.toArray(new String[names.size()]);
		RequestBuilder builder = new RequestBuilder(3);
		builder.url(url);
		builder.method("PUT", body);
		Headers headers = new Headers(0);
		Collections.addAll(headers.namesAndValues, headerValues);
		builder.headers = headers;
		client.executeRequest(builder.build());
		synchronized (openFiles) {
			LocalFileEntry e = (LocalFileEntry) openFiles.remove(source);
			if (e != null)
				e.file.delete();
		}
		return true;
	}

	/**
	 * Creates an empty remote file with a PUT of a zero-length body. The root cannot be created,
	 * so it returns false.
	 */
	@Override
	public boolean createFile(FilePath root, FilePath path) throws IOException {
		if (root.isSame(path))
			return false;
		String url = toRemoteUrl(root, path);
		byte[] bytes = new byte[0];
		RequestBody body = com.bumptech.glide.d_2.m(null, bytes);
		// empty header set
		ArrayList names = new ArrayList(20);
		String[] headerValues = (String[]) names.toArray(new String[names.size()]);
		RequestBuilder builder = new RequestBuilder(3);
		builder.url(url);
		builder.method("PUT", body);
		Headers headers = new Headers(0);
		Collections.addAll(headers.namesAndValues, headerValues);
		builder.headers = headers;
		client.executeRequest(builder.build());
		return true;
	}

	/**
	 * Sends MKCOL for this path alone; parent collections are not created here.
	 */
	@Override
	public boolean mkdirs(FilePath root, FilePath path) throws IOException {
		if (root.isSame(path))
			return false;
		String url = toRemoteUrl(root, path);
		RequestBuilder builder = new RequestBuilder(3);
		builder.url(url);
		builder.method("MKCOL", null);
		client.executeRequest(builder.build());
		return true;
	}

	/**
	 * The root always counts as a directory. A path whose resource cannot be found counts as not a
	 * directory.
	 */
	@Override
	public boolean isDirectory(FilePath root, FilePath path) {
		if (root.isSame(path))
			return true;
		DavResource fi = lookup(root, path);
		if (fi == null)
			return false;
		return "httpd/unix-directory".equals(fi.getContentType());
	}

	/**
	 * Uploads the local copy when it exists and reports itself modified, then deletes the file and
	 * forgets the entry. This runs under the openFiles lock, so it is serialized with the locked
	 * parts of the open, download and delete methods. If the upload throws, the file and the entry
	 * stay.
	 */
	@Override
	public boolean commit(FilePath root, FilePath args) throws IOException {
		if (root.isSame(args))
			return false;
		synchronized (openFiles) {
			LocalFileEntry e = (LocalFileEntry) openFiles.get(args);
			if (e == null || !e.isModified())
				return false;
			String relPath = toRemoteUrl(root, args);
			client.uploadFile(e.file, relPath);
			e.file.delete();
			openFiles.remove(args);
			return true;
		}
	}

	@Override
	public boolean createNewFile(FilePath root, FilePath path) throws IOException {
		return createFile(root, path);
	}

	@Override
	public boolean chown(FilePath root, int uid, int gid) {
		return false;
	}

	@Override
	public int getFlags(FilePath root, FilePath args) {
		return 8;
	}

	/**
	 * A result of 0 stands for both the root and a path whose metadata cannot be found.
	 */
	@Override
	public long getSize(FilePath root, FilePath path) {
		if (root.isSame(path))
			return 0;
		DavResource fi = lookup(root, path);
		return fi == null ? 0 : fi.getContentLength();
	}

	@Override
	public InputStream openRead(FilePath root, FilePath args) throws IOException {
		return openInputStream(root, args);
	}

	/**
	 * An existing local copy is reopened with FileOutputStream, which truncates it to zero length.
	 * Otherwise an empty cache file is created and wrapped in a CacheOutputStream, which also
	 * receives this file system, the path and the remote URL. The map is checked again under the
	 * lock before the file is created.
	 */
	@Override
	public OutputStream openOutputStream(FilePath root, FilePath path) throws IOException {
		if (root.isSame(path))
			throw new FileNotFoundException(BindingErrorMessages.appendPath(path, root, new StringBuilder("File not found ")));
		LocalFileEntry e = (LocalFileEntry) openFiles.get(path);
		if (e != null)
			return new FileOutputStream(e.file);
		synchronized (openFiles) {
			e = (LocalFileEntry) openFiles.get(path);
			if (e != null)
				return new FileOutputStream(e.file);
			String relPath = path.getRelativePath(root);
			File f = localCache.resolve(relPath);
			f.getParentFile().mkdirs();
			f.createNewFile();
			FileOutputStream os = new FileOutputStream(f);
			return new CacheOutputStream(this, os, path, f, toRemoteUrl(root, path));
		}
	}

	/**
	 * Prefers the local copy in openFiles. Otherwise it lists the path itself on the server and
	 * opens the file remotely only when exactly one resource comes back; that resource's content
	 * length becomes the stream length. Any other result throws FileNotFoundException.
	 */
	@Override
	public InputStream openInputStream(FilePath root, FilePath path) throws IOException {
		if (root.isSame(path))
			throw new FileNotFoundException(BindingErrorMessages.appendPath(path, root, new StringBuilder("File not found ")));
		LocalFileEntry e = (LocalFileEntry) openFiles.get(path);
		if (e != null) {
			return new FileInputStream(e.file);
		}
		synchronized (openFiles) {
			e = (LocalFileEntry) openFiles.get(path);
			if (e != null) {
				return new FileInputStream(e.file);
			}
			String relPath = toRemoteUrl(root, path);
			List<DavResource> list = client.listResources(0, relPath);
			long length = -1;
			if (list != null && list.size() == 1) {
				length = list.get(0).getContentLength();
			}
			if (length == -1)
				throw new FileNotFoundException("File not found " + relPath);
			return new RemoteFileInputStream(client, relPath, length);
		}
	}

	/**
	 * Returns child names and caches each child's resource under path.child(name), so later type,
	 * size and date queries skip the network. An IOException is printed and yields the names
	 * gathered so far, possibly none.
	 */
	@Override
	public List listDirectory(FilePath root, FilePath path) {
		ArrayList list = new ArrayList();
		try {
			String url = toRemoteUrl(root, path);
			// The URL path, trimmed of its trailing slash, identifies the directory itself among
			// the entries. For /dav/docs/ this gives /dav/docs, which matches an href of
			// /dav/docs/ after trimming but not /dav/docs/a.txt.
			String relPath = Uri.parse(url).getPath();
			if (relPath == null)
				relPath = "";
			else if (relPath.endsWith("/"))
				relPath = relPath.substring(0, relPath.length() - 1);
			List<DavResource> entries = client.listResources(1, url);
			int cacheSizet = 500;
			ArgConverter.setCacheSize(cache, cacheSizet, entries.size());
			DavResource r;
			for (Iterator it = entries.iterator(); it.hasNext();) {
				r = (DavResource) it.next();
				String p = r.getHref().getPath();
				if (p.endsWith("/"))
					p = p.substring(0, p.length() - 1);
				// skip the listed directory itself
				if (relPath.equals(p))
					continue;
				String name = r.getName();
				cache.put(path.child(name), r);
				list.add(name);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Network errors are reported as absent.
	 */
	@Override
	public boolean exists(FilePath root, FilePath path) {
		if (root.isSame(path))
			return true;
		try {
			String url = toRemoteUrl(root, path);
			return client.exists(url);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Unknown paths count as neither files nor directories.
	 */
	@Override
	public boolean isFile(FilePath root, FilePath file) {
		if (root.isSame(file))
			return false;
		DavResource fi = lookup(root, file);
		return fi != null && !"httpd/unix-directory".equals(fi.getContentType());
	}

	/**
	 * The DELETE and the removal of any local copy happen under the openFiles lock. If the request
	 * fails, the method returns false and the local copy is kept.
	 */
	@Override		
	public boolean delete(FilePath root, FilePath path) {
		if (root.isSame(path))
			return false;
		synchronized (openFiles) {
			try {
				String url = toRemoteUrl(root, path);
				RequestBuilder builder = new RequestBuilder(3);
				builder.url(url);
				builder.method("DELETE", Util.EMPTY_REQUEST);
				client.executeRequest(builder.build());
				LocalFileEntry e = (LocalFileEntry) openFiles.remove(path);
				if (e != null)
					e.file.delete();
				return true;
			} catch (IOException e) {
				return false;
			}
		} 
	}

	@Override
	public void close() throws IOException {
		localCache.close();
	}

	@Override
	public boolean isSpecial(FilePath root, FilePath args) {
		return false;
	}

	@Override
	public StructStat stat(FilePath root, FilePath args) {
		return null;
	}

	@Override
	public boolean chmod(FilePath root, FilePath args, int mode) {
		return false;
	}

	@Override
	public boolean setLastModified(FilePath root, FilePath args, long timestamp) {
		return false;
	}

	@Override
	public FilePath canonicalize(FilePath args) {
		return args;
	}

	/**
	 * Returns the modification time in milliseconds, or 0 for the root, unknown paths and
	 * resources without a date.
	 */
	@Override
	public long getLastModified(FilePath root, FilePath path) {
		if (root.isSame(path))
			return 0;
		DavResource fi = lookup(root, path);
		if (fi != null) {
			Date date = fi.getModified();
			if (date != null)
				return date.getTime();
		}
		return 0;
	}

	/**
	 * Issues a single DELETE; a WebDAV server removes a collection together with its members in
	 * that request. Any IOException becomes false.
	 */
	@Override
	public boolean deleteRecursively(FilePath root, FilePath args) {
		try {
			String url = toRemoteUrl(root, args);
			RequestBuilder builder = new RequestBuilder(3);
			builder.url(url);
			builder.method("DELETE", Util.EMPTY_REQUEST);
			client.executeRequest(builder.build());
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	@Override
	public ParcelFileDescriptor openDescriptor(FilePath root, FilePath args, String mode) {
		return null;
	}

	/**
	 * Moves only within this file system: it returns false when dest is mounted elsewhere or
	 * already exists. The Destination header carries the target as an ASCII-escaped absolute URL,
	 * as WebDAV expects.
	 */
	@Override
	public boolean move(FilePath root, FilePath src, FilePath dest) throws IOException {
		if (this != FileSystemRegistry.findMount(dest).fileSystem)
			return false;
		String to = toRemoteUrl(root, dest);
		if (client.exists(to))
			return false;
		String from = toRemoteUrl(root, src);
		RequestBuilder builder = new RequestBuilder(3);
		builder.url(from);
		builder.method("MOVE", null);
		((Headers) builder.headers).set("DESTINATION", URI.create(to).toASCIIString());
		((Headers) builder.headers).set("OVERWRITE", "T");
		client.executeRequest(builder.build());
		return true;
	}

	/**
	 * Performs a server-side COPY from src to dest; note the parameter order. It is refused when
	 * src belongs to another file system or has a local copy, since that copy may hold uncommitted
	 * changes the server copy would miss.
	 */
	@Override
	public boolean copyOnServer(FilePath parent, FilePath dest, FilePath src) throws IOException {
		if (this != FileSystemRegistry.findMount(src).fileSystem)
			return false;
		if ((LocalFileEntry) openFiles.get(src) != null)
			return false;
		String from = toRemoteUrl(parent, src);
		String to = toRemoteUrl(parent, dest);
		RequestBuilder builder = new RequestBuilder(3);
		builder.url(from);
		builder.method("COPY", null);
		((Headers) builder.headers).set("DESTINATION", URI.create(to).toASCIIString());
		((Headers) builder.headers).set("OVERWRITE", "T");
		client.executeRequest(builder.build());
		return true;
	}
}
