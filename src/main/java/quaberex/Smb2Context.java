/*
 * Gives Java callers an SMB2 client built on smbj, with every object kept in Handles under a long
 * key. Each context registers a fresh Settings when it is constructed. The setters fill that
 * Settings, and connectShare then builds the SMBClient, session and share from it. After that, the
 * path calls reach the connected share through disk(), which throws while no disk share is held,
 * so connectShare has to come first. Directory listings and open files are registered under their
 * own keys and are freed by closedir0 or by Smb2File. close removes the Settings and closes the
 * client, and checkOpen then makes the connect, disconnect, path and share-listing calls throw.
 */
package quaberex;

import java.io.Closeable;
import java.io.IOException;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import com.hierynomus.msdtyp.AccessMask;
import com.hierynomus.msdtyp.FileTime;
import com.hierynomus.msfscc.fileinformation.FileAllInformation;
import com.hierynomus.msfscc.fileinformation.FileIdBothDirectoryInformation;
import com.hierynomus.mssmb2.SMB2CreateDisposition;
import com.hierynomus.mssmb2.SMB2CreateOptions;
import com.hierynomus.mssmb2.SMB2Dialect;
import com.hierynomus.mssmb2.SMB2ShareAccess;
import com.hierynomus.mssmb2.messages.SMB2Echo;
import com.hierynomus.smbj.SMBClient;
import com.hierynomus.smbj.SmbConfig;
import com.hierynomus.smbj.auth.AuthenticationContext;
import com.hierynomus.smbj.connection.Connection;
import com.hierynomus.smbj.session.Session;
import com.hierynomus.smbj.share.DiskEntry;
import com.hierynomus.smbj.share.DiskShare;
import com.hierynomus.smbj.share.Share;
import com.rapid7.client.dcerpc.mssrvs.ServerService;
import com.rapid7.client.dcerpc.mssrvs.dto.NetShareInfo1;
import com.rapid7.client.dcerpc.transport.SMBTransportFactories;

import quaberex.srvsvc.NetShareInfo;

public final class Smb2Context implements Closeable {
    /**
     * Each instance registers its own Settings at construction. close sets this to 0, and
     * checkOpen and ping read 0 as closed.
     */
    public volatile long handle = init0();

    /**
     * Drops the iterator that opendir0 registered under dir. The context handle is not read.
     */
    private static void closedir0(long handle, long dir) {
        Handles.remove(dir);
    }

    /**
     * A new SMBClient is built from the current settings on every call, so a setter called after a
     * connect takes effect only at the next connect. The user argument wins over the stored user
     * when it is non-null, and a null stored password is sent as an empty one.
     */
    private static void connectShare0(long handle, String server, String share, String user) throws IOException {
        Settings settings = (Settings) Handles.get(handle);
        // "host" or "host:port" (one colon; an IPv6 address alone has more), SMB's own port when
        // none is given.
        int colon = server.indexOf(':');
        // For "files:4455" there is one colon, giving host "files" and port 4455. For "fe80::1"
        // the first and last colons differ, so the whole string is the host and the port is the
        // default.
        boolean hasPort = colon != -1 && colon == server.lastIndexOf(':');
        String host = hasPort ? server.substring(0, colon) : server;
        int port = hasPort ? Integer.parseInt(server.substring(colon + 1)) : SMBClient.DEFAULT_PORT;
        Handles.call(() -> {
            settings.client = new SMBClient(settings.config());
            Connection connection = settings.client.connect(host, port);
            String password = settings.password != null ? settings.password : "";
            settings.session = connection.authenticate(new AuthenticationContext(user != null ? user : settings.user, password.toCharArray(), settings.domain));
            settings.share = settings.session.connectShare(share);
            return null;
        });
    }

    private static void destroy0(long handle) {
        Settings settings = (Settings) Handles.remove(handle);
        if (settings != null && settings.client != null) {
            settings.client.close();
        }
    }

    /**
     * Unlike destroy0, this leaves settings.client in place, so a later connectShare0 builds
     * another client and destroy0 closes whichever one is stored last.
     */
    private static void disconnectShare0(long handle) throws IOException {
        Settings settings = (Settings) Handles.get(handle);
        // As libsmb2 does: the tree, the session and the socket all go.
        Handles.call(() -> {
            // The session is closed before its connection, so the session's own closing still has
            // a live connection to use.
            if (settings.session != null) {
                settings.session.close();
                settings.session.getConnection().close();
            }
            settings.share = null;
            settings.session = null;
            return null;
        });
    }

    /**
     * Returns false rather than throwing in every failure case: no settings, no session, a dropped
     * connection, or any error or timeout while waiting for the echo reply.
     */
    private static boolean echo0(long handle) {
        Settings settings = (Settings) Handles.get(handle);
        Session session = settings != null ? settings.session : null;
        if (session == null || !session.getConnection().isConnected()) {
            return false;
        }
        try {
            // Outside the session, so that it needs neither signing nor sealing.
            Connection connection = session.getConnection();
            // Waits at most settings.timeout seconds for the reply future, and any exception from
            // get, including a timeout, lands in the catch below.
            connection.send(new SMB2Echo(connection.getNegotiatedProtocol().getDialect())).get(settings.timeout, TimeUnit.SECONDS);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static native int getMaxReadSize0(long handle);

    private static native int getMaxWriteSize0(long handle);

    private static long init0() {
        return Handles.put(new Settings());
    }

    private static void mkdir0(long handle, String path) throws IOException {
        Handles.call(() -> {
            disk(handle).mkdir(smbPath(path));
            return null;
        });
    }

    /**
     * The returned key names a Smb2File.Open, which Smb2File.close0 removes again.
     */
    private static long open0(long handle, String path, int flags) throws IOException {
        // POSIX flags: the access mode in the low two bits, O_CREAT 0100, O_EXCL 0200, O_TRUNC 01000.
        int mode = flags & 3;
        // Access mode 3 is not a POSIX mode, but it falls through both tests and is given read and
        // write.
        Set<AccessMask> access = mode == 0 ? EnumSet.of(AccessMask.GENERIC_READ)
                : mode == 1 ? EnumSet.of(AccessMask.GENERIC_WRITE) : EnumSet.of(AccessMask.GENERIC_READ, AccessMask.GENERIC_WRITE);
        SMB2CreateDisposition disposition;
        // Example: flags 01102 (O_RDWR, O_CREAT, O_TRUNC) has mode 2, so read and write. Masking
        // with 0300 gives 0100, not 0300, so this test fails; O_CREAT is set, so the next branch
        // runs, and with O_TRUNC set the disposition is FILE_OVERWRITE_IF. With 0300 both set,
        // FILE_CREATE fails if the file already exists, whatever O_TRUNC says.
        if ((flags & 0300) == 0300) {
            disposition = SMB2CreateDisposition.FILE_CREATE;
        } else if ((flags & 0100) != 0) {
            disposition = (flags & 01000) != 0 ? SMB2CreateDisposition.FILE_OVERWRITE_IF : SMB2CreateDisposition.FILE_OPEN_IF;
        } else {
            disposition = (flags & 01000) != 0 ? SMB2CreateDisposition.FILE_OVERWRITE : SMB2CreateDisposition.FILE_OPEN;
        }
        // FILE_NON_DIRECTORY_FILE makes the open fail on a directory. SMB2ShareAccess.ALL lets
        // other openers read, write and delete the file meanwhile.
        return Handles.call(() -> Handles.put(new Smb2File.Open(disk(handle).openFile(smbPath(path), access, null,
                SMB2ShareAccess.ALL, disposition, EnumSet.of(SMB2CreateOptions.FILE_NON_DIRECTORY_FILE)))));
    }

    /**
     * smbj's list returns the whole listing as a List, so every entry is fetched here. Only an
     * iterator over that list is registered, and readdir0 then walks it with no further server
     * traffic.
     */
    private static long opendir0(long handle, String path) throws IOException {
        return Handles.call(() -> Handles.put(disk(handle).list(smbPath(path)).iterator()));
    }

    private static native long parseUrl0(long handle, String url);

    /**
     * Returns null once the iterator is exhausted, which ends listDirectory's loop. Each entry
     * keeps its name exactly as the server gave it.
     */
    private static Smb2Resource readdir0(long handle, long dir) {
        @SuppressWarnings("unchecked")
        Iterator<FileIdBothDirectoryInformation> entries = (Iterator<FileIdBothDirectoryInformation>) Handles.get(dir);
        if (!entries.hasNext()) {
            return null;
        }
        FileIdBothDirectoryInformation entry = entries.next();
        return resource(entry.getFileName(), entry.getFileAttributes(), entry.getEndOfFile(), entry.getLastWriteTime());
    }

    private static native String readlink0(long handle, String path);

    private static void rename0(long handle, String sourcePath, String destPath) throws IOException {
        Handles.call(() -> {
            // DELETE access is what a rename needs on the source. With no create options, the
            // source may be either a file or a directory. Try-with-resources closes the entry even
            // when rename throws.
            try (DiskEntry entry = disk(handle).open(smbPath(sourcePath), EnumSet.of(AccessMask.DELETE, AccessMask.FILE_READ_ATTRIBUTES), null,
                    SMB2ShareAccess.ALL, SMB2CreateDisposition.FILE_OPEN, null)) {
                entry.rename(smbPath(destPath));
            }
            return null;
        });
    }

    private static void rmdir0(long handle, String path) throws IOException {
        Handles.call(() -> {
            // false asks for a non-recursive removal, so the server refuses a directory that still
            // has entries.
            disk(handle).rmdir(smbPath(path), false);
            return null;
        });
    }

    private static void setAuthentication0(long handle, int authentication) {
        // 1 is NTLMSSP, which smbj's default authenticators offer.
        ((Settings) Handles.get(handle)).authentication = authentication;
    }

    private static void setDomain0(long handle, String domain) {
        ((Settings) Handles.get(handle)).domain = domain;
    }

    private static void setPassword0(long handle, String password) {
        ((Settings) Handles.get(handle)).password = password;
    }

    private static void setSeal0(long handle, int seal) {
        ((Settings) Handles.get(handle)).seal = seal;
    }

    private static void setSecurityMode0(long handle, int mode) {
        ((Settings) Handles.get(handle)).securityMode = mode;
    }

    private static native void setSign0(long handle, int sign);

    private static void setTimeout0(long handle, int seconds) {
        ((Settings) Handles.get(handle)).timeout = seconds;
    }

    private static void setUser0(long handle, String user) {
        ((Settings) Handles.get(handle)).user = user;
    }

    private static void setVersion0(long handle, int version) {
        ((Settings) Handles.get(handle)).version = version;
    }

    /**
     * Needs only the session from connectShare; the connected share itself is not used, so this
     * works while any share is connected. The entries are appended to the caller's list.
     */
    private static void shareEnum0(long handle, List<NetShareInfo> shares) throws IOException {
        // NetShareEnumAll at level 1 over the srvsvc pipe of the IPC$ share.
        Handles.call(() -> {
            ServerService service = new ServerService(SMBTransportFactories.SRVSVC.getTransport(((Settings) Handles.get(handle)).session));
            for (NetShareInfo1 info : service.getShares1()) {
                shares.add(new NetShareInfo(info.getNetName(), info.getType(), info.getRemark()));
            }
            return null;
        });
    }

    private static Smb2Resource stat0(long handle, String path) throws IOException {
        return Handles.call(() -> {
            FileAllInformation info = disk(handle).getFileInformation(smbPath(path));
            // The name is whatever follows the last '/', so "/docs/a.txt" gives "a.txt". A path
            // with no '/' is kept whole, since -1 + 1 is 0.
            return resource(path.substring(path.lastIndexOf('/') + 1), info.getBasicInformation().getFileAttributes(),
                    info.getStandardInformation().getEndOfFile(), info.getBasicInformation().getLastWriteTime());
        });
    }

    private static native StatVfs statVfs0(long handle, String path);

    private static native void truncate0(long handle, String path, long length);

    private static void unlink0(long handle, String path) throws IOException {
        Handles.call(() -> {
            disk(handle).rm(smbPath(path));
            return null;
        });
    }

    /** The settings the setters gather, and the client, session and share a connect opens. */
    static final class Settings {
        /**
         * 0 offers every dialect; see config() for the other values.
         */
        int version;
        int seal;
        int securityMode;
        int authentication;
        /**
         * Seconds. It is 60 until setDefaultTimeout sets 10. config() passes it to smbj as the
         * request timeout, and echo0 waits this long for a reply.
         */
        int timeout = 60;
        String domain;
        String user;
        String password;
        /**
         * Created by connectShare0 and closed by destroy0.
         */
        SMBClient client;
        /**
         * Set by connectShare0 and cleared by disconnectShare0. echo0 and shareEnum0 go through
         * it.
         */
        Session session;
        Share share;

        /**
         * libsmb2's versions: 0 any, 2 any SMB 2, 3 any SMB 3, else one dialect (0x0202...); its
         * security mode bit 2 asks for signing. The timeout bounds each reply; the socket
         * itself has none, as a read timeout would end an idle pooled connection.
         */
        SmbConfig config() {
            // && binds tighter than ||, so each clause pairs one version value with its own
            // dialect test. Version 2 keeps only the dialects that are not SMB 3, while version
            // 0x0300 keeps just the dialect whose value equals it. UNKNOWN and SMB_2XX are never
            // offered. A version value that matches nothing leaves the list empty.
            List<SMB2Dialect> dialects = new LinkedList<>();
            for (SMB2Dialect dialect : SMB2Dialect.values()) {
                if (dialect != SMB2Dialect.UNKNOWN && dialect != SMB2Dialect.SMB_2XX
                        && (version == 0 || version == 2 && !dialect.isSmb3x() || version == 3 && dialect.isSmb3x() || version == dialect.getValue())) {
                    dialects.add(dialect);
                }
            }
            // Any non-zero seal turns on encryption. Only bit 2 of securityMode is tested, so a
            // mode of 3 requires signing and a mode of 1 does not.
            return SmbConfig.builder().withDialects(dialects).withEncryptData(seal != 0)
                    .withSigningRequired((securityMode & 2) != 0)
                    .withTimeout(timeout, TimeUnit.SECONDS).build();
        }
    }

    /** The connected share as a disk share; IPC$ is not one. */
    static DiskShare disk(long handle) throws Smb2Exception {
        Share share = ((Settings) Handles.get(handle)).share;
        if (!(share instanceof DiskShare)) {
            // Also thrown before any connect or after disconnectShare0, since share is then null
            // and instanceof fails.
            throw new Smb2Exception("not a disk share");
        }
        return (DiskShare) share;
    }

    /** A path inside the share as SMB writes it: backslashes, no leading separator. */
    static String smbPath(String path) {
        // Example: "/dir/a.txt" becomes "dir\a.txt", and "//x" loses both leading separators and
        // becomes "x". An empty path stays empty, which names the share root.
        String smb = path.replace('/', '\\');
        while (smb.startsWith("\\")) {
            smb = smb.substring(1);
        }
        return smb;
    }

    /** libsmb2's entry types: 1 directory, 2 link (a reparse point), 0 file; times in seconds. */
    static Smb2Resource resource(String name, long attributes, long size, FileTime modified) {
        // Example: attributes 0x410 carry both the directory bit 0x10 and the reparse bit 0x400.
        // The directory test comes first, so the type is 1, and a link is reported only when the
        // directory bit is clear.
        int type = (attributes & 0x10) != 0 ? 1 : (attributes & 0x400) != 0 ? 2 : 0;
        return new Smb2Resource(name, type, size, modified.toEpoch(TimeUnit.SECONDS));
    }

    public void checkOpen() throws IOException {
        if (this.handle == 0) {
            throw new IOException("smb2 context closed");
        }
    }

    /**
     * Never throws; a closed context simply reads as not alive.
     */
    public boolean ping() {
        if (this.handle == 0) {
            return false;
        }
        return echo0(this.handle);
    }

    public void enableAuthentication() {
        setAuthentication0(this.handle, 1);
    }

    public void enableSecurityMode() {
        setSecurityMode0(this.handle, 1);
    }

    /**
     * An empty domain is skipped and leaves any earlier domain in place. null is not equal to "",
     * so null is stored.
     */
    public void setDomain(String domain) {
        if (!"".equals(domain)) {
            setDomain0(this.handle, domain);
        }
    }

    /**
     * A null password is kept, and connectShare0 sends it as an empty one.
     */
    public void setPassword(String password) {
        setPassword0(this.handle, password);
    }

    public void setSealing(int sealing) {
        setSeal0(this.handle, sealing);
    }

    public void setUser(String user) {
        setUser0(this.handle, user);
    }

    public void setVersion(int version) {
        setVersion0(this.handle, version);
    }

    /**
     * Replaces the default of 60 with 10 seconds. It takes effect at the next connectShare, where
     * config() is built.
     */
    public void setDefaultTimeout() {
        setTimeout0(this.handle, 10);
    }

    public void disconnectShare() throws IOException {
        checkOpen();
        disconnectShare0(this.handle);
    }

    public void connectShare(String server, String share, String user) throws IOException {
        checkOpen();
        connectShare0(this.handle, server, share, user);
    }

    public Smb2File open(int flags, String path) throws IOException {
        checkOpen();
        // The argument order differs from open0, which takes the path before the flags.
        return new Smb2File(this, open0(this.handle, path, flags));
    }

    public LinkedList<Smb2Resource> listDirectory(String path) throws IOException {
        checkOpen();
        // A null path lists the share root, since smbPath leaves "" empty.
        if (path == null) {
            path = "";
        }
        LinkedList<Smb2Resource> set = new LinkedList<>();
        long dp = opendir0(this.handle, path);
        try {
            while (true) {
                Smb2Resource dir = readdir0(this.handle, dp);
                if (dir == null) {
                    return set;
                }
                set.add(dir);
            }
        } finally {
            // The finally drops the iterator key even if the loop is left by an exception.
            closedir0(this.handle, dp);
        }
    }

    public void unlink(String path) throws IOException {
        checkOpen();
        unlink0(this.handle, path);
    }

    public Smb2Resource stat(String path) throws IOException {
        checkOpen();
        return stat0(this.handle, path);
    }

    public void mkdir(String path) throws IOException {
        checkOpen();
        mkdir0(this.handle, path);
    }

    public void rmdir(String path) throws IOException {
        checkOpen();
        rmdir0(this.handle, path);
    }

    public void rename(String sourcePath, String destPath) throws IOException {
        checkOpen();
        rename0(this.handle, sourcePath, destPath);
    }

    public LinkedList<NetShareInfo> listShares() throws IOException {
        checkOpen();
        LinkedList<NetShareInfo> shares = new LinkedList<>();
        shareEnum0(this.handle, shares);
        return shares;
    }

    @Override
    public final void finalize() throws Throwable {
        try {
            close();
        } finally {
            super.finalize();
        }
    }

    @Override // java.io.Closeable, java.lang.AutoCloseable
    public final void close() {
        // The lock stops two concurrent closes from both destroying the same handle. The zero
        // check makes later calls no-ops.
        synchronized (this) {
            if (this.handle != 0) {
                destroy0(this.handle);
                this.handle = 0;
            }
        }
    }
}
