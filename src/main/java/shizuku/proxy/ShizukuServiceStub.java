/*
 * An abstract Binder base that exposes only a constant transaction base of zero.
 */
package shizuku.proxy;

import android.os.Binder;

public abstract class ShizukuServiceStub extends Binder implements ActivityTerminalListener {
    public static final int transactionBase;

    static {
        transactionBase = 0;
    }
}
