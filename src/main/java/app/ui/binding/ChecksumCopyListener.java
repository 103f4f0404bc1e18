/*
 * Click handler for the two checksum rows of an ArchiveConfig: mode 0 works on summary, and any
 * other mode works on title. A click does nothing until archive is set. With an empty value it
 * starts the computation; otherwise it copies the value to the clipboard and shows a toast. owner
 * must be assigned before the first click, since it is read without a null check.
 */
package app.ui.binding;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.text.TextUtils;
import android.view.View;

import com.dratenex.base.BaseApp;

import in.mfile.R;
import app.archive.ArchiveConfig;
import app.archive.ResultRunnable;

public final class ChecksumCopyListener implements View.OnClickListener {
    public ArchiveConfig owner;
    public final int mode;

    public ChecksumCopyListener(int sourceId) {
        this.mode = sourceId;
    }

    @Override
    public final void onClick(android.view.View view) {
        switch(mode) {
            case 0: {
                ArchiveConfig viewModel = this.owner;
                if (viewModel.archive != null) {
                    // an empty checksum is computed first, an existing one is copied
                    if (TextUtils.isEmpty(viewModel.summary)) {
                        viewModel.h(1);
                        // The work is handed to the settings' ioExecutor; mode 0 passes 1 to
                        // ResultRunnable, while the other mode passes 0.
                        viewModel.settings.ioExecutor.execute(new ResultRunnable(viewModel, 1));
                    } else {
                        java.lang.CharSequence _localFieldValue = viewModel.summary;
                        ((ClipboardManager) BaseApp.instance.getSystemService("clipboard"))
                                .setPrimaryClip(ClipData.newPlainText("text", _localFieldValue));
                        // Both modes show the same copied-checksum toast after placing a
                        // plain-text clip.
                        BaseApp.showToastRes(R.string.copied_checksum);
                    }
                }
                break;
            }
            default: {
                ArchiveConfig viewModel = this.owner;
                if (viewModel.archive != null) {
                    if (TextUtils.isEmpty(viewModel.title)) {
                        viewModel.g(1);
                        viewModel.settings.ioExecutor.execute(new ResultRunnable(viewModel, 0));
                    } else {
                        java.lang.CharSequence _localFieldValue = viewModel.title;
                        ((ClipboardManager) BaseApp.instance.getSystemService("clipboard"))
                                .setPrimaryClip(ClipData.newPlainText("text", _localFieldValue));
                        BaseApp.showToastRes(R.string.copied_checksum);
                    }
                }
                break;
            }
        }
    }
}
