package app.dialog3;

import androidx.appcompat.app.k_2;

import com.dratenex.protect.NativeUtil;

/**
 * Methods are registered natively; the class initializer must run before dismiss is called.
 */
public final class ProtectedDialog extends k_2 {
  protected ProtectedDialog() {
    super(null, 0);
  }

  @Override
  public native void dismiss();

  static {
    NativeUtil.classesInit0(1);
  }
}
