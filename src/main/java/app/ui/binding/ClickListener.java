/*
 * Forwards each click on an attached view to mPresenter.sendKey with that view; both switch
 * branches make the same call, so mCaseId does not change what happens.
 */
package app.ui.binding;

import android.view.View;

import terminal.KeyHandler;

public final class ClickListener implements View.OnClickListener {
    /**
     * Not set by the constructor, and onClick uses it without a null check, so it has to be
     * assigned before the first click.
     */
    public KeyHandler mPresenter;
    public final int mCaseId;

    public ClickListener(int caseId) {
        mCaseId = caseId;
    }

    @Override
    public final void onClick(View view) {
        switch(mCaseId) {
              case 0:
                mPresenter.sendKey(view);
                return;
              default:
                mPresenter.sendKey(view);
                return;
        }
    }
}
