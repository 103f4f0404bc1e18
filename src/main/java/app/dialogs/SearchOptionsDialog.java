package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelProvider;


import androidx.databinding.DataBindingUtil;

import app.ui.binding.ConnectFormBinding;
import app.ui.binding.SearchOptionsBinding;

import com.dratenex.aterm.DialogShowListener;


import androidx.fragment.app.DialogFragment;

import in.mfile.R;

import java.util.Objects;

import app.archive.SearchOptions;
import app.archive.SearchViewModel;

import app.photo.ImageAdapterHost;

import app.db.statements.ListPopupHolder;

import kotlin.reflect.KClass;
import kotlin.jvm.internal.Reflection;

import app.prefs.Prefs;

import app.notify.Messages;

import app.vfs.FilePath;

import app.dialog5.PositionTextWatcher;

/**
 * Edits the search options held by the shared SearchViewModel. On dismiss the maximum depth is
 * written to preferences, whatever button closed the dialog.
 */
public class SearchOptionsDialog extends DialogFragment {
  public ConnectFormBinding binding;

  public ListPopupHolder pendingWork;
  public SearchViewModel viewModel;
  public FilePath path;

  public ResultCallback listener;

  public SearchOptionsDialog() {

  }

  @Override
  public final void onAttach(@NonNull Context context) {
    super.onAttach(context);
    final Bundle args = getArguments();
    // The fragment must be created with arguments, or attaching throws.
    Objects.requireNonNull(args);
    path = (FilePath) args.getParcelable("path_key");

    ViewModelStore store = getViewModelStore();
    ViewModelProvider.Factory factory = getDefaultViewModelProviderFactory();
    ViewModelProvider provider = new ViewModelProvider(store, factory);
    KClass canonicalName = Reflection.getOrCreateKotlinClass(SearchViewModel.class);
    String value = canonicalName.getQualifiedName();
    if (value != null) {
      // Same key format androidx uses for its default key, so this returns the instance a plain
      // ViewModelProvider.get would.
      String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + value;
      Object m = provider.get(key, kotlin.jvm.JvmClassMappingKt.getJavaClass(canonicalName));
      viewModel = (SearchViewModel) m;
    } else {
      throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
    }

    // The listener stays null unless the host context implements ResultCallback.
    if (context instanceof ResultCallback) {
      listener = (ResultCallback) context;
    }
  }

  @NonNull
  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
    final AppCompatActivity activity = (AppCompatActivity) getActivity();
    Objects.requireNonNull(activity);
    binding = (ConnectFormBinding) DataBindingUtil.inflate(R.layout.dialog_search_options, LayoutInflater.from(getContext()), null);

    // Bind the search options to the layout.
    SearchOptions options = viewModel.options;
    SearchOptionsBinding impl = (SearchOptionsBinding) binding;
    impl.updateRegistration(0, options);
    impl.model = options;
    synchronized (impl) {
      // The dirty flag is updated under the binding's own monitor before the rebind is requested.
      impl.mDirtyFlags |= 1L;
    }
    impl.notifyPropertyChanged(117);
    impl.requestRebind();

    binding.editText.addTextChangedListener(new PositionTextWatcher(4, this));
    binding.editText.setDrawableClickListener(new ImageAdapterHost(this));

    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setView(binding.root);
    builder.setTitle(R.string.search);
    builder.setPositiveButton(R.string.search, null);
    builder.setNegativeButton(R.string.cancel, null);

    final Dialog dialog = builder.create();
    dialog.setOnShowListener(new DialogShowListener(this, 22));

    return dialog;
  }

  @Override
  public final void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);

    // Set only while a popup is pending; may be null.
    if (pendingWork != null) {
      pendingWork.dismissPopup();
    }

    if (viewModel != null) {
      // Lets store the maximum depth.
      SearchOptions options = viewModel.options;
      Objects.requireNonNull(options);
      int depth;
      // A null, empty or non-numeric depth falls back to 1: "3" stores 3, "" or "abc" stores 1.
      try {
        depth = Integer.parseInt(options.maxDepth.toString());
      } catch (Exception e) {
        depth = 1;
      }
      Prefs.preferences().putInt("search_max_directory_depth", depth).apply();
    }
  }
}
