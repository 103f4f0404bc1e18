/*
 * A client-side Binder proxy that turns each method into one synchronous transaction on the binder
 * held in remote. Each call obtains a request and a reply Parcel from the pool and writes the
 * service's interface token plus any arguments. It then transacts with a fixed code and flags 0,
 * checks the reply for a remote exception and only then reads the result. Both parcels are
 * recycled in finally, so they go back to the pool even when transact or the exception check
 * throws. asBinder hands out the same remote object the calls use.
 */
package shizuku.proxy;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class ShizukuServiceProxy implements ActivityTerminalListener {
    /**
     * Every method dereferences this binder, so it must be assigned before the first call.
     */
    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return remote;
    }

    public int newProcess(IBinder binder, Bundle args) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            // The token heads the request so the receiving side can check that the caller targets
            // the same interface.
            _data.writeInterfaceToken("moe.shizuku.server.IShizukuService");
            _data.writeStrongBinder(binder);
            // The 1 marks that a non-null parcelable follows. args is written directly, so it must
            // not be null.
            _data.writeInt(1);
            args.writeToParcel(_data, 0);
            if (!remote.transact(12, _data, _reply, 0)) {
                int ignored = ShizukuServiceStub.transactionBase;
            }
            // readException rethrows any exception the remote side wrote into the reply, so it has
            // to come before the result is read.
            _reply.readException();
            return _reply.readInt();
        } finally {
            // The parcels are released here on every path, including when a RemoteException
            // escapes above.
            _reply.recycle();
            _data.recycle();
        }
    }

    public boolean isAlive() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("moe.shizuku.server.IShizukuService");
            if (!remote.transact(16, _data, _reply, 0)) {
                int ignored = ShizukuServiceStub.transactionBase;
            }
            _reply.readException();
            // The remote answers with an int, and any nonzero value means true.
            return _reply.readInt() != 0;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public int getVersion() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("moe.shizuku.server.IShizukuService");
            if (!remote.transact(4, _data, _reply, 0)) {
                int ignored = ShizukuServiceStub.transactionBase;
            }
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public int getUid() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("moe.shizuku.server.IShizukuService");
            if (!remote.transact(3, _data, _reply, 0)) {
                int ignored = ShizukuServiceStub.transactionBase;
            }
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public void exit() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("moe.shizuku.server.IShizukuService");
            // A single int argument of 1 is sent, and nothing is read back beyond the exception
            // header.
            _data.writeInt(1);
            if (!remote.transact(15, _data, _reply, 0)) {
                int ignored = ShizukuServiceStub.transactionBase;
            }
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public boolean hasPermission() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("moe.shizuku.server.IShizukuService");
            if (!remote.transact(17, _data, _reply, 0)) {
                int ignored = ShizukuServiceStub.transactionBase;
            }
            _reply.readException();
            return _reply.readInt() != 0;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
