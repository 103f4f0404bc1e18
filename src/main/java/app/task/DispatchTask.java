/*
 * Runs one callback chosen by kind, casting target and payload to the types that case expects. The
 * cases deliver a service binder to waiting connections and finish FTP data transfers with a
 * status reply. Others update observable flags on a file info operation, prompt for an archive
 * password, post a database query result to LiveData, pump data through a pipe, show batch rename
 * errors and load help text. Case 12 reads an asset and then schedules a new DispatchTask of kind
 * 13 on the main thread, so the read and the view update run as two steps.
 */
package app.task;

import app.archive.FileBrowserViewModel;

import android.content.ServiceConnection;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;

import androidx.lifecycle.MutableLiveData;

import app.vfs.FilePath;
import app.vfs.IoUtils;

import com.dratenex.base.BaseApp;
import com.dratenex.files.providers.VirtualFileProvider;

import androidx.databinding.ObservableField;
import app.tasks.ArchiveTaskRunner;
import listeners.ResultListener;
import app.db.statements.DatabaseQuery;
import app.storage.access.ThemedActivity;
import app.storage.access.UmountSessionState;
import app.dialogs.FilePageFragment;
import app.dialogs.PasswordInputDialog;
import app.dialogs.BatchRenameDialog;
import app.dialogs.RenameOptions;
import com.guichaguri.minimalftp.FTPConnection;
import com.guichaguri.minimalftp.api.ResponseException;
import androidx.room.util.DBUtil;
import app.operation.FileInfoOperation;
import app.operation.LazyName;
import app.operation.LoadResult;
import app.settings.SettingsFragment;
import transfer.TaskContext;

import fmtool.system.StructStat;

import in.mfile.R;

import app.files.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import mao.commons.regex.pcre2.ReplacementException;
import mao.commons.regex.pcre2.SyntaxException;
import commons.text.ScintillaView;

import app.apkinfo.TreeNode;

import dao.CommandDao;

/** Runs one of several small callbacks, selected by {@code kind}, on {@code target} with {@code payload}. */
public final class DispatchTask implements Runnable {
    public final Object target;
    public final Object payload;
    /**
     * Picks the case in run(); any value without its own case reaches default, which expects a
     * SettingsFragment and a File.
     */
    public final int kind;

    public DispatchTask(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Position position = (Position) this.target;
                IBinder binder = (IBinder) this.payload;
                // Every waiting connection receives the same binder under the Position's component
                // name; unlike ActionTask case 1, the set is kept.
                for (ServiceConnection connection : (HashSet<ServiceConnection>) position.connections) {
                    connection.onServiceConnected(position.componentName, binder);
                }
                return;
            case 1:
                TaskContext context = (TaskContext) this.target;
                final OutputStream outputStream = (OutputStream) this.payload;
                FTPConnection ftpSession = (FTPConnection) context.session;
                try {
                    // FTP reply 226 follows only a completed transfer. A ResponseException
                    // supplies its own code and message, and any other failure is answered with
                    // 451, the FTP code for a local processing error.
                    ftpSession.receiveData(outputStream);
                    ftpSession.sendResponse(226, "File received!");
                } catch (ResponseException e) {
                    ftpSession.sendResponse(e.getCode(), e.getMessage());
                } catch (Exception e) {
                    ftpSession.sendResponse(451, e.getMessage());
                }
                return;
            case 2:
                TaskContext sendContext = (TaskContext) this.target;
                final InputStream inputStream = (InputStream) this.payload;
                FTPConnection sendSession = (FTPConnection) sendContext.session;
                try {
                    // Same reply pattern as case 1, sending data from the stream instead of
                    // receiving it.
                    sendSession.sendData(inputStream);
                    sendSession.sendResponse(226, "File sent!");
                } catch (ResponseException e) {
                    sendSession.sendResponse(e.getCode(), e.getMessage());
                } catch (Exception e) {
                    sendSession.sendResponse(451, e.getMessage());
                }
                return;
            case 3:
                FileInfoOperation fileInfoOperation = (FileInfoOperation) this.target;
                boolean checked = true;
                // The flag is true only when exactly one file is selected and the payload path is
                // a file; for example, two selected files, or one directory, give false.
                if (!(fileInfoOperation.files.size() == 1 && ((FilePath) this.payload).isFile())) {
                    checked = false;
                }
                // The change is announced only when the value actually differs, so observers of
                // property id 17 are not refreshed needlessly.
                if (fileInfoOperation.exifChecked != checked) {
                    fileInfoOperation.exifChecked = checked;
                    fileInfoOperation.notifyPropertyChanged(17);
                    return;
                }
                return;
            case 4:
                FileInfoOperation infoOperation = (FileInfoOperation) this.target;
                // getClass() fails fast if the operation is null.
                infoOperation.getClass();
                boolean hasStat = true;
                // A null stat result gives false and any non-null result gives true; as in case 3,
                // property id 18 is notified only on a change.
                if (((StructStat) this.payload) == null) {
                    hasStat = false;
                }
                if (infoOperation.apkChecked != hasStat) {
                    infoOperation.apkChecked = hasStat;
                    infoOperation.notifyPropertyChanged(18);
                    return;
                }
                return;
            case 5:
                LazyName lazyName = (LazyName) this.target;
                ResultListener callback = (ResultListener) this.payload;
                Map map = LazyName.RESOLVED_PASSWORDS;
                // A password stored earlier for this path pre-fills the dialog; without one, the
                // field starts empty.
                String initText = (String) map.get(lazyName.path);
                if (initText == null) {
                    initText = "";
                }
                Bundle bundle = new Bundle();
                bundle.putString("init_text_key", initText);
                PasswordInputDialog passwordInputDialog = new PasswordInputDialog();
                passwordInputDialog.setArguments(bundle);
                // The dialog's result holder is built around the caller's callback.
                passwordInputDialog.resultHolder = new UmountSessionState(callback, 4);
                // Report an empty result when the dialog could not be shown
                if (!ThemedActivity.showDialog(passwordInputDialog, null)) {
                    callback.onResult(new LoadResult("", true, false));
                    return;
                }
                return;
            case 6:
                ArchiveTaskRunner archiveTaskRunner = (ArchiveTaskRunner) this.target;
                MutableLiveData liveResult = (MutableLiveData) this.payload;
                // The query runs blocking on the database of the runner's CommandDao. postValue
                // then hands the list to observers on the main thread, so this case can run on a
                // worker thread.
                liveResult.postValue((List) DBUtil.performBlocking(((CommandDao) archiveTaskRunner.source).database, true, false, new DatabaseQuery(5)));
                return;
            case 7:
                InputStream source = (InputStream) this.target;
                ParcelFileDescriptor[] writePipe = (ParcelFileDescriptor[]) this.payload;
                String[] projection = VirtualFileProvider.DEFAULT_PROJECTION;
                // Copy the source into the pipe's write end; on failure, report the error to the reader
                try (InputStream in = source) {
                    // Index 1 is the write end of the pipe pair; closing the output stream also
                    // closes this descriptor, which gives the reader end-of-stream.
                    ParcelFileDescriptor descriptor = writePipe[1];
                    ParcelFileDescriptor.AutoCloseOutputStream output = new ParcelFileDescriptor.AutoCloseOutputStream(descriptor);
                    IoUtils.copy(in, output);
                    output.close();
                } catch (Exception e) {
                    try {
                        // closeWithError passes the message to the other end, so the reader sees a
                        // failure instead of a normal end of data; a second failure here is
                        // ignored.
                        writePipe[1].closeWithError(e.getMessage());
                    } catch (Exception ignored) {
                    }
                }
                return;
            case 8:
                FilePath filePath = (FilePath) this.target;
                ParcelFileDescriptor[] readPipe = (ParcelFileDescriptor[]) this.payload;
                String[] defaultProjection = VirtualFileProvider.DEFAULT_PROJECTION;
                // Copy the pipe's read end into the file; on failure, report the error to the writer
                try {
                    try (OutputStream output = filePath.openOutputStream()) {
                        // Index 0 is the read end; the file's output stream is closed by the inner
                        // try block before the descriptor is closed below.
                        ParcelFileDescriptor descriptor = readPipe[0];
                        ParcelFileDescriptor.AutoCloseInputStream input = new ParcelFileDescriptor.AutoCloseInputStream(descriptor);
                        IoUtils.copy(input, output);
                    }
                    // An explicit close follows a full copy; if anything above failed, the catch
                    // closes the descriptor with the error instead.
                    readPipe[0].close();
                } catch (Exception e) {
                    try {
                        // The descriptor may already be closed, so errors
                        // here are swallowed.
                        readPipe[0].closeWithError(e.getMessage());
                    } catch (Exception ignored) {
                    }
                }
                return;
            case 9:
                RenameOptions validator = (RenameOptions) this.target;
                SyntaxException syntaxException = (SyntaxException) this.payload;
                BatchRenameDialog dialog = validator.dialog;
                // Regex syntax errors go to the mLengthLayout field, rendered in monospace through
                // AppUtils, and the error display is switched on.
                dialog.binding.mLengthLayout.setError(AppUtils.createMonospaceText(syntaxException.getMessage()));
                dialog.binding.mLengthLayout.setErrorEnabled(true);
                return;
            case 10:
                RenameOptions replaceValidator = (RenameOptions) this.target;
                ReplacementException replacementException = (ReplacementException) this.payload;
                BatchRenameDialog replaceDialog = replaceValidator.dialog;
                // Replacement errors go to mOffsetLayout as plain text.
                replaceDialog.binding.mOffsetLayout.setError(replacementException.getMessage());
                replaceDialog.binding.mOffsetLayout.setErrorEnabled(true);
                return;
            case 11:
                FilePageFragment filePageFragment = (FilePageFragment) this.target;
                // The swipe refresh indicator mirrors the view model's loading flag.
                filePageFragment.binding.refreshLayout.setRefreshing(((FileBrowserViewModel) this.payload).loading);
                return;
            case 12:
                AssetManager assetManager = (AssetManager) this.target;
                ScintillaView scintillaView = (ScintillaView) this.payload;
                try {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // copyAndClose reads the whole asset into memory and closes the asset stream.
                    IoUtils.copyAndClose(assetManager.open("nmm/luaHelp.lua"), byteArrayOutputStream);
                    // The bytes are decoded with the platform default charset, and the text is
                    // handed to the main thread as a kind 13 task for the view update.
                    BaseApp.instance.runOnMain(new DispatchTask(13, scintillaView, new String(byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.size())));
                    return;
                } catch (Exception ignored) {
                    // If the asset cannot be read, the view is left unchanged.
                    return;
                }
            case 13:
                ScintillaView helpView = (ScintillaView) this.target;
                helpView.setText((String) this.payload);
                // The help text is shown read-only.
                helpView.setEditable(false);
                return;
            default:
                SettingsFragment settingsFragment = (SettingsFragment) this.target;
                Object[] formatArgs = new Object[1];
                // The exported file's absolute path is inserted as the only argument of the
                // export_config_result string.
                formatArgs[0] = ((File) this.payload).getAbsolutePath();
                BaseApp.showToast(settingsFragment.requireContext().getString(R.string.export_config_result, formatArgs));
                return;
        }
    }
}
