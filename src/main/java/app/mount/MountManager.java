/*
 * Builds and tracks the app's virtual mount layout: fixed mount points under /fake/mounts for
 * media categories, SAF, remote, search results and apps, plus SAF tree URIs for Android/data and
 * Android/obb. The constructor registers the storage roots and mounts the fake root. It then
 * either configures a Shizuku user service and returns early, or, in read-only mode, mounts
 * external storage directly. Mounts added through mount form a MountNode tree under rootNode, each
 * nested below its deepest existing ancestor. getMountInfo maps paths to SAF tree URIs by Android
 * version, and getInstance throws until instance is assigned.
 */
package app.mount;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.RemoteException;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.dratenex.aterm.PathFilter;
import com.dratenex.base.BaseApp;
import com.dratenex.shizukucompat.FileSystemServiceManager;
import com.dratenex.shizukucompat.LockHolder;
import com.dratenex.shizukucompat.MyFileSystemService;

import app.document.DocumentInfo;
import app.document.FileDocument;
import app.document.TreeFileSystem;
import app.files.EventBus;
import app.fileaccess.CachedFileAccess;
import app.fileaccess.FileAccess;
import app.fileaccess.JavaFileSystem;
import rikka.shizuku.Shizuku;
import app.task.Holder;
import app.task.KindPredicate;
import task.TaskManager;
import app.ui.util2.FileDescriptors;
import app.vfs.ArchiveItem;
import app.vfs.DataSource;
import app.vfs.FilePath;
import app.vfs.FileSystemRegistry;
import app.vfs.IoUtils;
import app.vfs.TempFileManager;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class MountManager {
    // construct mount root as /fake/mounts
    public static final FilePath fakeRoot = FileSystemRegistry.fromPath("/fake/mounts");
    // media Uris
    public static final Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    public static final Uri videosUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    public static final Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    /**
     * Documents, archives and APKs have no dedicated MediaStore collection, so each reuses the
     * external Files URI and differs only by its type query parameter. That parameter is what
     * keeps them distinct as mediaRoots keys.
     */
    public static final Uri documentsUri = MediaStore.Files.getContentUri("external").buildUpon()
            .appendQueryParameter("type", "documents").build();
    public static final Uri archivesUri = MediaStore.Files.getContentUri("external").buildUpon()
            .appendQueryParameter("type", "archives").build();
    public static final Uri apksUri = MediaStore.Files.getContentUri("external").buildUpon()
            .appendQueryParameter("type", "apks").build();
    // media paths
    // mount points under mount root
    public static final FilePath photosPath = fakeRoot.resolve("media/photos");
    public static final FilePath videosPath = fakeRoot.resolve("media/videos");
    public static final FilePath musicPath = fakeRoot.resolve("media/music");
    public static final FilePath documentsPath = fakeRoot.resolve("media/documents");
    public static final FilePath archivesPath = fakeRoot.resolve("media/archives");
    public static final FilePath apksPath = fakeRoot.resolve("media/apks");
    /**
     * Read once in getInstance's fast path; volatile so an assignment made on another thread is
     * seen without taking the lock.
     */
    public static volatile MountManager instance;
    // media uri -> mount point
    public static final ArrayMap mediaRoots = new ArrayMap(0);
    public static final FilePath externalRoot;
    public static final FilePath sdcardRoot;
    public static final FilePath safRoot;
    public static final FilePath remoteRoot;
    public static final FilePath searchResultRoot;
    public static final FilePath appsRoot;

    static {
        // init dynamic media path
        mediaRoots.put(imagesUri, photosPath);
        mediaRoots.put(videosUri, videosPath);
        mediaRoots.put(audioUri, musicPath);
        mediaRoots.put(documentsUri, documentsPath);
        mediaRoots.put(archivesUri, archivesPath);
        mediaRoots.put(apksUri, apksPath);

        FilePath externalRootPath;
        try {
            // The canonical path resolves symbolic links, so later isSame and startsWith checks
            // see one spelling of external storage. If resolving fails, the plain absolute path is
            // used instead.
            externalRootPath = FileSystemRegistry.fromPath(Environment.getExternalStorageDirectory().getCanonicalPath());
        } catch (IOException e) {
            externalRootPath = FileSystemRegistry.fromPath(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        externalRoot = externalRootPath;
        // Kept apart from externalRoot because this literal path is not canonicalized.
        sdcardRoot = FileSystemRegistry.fromPath("/sdcard");

        safRoot = fakeRoot.resolve("saf");
        remoteRoot = fakeRoot.resolve("remote");

        searchResultRoot = fakeRoot.resolve("others/searchResult");
        appsRoot = fakeRoot.resolve("others/apps");
    }

    /**
     * Filled by addStorageRoots and keyed by a local Android/data or Android/obb directory; read
     * by findSafMount and getMountInfo.
     */
    public final HashMap<FilePath, SafMountInfo> safMounts;
    public final boolean useShizuku;
    public final String packageName;
    public final TempFileManager callbacks;
    /**
     * Sentinel for the registry root with no handle. Every node added by mount hangs somewhere
     * below it, and listMounts drops it from its output.
     */
    public final MountNode rootNode;
    /**
     * In this class only unmount reads it; mount adds nodes to the rootNode tree, not to this map.
     */
    public final HashMap<FilePath, MountNode> mountedNodes;

    public MountManager(BaseApp app, boolean readOnlyEnabled, boolean writableEnabled, boolean useShizuku, TempFileManager callbacks, PathFilter pathFilter) {
        rootNode = new MountNode(FileSystemRegistry.root, FileSystemRegistry.root, null);
        mountedNodes = new HashMap<>();
        safMounts = new HashMap<>();
        this.useShizuku = useShizuku;
        this.packageName = app.getPackageName();
        this.callbacks = callbacks;
        // Must run after safMounts is created, because addStorageRoots writes into it.
        addStorageRoots(app);
        // mount the fake root
        try {
            FileSystemRegistry.mount(MountManager.fakeRoot, JavaFileSystem.INSTANCE);
        } catch (Exception e) {
            // only an IOException is ignored
            if (!(e instanceof IOException)) {
                throw e;
            }
        }
        if (useShizuku) {
            boolean grantedShizukuPermission = false;
            try {
                // A cachedState of -1 means no version is known yet. The proxy is asked once and a
                // successful answer is cached. A SecurityException leaves -1 uncached, so a later
                // construction asks again. A RemoteException becomes a RuntimeException, which the
                // outer catch turns into not granted.
                int state = TaskManager.cachedState;
                if (state == -1) {
                    try {
                        state = TaskManager.getProxy().getVersion();
                        TaskManager.cachedState = state;
                    } catch (RemoteException e) {
                        throw new RuntimeException(e);
                    } catch (SecurityException e) {
                        state = -1;
                    }
                }
                // Any version of zero or above counts as granted; 13 passes, -1 does not.
                grantedShizukuPermission = state >= 0;
            } catch (Throwable ignore) {
            }
            if (grantedShizukuPermission) {
                PackageManager pm = app.getPackageManager();
                // Falls back to 1 when the package lookup fails, and is handed to Shizuku as the
                // service version.
                int versionCode = 1;
                try {
                    versionCode = pm.getPackageInfo(packageName, 0).baseRevisionCode;
                } catch (PackageManager.NameNotFoundException ignore) {
                }

                MountOptions options = new MountOptions(this, readOnlyEnabled, writableEnabled, pathFilter);
                Shizuku.UserServiceArgs serviceArgs = new Shizuku.UserServiceArgs(new ComponentName(packageName, MyFileSystemService.class.getName()));
                serviceArgs.daemon(false);
                serviceArgs.tag("filesystem");
                serviceArgs.version(versionCode);
                FileSystemServiceManager.context = serviceArgs;
                FileSystemServiceManager.serviceConfig = options;
                // Removing the shared listener before adding it keeps a second MountManager from
                // registering it twice.
                Shizuku.removeBinderReceivedListener(FileSystemServiceManager.lock);
                LockHolder binderListener = FileSystemServiceManager.lock;
                Shizuku.addBinderReceivedListener(binderListener);
                // With Shizuku granted, construction ends here: the read-only mounts below are
                // skipped and no connected event is posted.
                return;
            }
        }
        if (readOnlyEnabled) {
            // Without Shizuku, read-only mode installs the cached root file system and mounts
            // external storage through plain Java file access.
            FileSystemRegistry.setRootFileSystem(CachedFileAccess.INSTANCE);
            // mount external root prob.'/storage/emulated/0'
            try {
                FileSystemRegistry.mount(MountManager.externalRoot, JavaFileSystem.INSTANCE);
            } catch (Exception e) {
                // only an IOException is ignored
                if (!(e instanceof IOException)) {
                    throw e;
                }
            }
        }

        FilePath BaseAppRootPath = BaseApp.rootPath;
        // Announces that the file system is ready; only the non-Shizuku path reaches this line.
        EventBus.INSTANCE.post("filesystem.service.action.connected");
    }

    /**
     * Probes whether path is writable by creating a file named with the current time and then
     * deleting it. If that name already exists, the loop builds a new name from a fresh timestamp.
     * Any Exception, such as a permission error, yields false after cleanup, and other Throwables
     * are rethrown after the same cleanup.
     */
    public static boolean canCreateFiles(String path) {
        File file = null;

        while (true) {
            boolean canCreate;
            try {
                file = new File(path, ".app-access-test-" + System.currentTimeMillis());
                if (file.exists()) {
                    continue;
                }
                canCreate = file.createNewFile();
            } catch (Exception e) {
                if (file != null) {
                    file.delete();
                }
                return false;
            } catch (Throwable t) {
                if (file != null) {
                    file.delete();
                }
                throw t;
            }
            // The probe file is deleted before returning, whatever createNewFile reported.
            file.delete();
            return canCreate;
        }
    }

    // Returns the installed instance; throws if none has been set.
    public static MountManager getInstance() {
        // The fast path reads the volatile field without locking; the locked branch reads it again
        // before throwing.
        MountManager result = instance;
        if (result == null) {
            synchronized (MountManager.class) {
                result = instance;
                if (result == null) {
                    result = instance;
                    if (result == null) {
                        throw new NullPointerException();
                    }
                }
                return result;
            }
        } else {
            return instance;
        }
    }

    /**
     * Depth-first search that matches node paths with isSame, checking node itself before its
     * children. If several nodes match, the one reached first in HashMap iteration order wins.
     * Null means no node in this subtree has that path.
     */
    public static MountNode findNodeDeep(MountNode node, FilePath qp) {
        if (node.path.isSame(qp)) {
            return node;
        }
        for (MountNode c : node.children.values()) {
            MountNode found = findNodeDeep(c, qp);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Unlike findNodeDeep, this matches children map keys, which are mount points, using HashMap
     * equality. The starting node is never a candidate, so a search from rootNode never returns
     * the root.
     */
    public static MountNode findChild(MountNode node, FilePath key) {
        if (node.children.containsKey(key)) {
            return node.children.get(key);
        }
        for (MountNode c : node.children.values()) {
            MountNode r = findChild(c, key);
            if (r != null) return r;
        }
        return null;
    }

    /**
     * Detaches the first child stored under key anywhere below node and returns it with its own
     * children still attached; nothing is closed here.
     */
    public static MountNode removeNode(MountNode node, FilePath key) {
        final HashMap<FilePath, MountNode> myChildren = node.children;
        if (myChildren.containsKey(key)) {
            return myChildren.remove(key);
        }
        for (MountNode c : myChildren.values()) {
            MountNode r = removeNode(c, key);
            if (r != null) return r;
        }
        return null;
    }

    /**
     * Children come before their parent, so walking the list in order reaches nested mounts before
     * the mounts that contain them.
     */
    public static void collectPostOrder(MountNode node, ArrayList<MountNode> out) {
        for (MountNode c : node.children.values()) collectPostOrder(c, out);
        out.add(node);
    }

    /**
     * The starting node comes first; listMounts relies on it sitting at index 0.
     */
    public static void collectPreOrder(MountNode node, ArrayList<MountNode> out) {
        out.add(node);
        for (MountNode c : node.children.values()) collectPreOrder(c, out);
    }

    // returns the ancestor of qp two levels below remoteRoot, or qp itself
    public static FilePath trimToRemote(FilePath qp) {
        ArrayList<FilePath> path = new ArrayList<>();
        FilePath current = qp;
        while (current != null) {
            if (current.isSame(remoteRoot)) {
                if (path.size() >= 2) {
                    qp = path.get(path.size() - 2);
                }
                break;
            } else {
                path.add(current);
            }
            current = current.parent;
        }
        return qp;
    }

    // returns the ancestor of qp two levels below safRoot, or qp itself
    public static FilePath trimToSaf(FilePath qp) {
        ArrayList<FilePath> path = new ArrayList<>();
        FilePath current = qp;
        while (current != null) {
            if (current.isSame(safRoot)) {
                if (path.size() >= 2) {
                    qp = path.get(path.size() - 2);
                }
                break;
            } else {
                path.add(current);
            }
            current = current.parent;
        }
        return qp;
    }

    /**
     * Picks a free path under fakeRoot/archives, URI-decoding data first when it starts with an
     * encoded slash. The counter is appended to the raw data: if x and x-1 both exist, the loop
     * checks x-1 and then returns x-2.
     */
    public static FilePath archivePath(String data) {
        FilePath basePath = fakeRoot.resolve("archives");
        String segment;
        if (data.startsWith("%2F")) {
            segment = Uri.decode(data);
        } else {
            segment = data;
        }
        // support duplicate names by appending a counter
        FilePath qp = basePath.resolve(segment);
        int i = 1;
        while (qp.exists()) {
            String ns = data + "-" + i;
            qp = basePath.resolve(ns);
            i++;
        }
        return qp;
    }

    /**
     * Tries the content resolver's DISPLAY_NAME column first. If that is empty, it takes the URI
     * path after the last slash, then after the last colon, keeping only the final 256 characters;
     * a decoded path /document/primary:notes.txt gives notes.txt. A null path or any exception
     * gives temp.
     */
    public static String getDisplayName(Application application, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = application.getContentResolver().query(uri, null, null, null, null);
            String displayName = "";
            if (cursor != null && cursor.moveToFirst()) {
                displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            }
            if (!TextUtils.isEmpty(displayName)) {
                return displayName;
            }
            String path = uri.getPath();
            if (path != null) {
                int index = path.lastIndexOf('/');
                if (index != -1) {
                    path = path.substring(index + 1);
                }

                String[] segments = path.split(":");
                if (segments.length > 0) {
                    path = segments[segments.length - 1];
                }

                if (path.length() > 256) {
                    path = path.substring(path.length() - 256);
                }

                return path;
            } else {
                return "temp";
            }

        } catch (Exception ignore) {
            return "temp";
        } finally {
            // Closes the cursor on every return path, including the returns inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Mounts a TreeFileSystem for the SAF tree uri at qp, choosing mode 1 or 0 by comparing a
     * sample of the tree with the local files under qp. A path that is already a mount point is
     * left alone, and a null uri fails with IOException.
     */
    public static void syncTree(BaseApp application, FilePath qp, Uri uri) throws IOException {
        if (qp.isMountPoint()) {
            return;
        }
        if (uri == null) {
            throw new IOException("uri is null");
        }
        // the tree counts as latest only if sampled entries match and none differ
        boolean isLatest = false;
        // The do-while(false) only scopes the sampling variables; its body runs exactly once.
        do {
            Uri docUri = DocumentsContract.buildDocumentUriUsingTree(
                    uri, DocumentsContract.getTreeDocumentId(uri));

            String selfName = application.getPackageName();

            DocumentInfo documentInfo = new DocumentInfo(application, docUri);
            Map<Uri, DocumentInfo> infoMap = new HashMap<>();
            ArrayList<DocumentInfo> docInfoList = documentInfo.listChildren(20);
            // Sorting both listings means both sides are sampled in a stable order.
            Collections.sort(docInfoList);
            for (DocumentInfo docInfo : docInfoList) {
                // Entries named like this app's package are left out of the sample on both sides.
                if (docInfo.displayName.equals(selfName)) {
                    continue;
                }
                // store uri, info pairs
                ArrayList<DocumentInfo> treeList = new ArrayList<>(2);
                FileDescriptors.collectTreeDocuments(docInfo, treeList);
                for (DocumentInfo info : treeList) {
                    infoMap.put(info.uri, info);
                }
                // Checked only after a top-level entry's whole subtree has been added, so the map
                // can end up with more than 20 entries.
                if (infoMap.size() > 20) {
                    break;
                }
            }

            File qpFile = new File(qp.getPath());

            Map<Uri, FileDocument> accessMap = new HashMap<>();
            List<FileDocument> lastViewFileList = FileDocument.listFiles(application, qpFile, docUri, 20);

            Collections.sort(lastViewFileList);
            for (FileDocument access : lastViewFileList) {
                if (access.file.getName().equals(selfName)) {
                    continue;
                }

                ArrayList<FileDocument> accessList = new ArrayList<>(2);
                FileDescriptors.collectLocalDocuments(access, accessList);
                for (FileDocument sftpAccess : accessList) {
                    accessMap.put(sftpAccess.uri, sftpAccess);
                }
                if (accessMap.size() > 20) {
                    break;
                }
            }

            // Only URIs present in both samples are compared; if none overlap, isLatest stays
            // false.
            for (Map.Entry<Uri, DocumentInfo> entry : infoMap.entrySet()) {
                DocumentInfo documentInfo2 = entry.getValue();
                FileDocument fileAccess = accessMap.get(entry.getKey());
                if (fileAccess == null) {
                    continue;
                }
                File file = fileAccess.file;
                // One entry that differs in being a file, in directory MIME type, in size or in
                // modification time makes the tree not latest. For example, a local length of 100
                // against a reported size of 120 ends the loop with false.
                boolean latestFile = documentInfo2.isFile() == file.isFile() &&
                        DocumentsContract.Document.MIME_TYPE_DIR.equals(documentInfo2.mimeType) == file.isDirectory() &&
                        documentInfo2.size == file.length() &&
                        documentInfo2.lastModified == file.lastModified();
                if (!latestFile) {
                    isLatest = false;
                    break;
                }
                isLatest = true;
            }
        } while (false);
        // compare document info and file access to decide is latest file
        if (isLatest) {
            FileSystemRegistry.mount(qp, new TreeFileSystem(application, uri, 1));
        } else {
            FileSystemRegistry.mount(qp, new TreeFileSystem(application, uri, 0));
        }
    }

    /**
     * Registers fa at qp in FileSystemRegistry, then records a MountNode keyed by qp1 whose handle
     * includes a closer that releases qp1. If the registry call throws, fa is closed quietly. Once
     * the call succeeds, fa is passed to the ArchiveItem and not closed here.
     */
    public final void mount(FileAccess fa, FilePath qp, FilePath qp1) {
        boolean succeeded = false;
        try {
            DataSource fs = FileSystemRegistry.mount(qp, fa);
            succeeded = true;
            StreamCloser closer = new StreamCloser(qp1, 1);
            ArchiveItem handle = new ArchiveItem(fa, fs, new Closeable[]{closer});

            // nesting: find the deepest ancestor in the tree
            MountNode parent = rootNode;
            // Tries qp1 and then each of its ancestors until one equals the path of a node already
            // in the tree. The new node goes under that node, or under rootNode if none match;
            // with a node at path A, a qp1 of A/inner.zip lands as A's child.
            FilePath search = qp1;
            while (search != null) {
                MountNode found = findNodeDeep(parent, search);
                if (found != null) {
                    parent = found;
                    break;
                }
                search = search.parent;
            }
            MountNode node = new MountNode(qp, qp1, handle);
            // An existing child under the same qp1 key is replaced without being closed.
            parent.children.put(qp1, node);
        } finally {
            if (!succeeded) {
                IoUtils.closeQuietly(fa);
            }
        }
    }

    /**
     * Returns every mount below rootNode in pre-order, minus the media mount points and appsRoot.
     * Media roots are matched by the map's equality check, appsRoot by isSame.
     */
    public final ArrayList<MountNode> listMounts() {
        ArrayList<MountNode> list = new ArrayList<>();
        collectPreOrder(rootNode, list);
        list.remove(0); // root itself
        // remove media roots
        Iterator<MountNode> it = list.iterator();
        while (it.hasNext()) {
            MountNode node = it.next();
            if (mediaRoots.containsValue(node.path) || node.path.isSame(appsRoot)) {
                it.remove();
            }
        }
        return list;
    }

    /**
     * Returns the first registered SAF mount whose key is a prefix of qp. With nested keys, which
     * one wins depends on HashMap order.
     */
    public final SafMountInfo findSafMount(FilePath qp) {
        for (Map.Entry<FilePath, SafMountInfo> entry : this.safMounts.entrySet()) {
            if (qp.startsWith(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Returns null whenever the file system service is connected, below API 30, and whenever no
     * registered mount matches. On API 30 to 32, ex asks for an exact key and otherwise a prefix
     * match. From API 33 it builds a tree URI for the child directly under a registered mount.
     */
    public final SafMountInfo getMountInfo(FilePath qp, boolean ex) {
        if (qp == null || FileSystemServiceManager.service != null) {
            return null;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (ex) {
                    return safMounts.get(qp);
                } else {
                    return findSafMount(qp);
                }
            }
        } else {
            SafMountInfo safMountInfo;

            if (!ex) {
                FilePath currentQp = qp;
                safMountInfo = null;

                // Climbs until the current path's parent is a registered mount, leaving currentQp
                // as that mount's direct child. With <volume>/Android/data registered, the path
                // <volume>/Android/data/p.q/files stops at <volume>/Android/data/p.q.
                while (currentQp != null) {
                    FilePath parent = currentQp.parent;
                    SafMountInfo parentInfo = (parent == null) ? null : safMounts.get(parent);
                    if (parentInfo != null) {
                        safMountInfo = parentInfo;
                        break;
                    }
                    currentQp = currentQp.parent;
                }
                qp = currentQp;

                if (qp != null && safMountInfo != null) {
                    String name = qp.name;
                    // This app's own directory under the mount gets no SAF URI, so null is
                    // returned for it.
                    if (!packageName.equals(name)) {
                        Uri safParent = Uri.parse(safMountInfo.uri);
                        // getLastPathSegment decodes the stored tree id, such as
                        // primary:Android/data. Appending /p.q and re-encoding gives
                        // tree/primary%3AAndroid%2Fdata%2Fp.q.
                        String lastSegment = safParent.getLastPathSegment();
                        String encodedPath = Uri.encode(lastSegment + "/" + name);
                        String uri = "content://com.android.externalstorage.documents/tree/" + encodedPath;
                        safMountInfo = new SafMountInfo(qp, uri);
                        return safMountInfo;
                    }
                    return null;
                } else {
                    return null;
                }
            }
            {
                // With ex set, only qp's direct parent is looked up, so deeper paths yield null.
                FilePath parent = qp.parent;
                SafMountInfo parentInfo = (parent == null) ? null : safMounts.get(parent);
                if (parentInfo == null) {
                    return null;
                }
                Uri safParent = Uri.parse(parentInfo.uri);
                String lastSegment = safParent.getLastPathSegment();
                String encodedPath = Uri.encode(lastSegment + "/" + qp.name);
                String uri = "content://com.android.externalstorage.documents/tree/" + encodedPath;
                safMountInfo = new SafMountInfo(qp, uri);
                return safMountInfo;
            }
        }
        return null;
    }

    /**
     * Matches by mount-point key anywhere below the root, not by node path.
     */
    public final boolean isMounted(FilePath qp) {
        return findChild(rootNode, qp) != null;
    }

    /**
     * Looks only in mountedNodes; the node stays in the rootNode tree. The entry is removed first
     * and the node is marked closed before its handle runs. A repeated call, or a later
     * MountNode.close on the same node, therefore does nothing.
     */
    public final synchronized void unmount(FilePath qp) throws IOException {
        MountNode node = mountedNodes.remove(qp);
        if (node == null || node.closed) {
            return;
        }
        node.closed = true;
        if (node.handle != null) {
            node.handle.execute(null);
        }
    }

    public final void addStorageRoots(ContextWrapper context) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 30) {
            ArrayList<StorageVolume> storageVolumes = com.bumptech.glide.d_2.G(context);
            String authority = "com.android.externalstorage.documents";
            Map<FilePath, SafMountInfo> safMounts = this.safMounts;

            // register SAF tree info for Android/data of each storage volume
            if (!storageVolumes.isEmpty()) {
                for (StorageVolume sv : storageVolumes) {
                    try {
                        String uriPath = Uri.encode(sv.getVolumeId() + ":Android/data");
                        String str = "content://" + authority + "/tree/" + uriPath;
                        FilePath qp = FileSystemRegistry.fromPath(sv.getPath()).resolve("Android/data");
                        if (!canCreateFiles(qp.getPath())) {
                            safMounts.put(qp, new SafMountInfo(qp, str));
                        }
                    } catch (Exception ignore) {
                    }
                }
            } else {
                String uriPath = Uri.encode("primary:Android/data");
                String str = "content://" + authority + "/tree/" + uriPath;
                FilePath qp = externalRoot.resolve("Android/data");
                safMounts.put(qp, new SafMountInfo(qp, str));
            }
            // the same for Android/obb
            if (!storageVolumes.isEmpty()) {
                for (StorageVolume sv : storageVolumes) {
                    try {
                        String uriPath = Uri.encode(sv.getVolumeId() + ":Android/obb");
                        String str = "content://" + authority + "/tree/" + uriPath;
                        FilePath qp = FileSystemRegistry.fromPath(sv.getPath()).resolve("Android/obb");
                        if (!canCreateFiles(qp.getPath())) {
                            safMounts.put(qp, new SafMountInfo(qp, str));
                        }
                    } catch (Exception ignore) {
                    }
                }
            } else {
                String uriPath = Uri.encode("primary:Android/obb");
                String str = "content://" + authority + "/tree/" + uriPath;
                FilePath qp = externalRoot.resolve("Android/obb");
                safMounts.put(qp, new SafMountInfo(qp, str));
            }
        }
    }
}
