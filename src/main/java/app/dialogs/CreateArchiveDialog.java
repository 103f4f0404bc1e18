package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelStore;

import app.archive3.ArchiveFormat;


import app.ui.binding.FormBinding2;
import app.ui.binding.PathPasswordBinding;

import com.dratenex.aterm.DialogShowListener;
import com.dratenex.files.operations.OperationRunner;

import app.dialog2.DialogTextWatcher;


import app.filelist.FileEntry;

import androidx.fragment.app.DialogFragment;

import app.ui.util.ArgConverter;

import in.mfile.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.archive.ArchiveLocation;
import app.archive.ArchiveMainViewModel;
import app.archive.ArchiveOptions;
import app.archive.ArchiveOptionsModel;
import app.archive.DirectoryLoadOperation;
import app.archive.FileBrowserViewModel;

import kotlin.reflect.KClass;
import kotlin.jvm.internal.Reflection;

import app.ui.ActionClickListener;

import app.notify.Messages;

import app.vfs.FilePath;

/**
 * Collects archive options for the current selection and starts the archive operation from the
 * submit button.
 */
public class CreateArchiveDialog extends DialogFragment implements View.OnClickListener {
  @Nullable
  public ArchiveMainViewModel host;
  public ArchiveOptionsModel viewModel;
  public ArrayList selectedFiles;
  public FormBinding2 binding;

  public CreateArchiveDialog() {
    // Required empty public constructor
  }

  @Override
  public final void onAttach(@NonNull Context context) {
    super.onAttach(context);

    // The context must be an n_2.
    final AppCompatActivity activity = (AppCompatActivity) context;
    host = ArgConverter.getDatabaseViewModel(activity);

    final Bundle args = getArguments();
    Objects.requireNonNull(args);
    final FilePath parent = (FilePath) args.getParcelable("file_key");

    // host is annotated nullable but must be present here, or attaching throws.
    selectedFiles = host.l();

    String fileName = "";
    final boolean isDecompressingFile;
    // With a single selection the first selected browser item names the archive. A file sets the
    // decompress flag, a directory clears it. No browser gives an empty list, and get(0) then
    // throws.
    if (selectedFiles.size() == 1) {
      // With a single selection, the name and flag come from the selected entry.
      final FileBrowserViewModel browser = (FileBrowserViewModel) host.title.get();
      final List selected = browser == null ? new ArrayList(0) : browser.getSelectedItems();
      final FileEntry item = (FileEntry) selected.get(0);
      isDecompressingFile = !item.directory;
      fileName = item.file.name;
    } else {
      isDecompressingFile = false;
    }

    // Falls back to the parent's name, as for multiple selections.
    if (TextUtils.isEmpty(fileName)) {
      fileName = parent.name;
    }
    ArchiveLocation location = new ArchiveLocation(parent, fileName, isDecompressingFile);

    ViewModelStore store = getViewModelStore();
    // location is passed where the provider expects its factory argument.
    androidx.lifecycle.ViewModelProvider provider = new androidx.lifecycle.ViewModelProvider(store, location);
    KClass canonicalName = Reflection.getOrCreateKotlinClass(ArchiveOptionsModel.class);
    String value = canonicalName.getQualifiedName();
    if (value != null) {
      String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + value;
      Object m = provider.get(key, kotlin.jvm.JvmClassMappingKt.getJavaClass(canonicalName));
      viewModel = (ArchiveOptionsModel) m;
    } else {
      throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
    }
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    // Cleared with the view, so onClick must not run afterwards.
    binding = null;
  }

  @NonNull
  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
    final AppCompatActivity activity = (AppCompatActivity) getActivity();

    binding = (FormBinding2) Messages.inflate(activity, activity, R.layout.dialog_create_archive, null);

    // Bind the archive options to the layout.
    ArchiveOptions options = viewModel.options;
    PathPasswordBinding impl = (PathPasswordBinding) binding;
    impl.updateRegistration(0, options);
    impl.mViewModel = options;
    synchronized (impl) {
      impl.dirtyFlags |= 1L;
    }
    impl.notifyPropertyChanged(117);
    impl.requestRebind();

    binding.btnAdd.setOnClickListener(new ActionClickListener(28, this));
    binding.thirdInput.addTextChangedListener(new DialogTextWatcher(this, 2));

    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setTitle(R.string.create_archive);
    builder.setView(binding.root);
    builder.setPositiveButton(R.string.create, null);
    builder.setNegativeButton(R.string.cancel, null);

    final AlertDialog dialog = builder.create();
    dialog.setOnShowListener(new DialogShowListener(this, dialog, 2));

    return dialog;
  }

  @Override
  public final void onClick(View v) {
    // An empty archive name shakes the first input and aborts.
    if (TextUtils.isEmpty(viewModel.options.path)) {
      Context context = binding.root.getContext();
      Animation animation = AnimationUtils.loadAnimation(context, R.anim.shake);
      binding.firstInput.requestFocus();
      binding.firstInput.startAnimation(animation);
      return;
    }

    ArchiveOptions a = viewModel.options;
    // Password and its confirmation must match. Two nulls or two empty values count as equal.
    if (!TextUtils.equals(a.password, a.comment)) {
      binding.secondTil.setError(getString(R.string.password_do_not_match));
      return;
    }

    int levelIndex;
    ArchiveOptions options = viewModel.options;
    // An apk with Zopfli is forced to level 11. Otherwise the chosen level index is used.
    if ("apk".contentEquals(options.level) && "Zopfli".contentEquals(options.method)) {
      levelIndex = 11;
    } else {
      levelIndex = options.levelIndex;
    }

    // Each dot-separated part maps to one format: "tar.gz" gives [TAR, GZIP]. An unknown part such
    // as "foo", or an empty level, throws.
    String[] filters = viewModel.options.level.toString().split("\\.");
    List<ArchiveFormat> formats = new ArrayList<>();
    for (String t : filters) {
      // Lets try to find out the archive format by extension.

      ArchiveFormat value;
      // Case-insensitive, so "GZ" and "gz" are treated alike.
      String lowerCase = t.toLowerCase();
      switch (lowerCase) {
        case "7z":
          value = ArchiveFormat.SEVEN_ZIP;
          break;
        case "bz2":
        case "bzip2":
          value = ArchiveFormat.BZIP2;
          break;
        case "brotli":
        case "br":
          value = ArchiveFormat.BROTLI;
          break;
        case "gz":
        case "gzip":
          value = ArchiveFormat.GZIP;
          break;
        case "lz4":
          value = ArchiveFormat.LZ4;
          break;
        case "lz5":
          value = ArchiveFormat.LZ5;
          break;
        case "tar":
          value = ArchiveFormat.TAR;
          break;
        case "zip":
          value = ArchiveFormat.ZIP;
          break;
        case "zst":
        case "zstd":
          value = ArchiveFormat.ZSTD;
          break;
        case "apk":
          value = ArchiveFormat.APK;
          break;
        case "xz":
          value = ArchiveFormat.XZ;
          break;
        default:
          throw new IllegalStateException("Unsupported format " + t);
      }

      formats.add(value);
    }

    String password = null;
    // An empty password is passed on as null.
    if (!TextUtils.isEmpty(viewModel.options.password)) {
      password = viewModel.options.password.toString();
    }

    String encryption = null;
    // Encryption is set only together with a password.
    if (!TextUtils.isEmpty(password)) {
      encryption = viewModel.options.encryption.toString();
    }

    ArchiveOptions a2 = viewModel.options;
    FilePath parent = a2.archive;
    String fileName = a2.path.toString();
    FilePath file = parent.resolve(fileName);

    boolean solid = false;
    ArchiveOptions a3 = viewModel.options;
    // Solid mode needs format "7z" or "7Z" plus the showPassword flag.
    if (("7z".contentEquals(a3.level) || "7Z".contentEquals(a3.level)) && viewModel.options.showPassword) {
      solid = true;
    }

    ArchiveMainViewModel v1 = this.host;
    AppCompatActivity activity = (AppCompatActivity) getActivity();

    String method = null;
    ArchiveOptions o = viewModel.options;
    if (!TextUtils.isEmpty(o.method)) {
      // A compression method is passed only for exactly "7z" or "zip".
      if ("7z".contentEquals(o.level) || "zip".contentEquals(o.level)) {
        method = o.method.toString();
      }
    }

    FileBrowserViewModel browser = (FileBrowserViewModel) v1.title.get();
    // Without a browser nothing runs, but the dialog is still dismissed.
    if (browser != null) {
      DirectoryLoadOperation worker = new DirectoryLoadOperation(activity, selectedFiles, file,
              formats, password, encryption, method, levelIndex, solid, v1);
      OperationRunner.execute(worker);
      v1.j();
    }

    dismiss();
  }
}
