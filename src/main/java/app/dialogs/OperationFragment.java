/*
 * Base for dialogs tied to a running operation by an integer id, stored in the arguments at
 * creation and read back on attach.
 */
package app.dialogs;

import app.dialog4.BaseDialogFragment;

import android.content.Context;
import android.os.Bundle;

public abstract class OperationFragment extends BaseDialogFragment {
  public int operationId;

  public static OperationFragment create(int v, Class cls) {
    OperationFragment dialogFragment = null;
    try {
      // cls must be a concrete OperationFragment subclass with an accessible no-argument
      // constructor.
      dialogFragment = (OperationFragment) cls.newInstance();
    } catch (java.lang.InstantiationException | IllegalAccessException ignored) {
    }
    Bundle bundle = new Bundle();
    bundle.putInt("operation_id", v);
    dialogFragment.setArguments(bundle);
    return dialogFragment;
  }

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    // A missing id reads as -1.
    this.operationId = this.getArguments().getInt("operation_id", -1);
  }
}
