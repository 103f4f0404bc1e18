/*
 * Sends each file-system request across a Binder connection to the process that implements the
 * service, and turns the reply back into a Java value. Every method follows one pattern: take two
 * pooled Parcels, write the interface token and the arguments, run a blocking transact with the
 * matching code from FileSystemServiceStub, rethrow any remote exception, read the result, and
 * recycle both Parcels. The argument and result layout of each call must mirror, field for field,
 * the reads and writes in FileSystemServiceStub.onTransact, or the two sides will misread each
 * other. The binder field is the only state and must be set before any call.
 */
package com.dratenex.shizukucompat;

import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

@SuppressWarnings("all")
public final class FileSystemServiceProxy implements IFileSystemService {

    /**
     * Remote endpoint of the service; FileSystemServiceStub.asInterface assigns it right after
     * construction, and while it is null every method below that transacts throws a
     * NullPointerException.
     */
    public IBinder binder;

    @Override
    public final IBinder asBinder() {
        // Gives callers the underlying remote binder rather than this wrapper.
        return binder;
    }

    @Override
    public final int childCount(String path) throws RemoteException {
        // Parcels come from a shared pool, so the finally block recycles both on every path,
        // including when transact or readException throws.
        Parcel sendData = Parcel.obtain();
        Parcel replyData = Parcel.obtain();
        try {
            // The token must be written first, because the receiving side's enforceInterface reads
            // and checks it before any argument.
            sendData.writeInterfaceToken("com.dratenex.shizukucompat.IFileSystemService");
            sendData.writeString(path);
            // Flags 0 makes this a two-way call that blocks until the remote side has written its
            // reply; the boolean that transact returns is not checked.
            binder.transact(FileSystemServiceStub.TRANSACTION_childCount, sendData, replyData, 0);
            // If the remote side wrote an exception instead of a normal reply, it is rethrown
            // here, so the int below is read only after a normal reply.
            replyData.readException();
            // The result is read before the finally block runs, since a recycled Parcel must not
            // be read.
            return replyData.readInt();
        } finally {
            replyData.recycle();
            sendData.recycle();
        }
    }

    @Override
    public final boolean chmod(String path, int mode) throws RemoteException {
        Parcel sendData = Parcel.obtain();
        Parcel replyData = Parcel.obtain();
        try {
            sendData.writeInterfaceToken("com.dratenex.shizukucompat.IFileSystemService");
            sendData.writeString(path);
            // The mode goes after the path because the stub reads the string first and then the
            // int.
            sendData.writeInt(mode);
            binder.transact(FileSystemServiceStub.TRANSACTION_chmod, sendData, replyData, 0);
            replyData.readException();
            // Booleans travel as an int, 1 for true and 0 for false, and any nonzero value is
            // taken as true.
            return replyData.readInt() != 0;
        } finally {
            replyData.recycle();
            sendData.recycle();
        }
    }

    @Override
    public final boolean chown(String path, int uid, int gid) throws RemoteException {
        Parcel sendData = Parcel.obtain();
        Parcel replyData = Parcel.obtain();
        try {
            sendData.writeInterfaceToken("com.dratenex.shizukucompat.IFileSystemService");
            sendData.writeString(path);
            // The uid goes before the gid, the order in which the stub reads them; swapping these
            // two writes would apply the ids the wrong way round.
            sendData.writeInt(uid);
            sendData.writeInt(gid);
            binder.transact(FileSystemServiceStub.TRANSACTION_chown, sendData, replyData, 0);
            replyData.readException();
            return replyData.readInt() != 0;
        } finally {
            replyData.recycle();
            sendData.recycle();
        }
    }

    @Override
    public final boolean delete(String path) throws RemoteException {
        Parcel sendData = Parcel.obtain();
        Parcel replyData = Parcel.obtain();
        try {
            sendData.writeInterfaceToken("com.dratenex.shizukucompat.IFileSystemService");
            sendData.writeString(path);
            binder.transact(FileSystemServiceStub.TRANSACTION_delete, sendData, replyData, 0);
            replyData.readException();
            return replyData.readInt() != 0;
        } finally {
            replyData.recycle();
            sendData.recycle();
        }
    }

    @Override
    public final void destroy() throws RemoteException {
        Parcel sendData = Parcel.obtain();
        Parcel replyData = Parcel.obtain();
        try {
            sendData.writeInterfaceToken("com.dratenex.shizukucompat.IFileSystemService");
            // Only the token is sent; the code used here sits apart from the consecutive numbering
            // of the other calls.
            binder.transact(FileSystemServiceStub.TRANSACTION_destroy, sendData, replyData, 0);
            // Nothing is returned, but readException still surfaces an exception thrown by the
            // remote destroy.
            replyData.readException();
        } finally {
            replyData.recycle();
            sendData.recycle();
        }
    }

    @Override
    public final boolean exists(String path) throws RemoteException {
        Parcel sendData = Parcel.obtain();
        Parcel replyData = Parcel.obtain();
        try {
            sendData.writeInterfaceToken("com.dratenex.shizukucompat.IFileSystemService");
            sendData.writeString(path);
            binder.transact(FileSystemServiceStub.TRANSACTION_exists, sendData, replyData, 0);
            replyData.readException();
            return replyData.readInt() != 0;
        } finally {
            replyData.recycle();
            sendData.recycle();
        }
    }

    @Override
    public final int getuid() throws RemoteException {
        Parcel sendData = Parcel.obtain();
        Parcel replyData = Parcel.obtain();
        try {
            sendData.writeInterfaceToken("com.dratenex.shizukucompat.IFileSystemService");
            binder.transact(FileSystemServiceStub.TRANSACTION_getuid, sendData, replyData, 0);
            replyData.readException();
            return replyData.readInt();
        } finally {
            replyData.recycle();
            sendData.recycle();
        }
    }

    @Override
    public final boolean isDir(String path) throws RemoteException {
        Parcel sendData = Parcel.obtain();
        Parcel replyData = Parcel.obtain();
        try {
            sendData.writeInterfaceToken("com.dratenex.shizukucompat.IFileSystemService");
            sendData.writeString(path);
            binder.transact(FileSystemServiceStub.TRANSACTION_isDir, sendData, replyData, 0);
            replyData.readException();
            return replyData.readInt() != 0;
        } finally {
            replyData.recycle();
            sendData.recycle();
        }
    }

    @Override
    public final boolean isFile(String path) throws RemoteException {
        Parcel sendData = Parcel.obtain();
        Parcel replyData = Parcel.obtain();
        try {
            sendData.writeInterfaceToken("com.dratenex.shizukucompat.IFileSystemService");
            sendData.writeString(path);
            binder.transact(FileSystemServiceStub.TRANSACTION_isFile, sendData, replyData, 0);
            replyData.readException();
            return replyData.readInt() != 0;
        } finally {
            replyData.recycle();
            sendData.recycle();
        }
    }

    @Override
    public final long lastModified(String path) throws RemoteException {
        Parcel sendData = Parcel.obtain();
        Parcel replyData = Parcel.obtain();
        try {
            sendData.writeInterfaceToken("com.dratenex.shizukucompat.IFileSystemService");
            sendData.writeString(path);
            binder.transact(FileSystemServiceStub.TRANSACTION_lastModified, sendData, replyData, 0);
            replyData.readException();
            // Reads 64 bits to match the stub's writeLong; a narrower read would leave the reply
            // misaligned.
            return replyData.readLong();
        } finally {
            replyData.recycle();
            sendData.recycle();
        }
    }

    @Override
    public final long length(String path) throws RemoteException {
        Parcel sendData = Parcel.obtain();
        Parcel replyData = Parcel.obtain();
        try {
            sendData.writeInterfaceToken("com.dratenex.shizukucompat.IFileSystemService");
            sendData.writeString(path);
            binder.transact(FileSystemServiceStub.TRANSACTION_length, sendData, replyData, 0);
            replyData.readException();
            return replyData.readLong();
        } finally {
            replyData.recycle();
            sendData.recycle();
        }
    }

    @Override
    public final String[] list(String path) throws RemoteException {
        Parcel sendData = Parcel.obtain();
        Parcel replyData = Parcel.obtain();
        try {
            sendData.writeInterfaceToken("com.dratenex.shizukucompat.IFileSystemService");
            sendData.writeString(path);
            binder.transact(FileSystemServiceStub.TRANSACTION_list, sendData, replyData, 0);
            replyData.readException();
            // Yields null when the remote side wrote a null array, so callers must handle null as
            // well as an empty array.
            return replyData.createStringArray();
        } finally {
            replyData.recycle();
            sendData.recycle();
        }
    }

    @Override
    public final boolean mkdirs(String path) throws RemoteException {
        Parcel sendData = Parcel.obtain();
        Parcel replyData = Parcel.obtain();
        try {
            sendData.writeInterfaceToken("com.dratenex.shizukucompat.IFileSystemService");
            sendData.writeString(path);
            binder.transact(FileSystemServiceStub.TRANSACTION_mkdirs, sendData, replyData, 0);
            replyData.readException();
            return replyData.readInt() != 0;
        } finally {
            replyData.recycle();
            sendData.recycle();
        }
    }

    @Override
    public final boolean mkfile(String path) throws RemoteException {
        Parcel sendData = Parcel.obtain();
        Parcel replyData = Parcel.obtain();
        try {
            sendData.writeInterfaceToken("com.dratenex.shizukucompat.IFileSystemService");
            sendData.writeString(path);
            binder.transact(FileSystemServiceStub.TRANSACTION_mkfile, sendData, replyData, 0);
            replyData.readException();
            return replyData.readInt() != 0;
        } finally {
            replyData.recycle();
            sendData.recycle();
        }
    }

    @Override
    public final android.os.ParcelFileDescriptor open(String path, int mode) throws RemoteException {
        Parcel sendData = Parcel.obtain();
        Parcel replyData = Parcel.obtain();
        android.os.ParcelFileDescriptor result;
        try {
            sendData.writeInterfaceToken("com.dratenex.shizukucompat.IFileSystemService");
            sendData.writeString(path);
            sendData.writeInt(mode);
            binder.transact(FileSystemServiceStub.TRANSACTION_open, sendData, replyData, 0);
            replyData.readException();
            // A leading int says whether a descriptor follows: 0 means the remote open returned
            // null, and any other value means the descriptor data comes next.
            if (replyData.readInt() != 0) {
                // The descriptor is rebuilt from the reply before the finally block recycles
                // replyData.
                result = ParcelFileDescriptor.CREATOR.createFromParcel(replyData);
            } else {
                result = null;
            }
            return result;
        } finally {
            replyData.recycle();
            sendData.recycle();
        }
    }

    @Override
    public final String readlink(String path) throws RemoteException {
        Parcel sendData = Parcel.obtain();
        Parcel replyData = Parcel.obtain();
        try {
            sendData.writeInterfaceToken("com.dratenex.shizukucompat.IFileSystemService");
            sendData.writeString(path);
            binder.transact(FileSystemServiceStub.TRANSACTION_readlink, sendData, replyData, 0);
            replyData.readException();
            // Returns null when the remote readlink returned null.
            return replyData.readString();
        } finally {
            replyData.recycle();
            sendData.recycle();
        }
    }

    @Override
    public final boolean rename(String oldPath, String newPath) throws RemoteException {
        Parcel sendData = Parcel.obtain();
        Parcel replyData = Parcel.obtain();
        try {
            sendData.writeInterfaceToken("com.dratenex.shizukucompat.IFileSystemService");
            sendData.writeString(oldPath);
            // The old path goes before the new path, the order the stub reads them; swapping them
            // would reverse the rename.
            sendData.writeString(newPath);
            binder.transact(FileSystemServiceStub.TRANSACTION_rename, sendData, replyData, 0);
            replyData.readException();
            return replyData.readInt() != 0;
        } finally {
            replyData.recycle();
            sendData.recycle();
        }
    }

    @Override
    public final boolean setLastModified(String path, long time) throws RemoteException {
        Parcel sendData = Parcel.obtain();
        Parcel replyData = Parcel.obtain();
        try {
            sendData.writeInterfaceToken("com.dratenex.shizukucompat.IFileSystemService");
            sendData.writeString(path);
            // The time follows the path as a long, matching the stub's readString then readLong.
            sendData.writeLong(time);
            binder.transact(FileSystemServiceStub.TRANSACTION_setLastModified, sendData, replyData, 0);
            replyData.readException();
            return replyData.readInt() != 0;
        } finally {
            replyData.recycle();
            sendData.recycle();
        }
    }

    @Override
    public final SimpleStat stat(String path) throws RemoteException {
        Parcel sendData = Parcel.obtain();
        Parcel replyData = Parcel.obtain();
        SimpleStat result;
        try {
            sendData.writeInterfaceToken("com.dratenex.shizukucompat.IFileSystemService");
            sendData.writeString(path);
            binder.transact(FileSystemServiceStub.TRANSACTION_stat, sendData, replyData, 0);
            replyData.readException();
            // Uses the same presence flag as open: 0 yields null, and a nonzero value means a
            // SimpleStat follows and is read by its CREATOR.
            if (replyData.readInt() != 0) {
                result = SimpleStat.CREATOR.createFromParcel(replyData);
            } else {
                result = null;
            }
            return result;
        } finally {
            replyData.recycle();
            sendData.recycle();
        }
    }

    @Override
    public final boolean symlink(String target, String linkPath) throws RemoteException {
        Parcel sendData = Parcel.obtain();
        Parcel replyData = Parcel.obtain();
        try {
            sendData.writeInterfaceToken("com.dratenex.shizukucompat.IFileSystemService");
            // The target goes before linkPath, matching the stub's read order; swapping them would
            // create the link at the other path.
            sendData.writeString(target);
            sendData.writeString(linkPath);
            binder.transact(FileSystemServiceStub.TRANSACTION_symlink, sendData, replyData, 0);
            replyData.readException();
            return replyData.readInt() != 0;
        } finally {
            replyData.recycle();
            sendData.recycle();
        }
    }
}
