/*
 * Receives file-system requests that arrive over Binder, unpacks their arguments, calls the
 * matching abstract IFileSystemService method that a subclass implements, and packs the result
 * into the reply. asInterface is the entry point for clients: it hands back a local implementation
 * when the binder offers one, and otherwise wraps the binder in a FileSystemServiceProxy. The
 * TRANSACTION codes here are shared with the proxy, so the two sides stay in step only while each
 * code, argument order and result encoding agrees in both files.
 */
package com.dratenex.shizukucompat;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

@SuppressWarnings("all")
public abstract class FileSystemServiceStub extends Binder implements IFileSystemService {

    public FileSystemServiceStub() {
    }

    /**
     * A null binder yields null, so an unbound connection can be passed straight through.
     */
    public static IFileSystemService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // queryLocalInterface returns an object only when one was attached under this descriptor
        // in the calling process; a null result means the binder is treated as remote.
        IInterface iface = binder.queryLocalInterface("com.dratenex.shizukucompat.IFileSystemService");
        // The instanceof test keeps the cast from throwing if an unrelated object was attached
        // under the same descriptor.
        if (iface != null && (iface instanceof IFileSystemService)) {
            return (IFileSystemService) iface;
        } else {
            // The proxy's binder field is filled in before the proxy is returned, since every
            // proxy call transacts through it.
            FileSystemServiceProxy proxy = new FileSystemServiceProxy();
            proxy.binder = binder;
            return proxy;
        }
    }

    /**
     * Codes count up from IBinder.FIRST_CALL_TRANSACTION, which is 1, so exists is 1 and getuid is
     * 19. The proxy reads these same constants, but a peer built with a different numbering would
     * dispatch calls to the wrong methods.
     */
    static final int TRANSACTION_exists = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_lastModified = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_setLastModified = IBinder.FIRST_CALL_TRANSACTION + 2;
    static final int TRANSACTION_length = IBinder.FIRST_CALL_TRANSACTION + 3;
    static final int TRANSACTION_isFile = IBinder.FIRST_CALL_TRANSACTION + 4;
    static final int TRANSACTION_isDir = IBinder.FIRST_CALL_TRANSACTION + 5;
    static final int TRANSACTION_stat = IBinder.FIRST_CALL_TRANSACTION + 6;
    static final int TRANSACTION_delete = IBinder.FIRST_CALL_TRANSACTION + 7;
    static final int TRANSACTION_readlink = IBinder.FIRST_CALL_TRANSACTION + 8;
    static final int TRANSACTION_list = IBinder.FIRST_CALL_TRANSACTION + 9;
    static final int TRANSACTION_chmod = IBinder.FIRST_CALL_TRANSACTION + 10;
    static final int TRANSACTION_chown = IBinder.FIRST_CALL_TRANSACTION + 11;
    static final int TRANSACTION_symlink = IBinder.FIRST_CALL_TRANSACTION + 12;
    static final int TRANSACTION_rename = IBinder.FIRST_CALL_TRANSACTION + 13;
    static final int TRANSACTION_mkdirs = IBinder.FIRST_CALL_TRANSACTION + 14;
    static final int TRANSACTION_mkfile = IBinder.FIRST_CALL_TRANSACTION + 15;
    static final int TRANSACTION_open = IBinder.FIRST_CALL_TRANSACTION + 16;
    static final int TRANSACTION_childCount = IBinder.FIRST_CALL_TRANSACTION + 17;
    static final int TRANSACTION_getuid = IBinder.FIRST_CALL_TRANSACTION + 18;
    /**
     * 0xFFFFFF - 100 is 16777115, far above the other codes yet still no greater than
     * IBinder.LAST_CALL_TRANSACTION (0x00FFFFFF), so destroy still passes through the interface
     * check below.
     */
    static final int TRANSACTION_destroy = 0xFFFFFF - 100;

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Only codes in the user range carry the token. enforceInterface throws a
        // SecurityException when the token does not match, so a Parcel meant for another interface
        // never reaches a method. The check also reads past the token, so the argument reads start
        // at the right place.
        if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface("com.dratenex.shizukucompat.IFileSystemService");
        }
        switch (code) {
            // INTERFACE_TRANSACTION lies outside the user range, so it skips the token check and
            // answers with the descriptor string alone.
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.dratenex.shizukucompat.IFileSystemService");
                return true;
            }
            case TRANSACTION_destroy: {
                this.destroy();
                // writeNoException comes only after the method returns; if the method throws, this
                // line is skipped and the exception leaves onTransact instead.
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_childCount: {
                String path = data.readString();
                int result = this.childCount(path);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_getuid: {
                int result = this.getuid();
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_open: {
                String path = data.readString();
                int mode = data.readInt();
                ParcelFileDescriptor result = this.open(path, mode);
                reply.writeNoException();
                // A presence flag of 1 or 0 lets the proxy tell a null result from a descriptor;
                // stat uses the same scheme.
                if (result != null) {
                    reply.writeInt(1);
                    // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE; a ParcelFileDescriptor
                    // written with it closes its local copy afterwards, so the implementation's
                    // descriptor is handed off with the reply.
                    result.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_mkfile: {
                String path = data.readString();
                boolean result = this.mkfile(path);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_mkdirs: {
                String path = data.readString();
                boolean result = this.mkdirs(path);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_rename: {
                String oldPath = data.readString();
                String newPath = data.readString();
                boolean result = this.rename(oldPath, newPath);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_symlink: {
                String target = data.readString();
                String linkPath = data.readString();
                boolean result = this.symlink(target, linkPath);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_chown: {
                String path = data.readString();
                int uid = data.readInt();
                int gid = data.readInt();
                boolean result = this.chown(path, uid, gid);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_chmod: {
                String path = data.readString();
                int mode = data.readInt();
                boolean result = this.chmod(path, mode);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_list: {
                String path = data.readString();
                String[] result = this.list(path);
                reply.writeNoException();
                // writeStringArray accepts null, and the proxy's createStringArray turns it back
                // into null.
                reply.writeStringArray(result);
                return true;
            }
            case TRANSACTION_readlink: {
                String path = data.readString();
                String result = this.readlink(path);
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            case TRANSACTION_delete: {
                String path = data.readString();
                boolean result = this.delete(path);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_stat: {
                String path = data.readString();
                SimpleStat result = this.stat(path);
                reply.writeNoException();
                if (result != null) {
                    reply.writeInt(1);
                    result.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_isDir: {
                String path = data.readString();
                boolean result = this.isDir(path);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_isFile: {
                String path = data.readString();
                boolean result = this.isFile(path);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_length: {
                String path = data.readString();
                long result = this.length(path);
                reply.writeNoException();
                // Written as a long to match the proxy's readLong for length.
                reply.writeLong(result);

                return true;
            }
            case TRANSACTION_setLastModified: {
                String path = data.readString();
                long time = data.readLong();
                boolean result = this.setLastModified(path, time);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_lastModified: {
                String path = data.readString();
                long result = this.lastModified(path);
                reply.writeNoException();
                reply.writeLong(result);
                return true;
            }
            case TRANSACTION_exists: {
                String path = data.readString();
                boolean result = this.exists(path);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
        }
        // Any code not matched above, whether an unknown user code or a system code other than the
        // interface query, goes to Binder's own handling.
        return super.onTransact(code, data, reply, flags);
    }


    @Override
    public IBinder asBinder() {
        // The stub is its own binder, so publishing an instance exposes these handlers directly.
        return this;
    }
}
