package shizuku.proxy;

import android.os.IInterface;

/**
 * The Shizuku server's binder interface (moe.shizuku.server.IShizukuService) as this package's
 * proxy and stub implement it.
 */
public interface ActivityTerminalListener extends IInterface {
}
