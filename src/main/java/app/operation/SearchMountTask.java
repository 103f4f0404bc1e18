package app.operation;

import android.net.Uri;
import android.text.TextUtils;

import app.archive2.ArchiveFileSystem;
import app.archive2.ArchiveOpenCallback;
import app.archive2.ArchiveProvider;
import app.archive2.FtpFileSystem;
import app.archive2.ReadOnlyFileSystem;
import app.archive3.ArchiveFormat;
import app.document.TreeFileSystem2;
import app.fileaccess.FileAccess;
import app.filelist.FileEntry;
import app.filelist.InstalledAppEntry;
import app.files.AppUtils;
import app.files.task.ProgressReporter;
import app.ui.util2.FileDescriptors;
import app.mount.MountManager;
import app.mount.MountScheme;
import app.resources.xml.ResourceFileSystem;
import app.rootfs.AppCallbacks;
import app.smb.SmbFileSystem;
import app.vfs.ArchiveItem;
import app.vfs.DataSource;
import app.vfs.FilePath;
import app.vfs.FileSystemRegistry;
import app.vfs.TempFileManager;
import sftp.SftpFileSystem;
import webdav.WebDavFileSystem;
import zipfs.ZipFileSystem;

import com.dratenex.base.BaseApp;
import com.dratenex.files.operations.AbstractOperation;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import mao.commons.j7zip.FileInStream;
import mao.commons.j7zip.InArchive;

public abstract class SearchMountTask extends AbstractOperation {
    /**
     * Set by the constructor, 0 for search and 1 for mounting, and it selects the branch of every
     * switch below.
     */
    public final int mode;

    /**
     * Holds the lowercased query String in mode 0 and the Uri to mount in mode 1.
     */
    public final Comparable param;
    /**
     * Holds the ArrayList that collects SearchEntry results in mode 0 and the FilePath to mount at
     * in mode 1.
     */
    public final Object target;
    /**
     * Holds the entries to search in mode 0. In mode 1 it starts null and is replaced only by the
     * network and document-tree branches; the archive and resource branches leave it null.
     */
    public Object data;

    public SearchMountTask(androidx.appcompat.app.AppCompatActivity activity, List<FileEntry> entries, CharSequence query) {
        super(activity);
        mode = 0;
        this.target = new ArrayList();
        this.data = entries;
        // The query is lowercased once here, and each title or package name is compared against
        // this form by AppUtils.highlightMatches.
        this.param = query.toString().toLowerCase();
    }

    public SearchMountTask(androidx.appcompat.app.AppCompatActivity activity, FilePath path, Uri uri) {
        super(activity);
        mode = 1;
        this.target = path;
        this.param = uri;
    }

    private final void clearState() {
        switch (mode) {
            default:
                return;
        }
    }

    private final void releaseState() {
        switch (mode) {
            default:
                return;
        }
    }

    @Override
    public final void doInBackground() throws IOException {
        switch (this.mode) {
            case 0:
                for (FileEntry fileEntry : (List<FileEntry>) this.data) {
                    CharSequence title = fileEntry.getTitle();
                    FilePath path = fileEntry.file;
                    CharSequence match = AppUtils.highlightMatches(title, (String) this.param);
                    // The package name is tried only when the title does not match, so each entry
                    // is added at most once. A title hit becomes the title, while a package hit
                    // keeps the plain title and uses the package match as the summary.
                    if (!TextUtils.isEmpty(match)) {
                        ((ArrayList) this.target).add(new SearchEntry(path, match));
                    } else if (fileEntry instanceof InstalledAppEntry) {
                        CharSequence packageMatch = AppUtils.highlightMatches(
                                ((InstalledAppEntry) fileEntry).getPackageName(), (String) this.param);
                        if (!TextUtils.isEmpty(packageMatch)) {
                            ((ArrayList) this.target).add(new SearchEntry(path, fileEntry.getTitle(), packageMatch));
                        }
                    }
                }
                return;
            default:
                FilePath mountPath = (FilePath) this.target;
                Uri uri = (Uri) this.param;
                String scheme = uri.getScheme();
                // A Uri without a scheme does nothing and leaves data null.
                if (scheme != null) {
                    MountScheme mountScheme = (MountScheme) MountScheme.SCHEMES.get(scheme);
                    if (mountScheme == null) {
                        // Thrown for a scheme string that has no MountScheme registered in
                        // SCHEMES.
                        throw new IOException("Unknown scheme ".concat(scheme));
                    }
                    // Stays null unless the ordinal-10 branch finds a charset query parameter.
                    Charset charset = null;
                    // One reporter is shared by all the archive opens and filesystems built below.
                    ProgressReporter callback = new ProgressReporter();
                    // These are the SFTP defaults used when the Uri omits the parameter: no
                    // passphrase and no compression.
                    String defaultPassphrase = null;
                    boolean defaultCompression = false;
                    // Dispatches on the enum's declaration order, so reordering MountScheme
                    // changes which branch runs for a scheme.
                    switch (mountScheme.ordinal()) {
                        case 0:
                        case 1: {
                            MountManager mountManager3 = MountManager.getInstance();
                            // The network branches reject an already-mounted path with an
                            // IOException, while the archive branches below simply stop.
                            if (mountManager3.isMounted(mountPath)) {
                                throw new IOException(mountPath + " already mounted");
                            }
                            String queryParameter = uri.getQueryParameter("username");
                            String queryParameter2 = uri.getQueryParameter("password");
                            // The rebuilt Uri keeps only scheme, authority and path, so query
                            // parameters such as the credentials are not part of the address given
                            // to WebDavFileSystem; they are passed separately.
                            Uri baseUri = new Uri.Builder()
                                    .scheme(uri.getScheme())
                                    .encodedAuthority(uri.getAuthority())
                                    .path(uri.getPath()).build();
                            // Each filesystem receives an ArchiveItem that the mount manager's
                            // callbacks create from the mount path's string.
                            ArchiveItem item = mountManager3.callbacks.createTempDir(mountPath.getPath());
                            WebDavFileSystem fileSystem = new WebDavFileSystem(
                                    baseUri.toString(), queryParameter, queryParameter2, item);
                            mountManager3.mount(fileSystem, mountPath, mountPath);
                            this.data = mountPath;
                            break;
                        }
                        case 3: {
                            MountManager mountManager2 = MountManager.getInstance();
                            if (mountManager2.isMounted(mountPath)) {
                                throw new IOException(mountPath + " already mounted");
                            }
                            String username = uri.getQueryParameter("username");
                            String password = uri.getQueryParameter("password");
                            int port = uri.getPort();
                            // Uri.getPort returns -1 when no port is given, so 21 is used instead.
                            if (port == -1) {
                                port = 21;
                            }
                            // Passive mode stays on unless the parameter parses to 0. For example,
                            // passive=0 turns it off, while passive=abc throws inside the try and
                            // leaves it on.
                            boolean passive = true;
                            Set<String> queryParameterNames = uri.getQueryParameterNames();
                            if (queryParameterNames.contains("passive")) {
                                try {
                                    int passiveValue = Integer.parseInt(uri.getQueryParameter("passive"));
                                    if (passiveValue == 0) {
                                        passive = false;
                                    }
                                } catch (Exception e2) {
                                }
                            }
                            // The charset name is passed as text, with UTF-8 used when the
                            // parameter is absent.
                            String charset2 = queryParameterNames.contains("charset") ?
                                    uri.getQueryParameter("charset") : "UTF-8";
                            ArchiveItem archiveItem = mountManager2.callbacks.createTempDir(mountPath.getPath());
                            // An empty or missing username becomes anonymous and an empty or
                            // missing password becomes guest.
                            String user = TextUtils.isEmpty(username) ? "anonymous" : username;
                            String pass = TextUtils.isEmpty(password) ? "guest" : password;
                            FtpFileSystem ftpFileSystem =
                                    new FtpFileSystem(uri.getHost(), port, passive, user,
                                            pass, charset2, uri.getPath(), archiveItem);
                            mountManager2.mount(ftpFileSystem, mountPath, mountPath);
                            // data receives the object the mounted filesystem resolves for the
                            // mount root, not the path itself.
                            DataSource dataSource = FileSystemRegistry.resolve(mountPath);
                            this.data = dataSource.fileSystem.resolve(dataSource.path);
                            break;
                        }
                        case 4: {
                            MountManager mountManager = MountManager.getInstance();
                            // The home directory and a new AppCallbacks are passed to
                            // SftpFileSystem together with the connection settings.
                            String homeDir = BaseApp.getHomeDir();
                            AppCallbacks appCallbacks = new AppCallbacks();
                            if (mountManager.isMounted(mountPath)) {
                                throw new IOException(mountPath + " already mounted");
                            }
                            String username = uri.getQueryParameter("username");
                            String password = uri.getQueryParameter("password");
                            int port = uri.getPort();
                            // Port 22 is used when the Uri has none.
                            if (port == -1) {
                                port = 22;
                            }
                            Set<String> queryParameterNames = uri.getQueryParameterNames();
                            // The key text is Uri-decoded once more after getQueryParameter, and
                            // an empty string is used when it is absent.
                            String privateKey = queryParameterNames.contains("privateKey") ?
                                    Uri.decode(uri.getQueryParameter("privateKey")) : "";
                            String passphrase = queryParameterNames.contains("passphrase") ?
                                    uri.getQueryParameter("passphrase") : defaultPassphrase;
                            // Compression is on for any value except exactly "0"; for example,
                            // compression=1 or compression=yes enables it. It is off when the
                            // parameter is missing.
                            boolean compression = queryParameterNames.contains("compression") ?
                                    !"0".equals(uri.getQueryParameter("compression")) : defaultCompression;
                            ArchiveItem item = mountManager.callbacks.createTempDir(mountPath.getPath());
                            SftpFileSystem sftpFileSystem =
                                    new SftpFileSystem(username, uri.getHost(), port, password,
                                            privateKey, passphrase, compression, homeDir, uri.getPath(),
                                            appCallbacks, item);
                            mountManager.mount(sftpFileSystem, mountPath, mountPath);
                            DataSource dataSource = FileSystemRegistry.resolve(mountPath);
                            this.data = dataSource.fileSystem.resolve(dataSource.path);
                            break;
                        }
                        case 5: {
                            MountManager mountManager = MountManager.getInstance();
                            if (mountManager.isMounted(mountPath)) {
                                throw new IOException(mountPath + " already mounted");
                            }
                            String username = uri.getQueryParameter("username");
                            String password = uri.getQueryParameter("password");
                            String domain = uri.getQueryParameter("domain");
                            // Uri.getBooleanQueryParameter treats "false" and "0" as false and any
                            // other present value as true; an absent parameter gives false here.
                            boolean smb3 = uri.getBooleanQueryParameter("smb3", false);
                            boolean encryption = uri.getBooleanQueryParameter("encryption", false);
                            String path = uri.getPath();
                            ArchiveItem item = mountManager.callbacks.createTempDir(mountPath.getPath());
                            String host = uri.getHost();
                            // This is the only branch that checks the host and fails when the Uri
                            // has none.
                            if (host == null) {
                                throw new IOException("Host is null");
                            }
                            // The -1 that Uri returns for a missing port is passed through
                            // unchanged.
                            int port = uri.getPort();
                            SmbFileSystem smbFileSystem =
                                    new SmbFileSystem(host, port, username, password, domain,
                                            path, smb3, encryption, item);
                            mountManager.mount(smbFileSystem, mountPath, mountPath);
                            // When the Uri has a path, data points at that child of the mount. For
                            // example, a path of /share/dir gives mountPath.child("/share/dir").
                            if (!TextUtils.isEmpty(path)) {
                                mountPath = mountPath.child(path);
                            }
                            this.data = mountPath;
                            break;
                        }
                        case 6:
                        case 7: {
                            MountManager mountManager = MountManager.getInstance();
                            BaseApp baseApp = BaseApp.instance;
                            // The document-tree branches reuse an existing mount instead of
                            // failing, and set data either way.
                            if (!mountManager.isMounted(mountPath)) {
                                TreeFileSystem2 treeFileSystem =
                                        new TreeFileSystem2(baseApp, uri);
                                mountManager.mount(treeFileSystem, mountPath, mountPath);
                            }
                            this.data = mountPath;
                            break;
                        }
                        case 8:
                        case 9:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                        case 17:
                        case 18:
                        case 19:
                        case 20:
                        case 21:
                        case 22:
                        case 23:
                        case 24:
                        case 25:
                        case 26:
                        case 27:
                        case 28: {
                            // format is the format to try first, and innerFormat is used only when
                            // the detected format has no signature.
                            ArchiveFormat format = mountScheme.format;
                            ArchiveFormat innerFormat = mountScheme.innerFormat;
                            // A single LazyName serves both the detection open and the filesystem
                            // built afterwards, so a cacheable password entered once is not asked
                            // for again.
                            LazyName lazyName = new LazyName(mountPath);
                            MountManager mountManager = MountManager.getInstance();
                            TempFileManager vfsCallbacks = mountManager.callbacks;
                            // An existing mount ends the branch quietly and leaves data null.
                            if (mountManager.isMounted(mountPath)) {
                                break;
                            }
                            // Open the archive only to detect its real format
                            ArchiveFormat detectedFormat;
                            // The stream and InArchive are opened only to read archive.format.
                            // Try-with-resources closes both before the filesystem is built, even
                            // if reading the format throws.
                            try (FileInStream stream = FileDescriptors.openInStream(mountPath, callback)) {
                                ArchiveOpenCallback openCallback =
                                        new ArchiveOpenCallback(mountPath, lazyName, callback);
                                try (InArchive archive = new InArchive(format, stream, openCallback)) {
                                    detectedFormat = archive.format;
                                }
                            }
                            // A null detected format means no handler recognised the file, so the
                            // mount is refused.
                            if (detectedFormat == null) {
                                throw new IOException("Unknown file format");
                            }
                            String filePath = mountPath.getPath();
                            FilePath archivePath = MountManager.archivePath(filePath);
                            FileAccess fileSystem;
                            // A format with a signature is mounted directly as an
                            // ArchiveFileSystem over the file, with UTF-8 names.
                            if (detectedFormat.hasSignature) {
                                fileSystem = new ArchiveFileSystem(
                                        detectedFormat, mountPath, vfsCallbacks.createTempDir(filePath),
                                        callback, lazyName, StandardCharsets.UTF_8);
                            } else {
                                // Without a signature, an ArchiveProvider is used, and its cached
                                // file is then opened as an innerFormat archive in a temp dir
                                // whose key is "internal_" followed by the path. For example,
                                // /x/a.bin gives internal_/x/a.bin.
                                ArchiveProvider provider =
                                        new ArchiveProvider(detectedFormat, archivePath, mountPath,
                                                vfsCallbacks.createTempDir(filePath), callback);
                                fileSystem = provider;
                                ArchiveFileSystem innerFileSystem = null;
                                try {
                                    FilePath cachedPath =
                                            FileSystemRegistry.parse(provider.cachedFile.file.getAbsolutePath());
                                    innerFileSystem = new ArchiveFileSystem(
                                            innerFormat, cachedPath, vfsCallbacks.createTempDir("internal_".concat(filePath)),
                                            callback, lazyName, StandardCharsets.UTF_8);
                                } catch (Exception e) {
                                }
                                if (innerFileSystem != null) {
                                    fileSystem = new ReadOnlyFileSystem(mountPath, provider, innerFileSystem);
                                }
                            }
                            // The archive branches mount at the derived archivePath and pass
                            // mountPath as the source, while the network branches pass mountPath
                            // for both.
                            mountManager.mount(fileSystem, archivePath, mountPath);
                            break;
                        }
                        case 10: {
                            String charset1 = uri.getQueryParameter("charset");
                            MountManager mountManager1 = MountManager.getInstance();
                            ArchiveFormat ZIP = ArchiveFormat.ZIP;
                            LazyName lazyName = new LazyName(mountPath);
                            if (charset1 != null) {
                                // Charset.forName throws an unchecked exception, not an
                                // IOException, for a name it cannot resolve.
                                charset = Charset.forName(charset1);
                            }
                            if (!mountManager1.isMounted(mountPath)) {
                                FilePath archivePath = MountManager.archivePath(mountPath.getPath());
                                ArchiveItem item = mountManager1.callbacks.createTempDir(mountPath.getPath());
                                ArchiveFileSystem fileSystem = new ArchiveFileSystem(
                                        ZIP, mountPath, item, callback, lazyName, charset);
                                mountManager1.mount(fileSystem, archivePath, mountPath);
                                break;
                            } else {
                                break;
                            }
                        }
                        case 11: {
                            MountManager mountManager = MountManager.getInstance();
                            if (!mountManager.isMounted(mountPath)) {
                                FilePath archivePath = MountManager.archivePath(mountPath.getPath());
                                ArchiveItem item = mountManager.callbacks.createTempDir(mountPath.getPath());
                                // The ZipFileSystem takes only the reporter, with no LazyName and
                                // no charset.
                                ZipFileSystem zipFileSystem = new ZipFileSystem(mountPath, item, callback);
                                mountManager.mount(zipFileSystem, archivePath, mountPath);
                                break;
                            } else {
                                break;
                            }
                        }
                        case 12: {
                            MountManager mountManager = MountManager.getInstance();
                            ArchiveFormat SEVEN_ZIP = ArchiveFormat.SEVEN_ZIP;
                            LazyName lazyName = new LazyName(mountPath);
                            if (mountManager.isMounted(mountPath)) {
                                break;
                            }
                            FilePath archivePath = MountManager.archivePath(mountPath.getPath());
                            ArchiveItem item = mountManager.callbacks.createTempDir(mountPath.getPath());
                            ArchiveFileSystem fileSystem =
                                    new ArchiveFileSystem(SEVEN_ZIP, mountPath, item, callback, lazyName, null);
                            mountManager.mount(fileSystem, archivePath, mountPath);
                            break;
                        }
                        case 29: {
                            MountManager mountManager = MountManager.getInstance();
                            // The resource mount lives under fakeRoot, then "arscedit", then the
                            // path of the mount point that contains mountPath, and then
                            // mountPath's own path. This branch does not check whether it is
                            // already mounted.
                            FilePath resourcePath = MountManager.fakeRoot.child("arscedit")
                                    .child(FileSystemRegistry.findMount(mountPath).mountPoint.getPath()).child(mountPath.getPath());
                            ResourceFileSystem resourceFileSystem = new ResourceFileSystem(mountPath);
                            mountManager.mount(resourceFileSystem, resourcePath, mountPath);
                            break;
                        }
                        default:
                            // An ordinal with no listed case, such as 2, ends here with an
                            // IOException.
                            throw new IOException("Unknown scheme ".concat(scheme));
                    }
                }
        }
    }

    @Override
    public int getThreadPriority() {
        // Only the mounting mode changes the thread priority; search keeps the inherited value.
        switch (mode) {
            case 1:
                return -12;
            default:
                return super.getThreadPriority();
        }
    }

    @Override
    public final int getOperationType() {
        // The operation type depends on the mode: 13 for search and 7 for mounting.
        switch (mode) {
            case 0:
                return 13;
            default:
                return 7;
        }
    }

    @Override
    public final void cleanup() {
        switch (this.mode) {
            default:
                return;
        }
    }
}
