/*
 * Runs file operations on a shared executor through a bound local service and keeps a list of the
 * operations that are currently running. Static callers go through withService, which binds the
 * service on first use and gives the instance to a callback once the connection arrives, or at
 * once if the static instance is already set. enqueue wraps each operation's listener, so starting
 * adds the operation to the list and finishing removes it before the original listener is told.
 * findOperation searches that list by id.
 */
package mao.filebrowser.operations;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import core.file.operation.Operation;
import com.dratenex.files.operations.OperationExecutor;
import core.file.operation.OperationListener;

import mao.filebrowser.ui.BaseApp;

public class OperationService extends Service {
    public interface ServiceCallback {
        void onServiceAvailable(OperationService service);
    }

    /**
     * Set only in onServiceConnected, not in onCreate, so it stays null until a bind completes;
     * until then findOperation returns null.
     */
    @SuppressLint("StaticFieldLeak")
    public static OperationService instance;

    public LocalBinder binder;

    /**
     * Holds operations between their onStarted and onFinished callbacks, as recorded by the
     * listener wrapper that enqueue installs.
     */
    public final List<Operation> operations = new ArrayList<>();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new LocalBinder();
        withService(service -> {
            // binds the service if the static instance is not set yet
        });
    }

    /**
     * When instance is null this binds with BIND_AUTO_CREATE and runs the callback only after the
     * connection arrives, never synchronously. A null callback is allowed and only triggers the
     * bind.
     */
    public static void withService(ServiceCallback callback) {
        if (instance == null) {
            Application app = (BaseApp) BaseApp.appContext;
            Intent si = new Intent(app, OperationService.class);
            app.bindService(si, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    instance = ((LocalBinder) binder).service;
                    if (callback != null) {
                        callback.onServiceAvailable(instance);
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            }, Context.BIND_AUTO_CREATE);
        } else if (callback != null) {
            callback.onServiceAvailable(instance);
        }
    }

    /**
     * Can be called before the service exists, because the operation is enqueued only once
     * withService delivers an instance.
     */
    public static <T extends Operation> void  submit(Operation<T> operation)
    {
        withService(s -> s.enqueue(operation));
    }

    /**
     * Scans the list in order. The unchecked cast lets the caller choose T, so a wrong type fails
     * with ClassCastException where the caller uses the result.
     */
    public static <T extends Operation> T findOperation(int id) {
        if (instance != null) {
            for (Operation op : instance.operations)
                if (op.id == id) {
                    return (T) op;
                }
        }
        return null;
    }

    public <T extends Operation> void enqueue(Operation<T> operation) {
        OperationListener<T> listener = operation.listener;
        // The original listener is captured first so the wrapper can forward to it after updating
        // the list. A null original listener is tolerated.
        operation.listener = new OperationListener<T>() {
            @Override
            public void onFinished(T operation) {
                if (instance != null) {
                    instance.operations.remove(operation);
                }
                if (listener != null) {
                    listener.onFinished(operation);
                }
            }

            @Override
            public void onStarted(T operation) {
                if (instance != null) {
                    instance.operations.add(operation);
                }
                if (listener != null) {
                    listener.onStarted(operation);
                }
            }
        };
        OperationExecutor.getInstance().executor.execute(operation);

    }


    /**
     * Carries the enclosing service to the connection callback in withService, which casts the
     * IBinder to this type. That cast holds only for in-process binds.
     */
    public class LocalBinder extends Binder {
        final OperationService service = OperationService.this;
    }
}
