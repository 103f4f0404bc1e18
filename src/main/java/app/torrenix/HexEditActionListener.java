/*
 * One object serves three callback interfaces for a HexEditActivity and one HexDocument, with the
 * index choosing behaviour where it is checked. onConfirm is native. onPathConfirmed handles kind
 * 1 by saving the document to the chosen path. b prepares the document's TemplateSession over its
 * buffer in a fresh temporary directory, runs the template off the main thread, and on the result
 * refreshes the hex view, switches to the results page and opens the end drawer.
 */
package app.torrenix;

import app.dialog4.BooleanCallback;
import app.dialog4.DialogCallback;
import app.filechooser.ChooserResultListener;
import app.files.TextEncoding;
import app.vfs.FilePath;
import app.hexedit.template.DataSource;

import androidx.core.view.GravityCompat;
import androidx.lifecycle.MutableLiveData;

import app.commons.hex.SpannedBuffer;
import app.files.AppUtils;
import app.hexedit.template.LoadResult;
import app.hexedit.template.TemplateSession;
import app.tasks.NetworkTask;
import com.dratenex.base.BaseApp;
import com.dratenex.hexedit.viewmodel.OptionItem;
import java.io.IOException;
import java.nio.file.Files;

import com.dratenex.hexedit.HexEditActivity;
import com.dratenex.hexedit.viewmodel.HexDocument;
import com.dratenex.protect.NativeUtil;

public final class HexEditActionListener implements ChooserResultListener, DialogCallback,
        BooleanCallback {
    public final int index;

    public final HexEditActivity activity;

    public final HexDocument viewModel;

    static {
        NativeUtil.classesInit0(83);
    }

    public HexEditActionListener(HexEditActivity activity, HexDocument viewModel,
                          int index) {
        this.index = index;
        this.activity = activity;
        this.viewModel = viewModel;
    }

    @Override
    public native void onConfirm(boolean param);

    @Override
    public void onPathConfirmed(FilePath path, TextEncoding encoding) {
        switch (index) {
            case 1:
                // Save as: the chosen path becomes the document's file.
                viewModel.fileHolder.target = path;
                // The target is set before save so the save writes to the newly chosen path; the
                // encoding argument is not used.
                activity.save(viewModel);
                return;
            default:
                throw new UnsupportedOperationException("HexEditActionListener kind " + index);
        }
    }

    public void b(DataSource source) {
        // The chosen template runs over the document's buffer on the io executor; its result
        // comes back on the main thread.
        HexDocument document = viewModel;
        SpannedBuffer data = document.getData();
        // Without a loaded buffer nothing is prepared or run.
        if (data == null) {
            return;
        }
        TemplateSession session = document.job;
        try {
            // Each run makes a new uniquely named directory under the app's cache directory with
            // the prefix "template".
            session.prepare(data, Files.createTempDirectory(activity.getCacheDir().toPath(), "template").toFile());
        } catch (IOException e) {
            // If the directory cannot be created the user sees the message as a toast and the
            // template is not run.
            BaseApp.showToast(e.getLocalizedMessage());
            return;
        }
        MutableLiveData result = new MutableLiveData();
        // The observer is bound to the activity's lifecycle, so the result is handled only while
        // the activity is started and is dropped once it is destroyed.
        result.observe(activity, loaded -> {
            LoadResult loadResult = (LoadResult) loaded;
            if (loadResult.error != null) {
                // An error is shown, but the view is still refreshed and the drawer still opens.
                AppUtils.showExceptionDialog(activity, loadResult.error);
            }
            // The coloured ranges are spans on the buffer now; the results page shows the tree.
            activity.binding.leftNavHeader.hexView.invalidate();
            for (int i = 0; i < activity.viewModel.options.size(); i++) {
                // The loop does not stop at the first match, so if several options have value 0
                // the pager ends on the last of them.
                if (((OptionItem) activity.viewModel.options.get(i)).value == 0) {
                    activity.binding.viewPager.setCurrentItem(i);
                }
            }
            activity.binding.drawer.openDrawer(GravityCompat.END);
        });
        HexDocument.executors.ioExecutor.execute(new NetworkTask(session, source, data, result, HexDocument.executors));
    }
}
