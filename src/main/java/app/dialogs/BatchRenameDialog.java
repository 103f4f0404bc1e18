package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.gridlayout.widget.GridLayout;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelProvider;


import androidx.databinding.DataBindingUtil;

import app.ui.binding.BatchRenameBinding;
import app.ui.binding.SettingsFormBinding3;

import com.dratenex.aterm.ActionClickListener;
import com.dratenex.aterm.DialogShowListener;


import app.files.AppUtils;

import app.format.FormatToken;
import app.format.ParcelableState;
import app.format.StateHolder;
import app.format.TokenPatterns;

import androidx.fragment.app.DialogFragment;


import app.ui.util.ArgConverter;

import in.mfile.R;

import java.util.Objects;

import app.archive.ArchiveMainViewModel;

import app.db.statements.ListPopupHolder;

import kotlin.reflect.KClass;
import kotlin.jvm.internal.Reflection;

import app.notify.Messages;

/**
 * Batch rename dialog: binds the rename state and adds one tappable helper per format token to the
 * grid.
 */
public class BatchRenameDialog extends DialogFragment {
  public SettingsFormBinding3 binding;
  public StateHolder viewModel;

  public ListPopupHolder dismissHook;
  public ListPopupHolder showHook;

  @Nullable
  public ArchiveMainViewModel host;

  public BatchRenameDialog() {

  }

  @Override
  public final void onAttach(@NonNull Context context) {
    super.onAttach(context);

    final Bundle args = getArguments();
    Objects.requireNonNull(args);
    // Absent key yields "", so the text is reset to empty when no initial text is passed.
    String initText = args.getString("init_text", "");

    // The context must be an n_2, or attaching throws ClassCastException.
    final AppCompatActivity activity = (AppCompatActivity) context;
    host = ArgConverter.getDatabaseViewModel(activity);

    ViewModelStore store = getViewModelStore();
    ViewModelProvider.Factory factory = getDefaultViewModelProviderFactory();
    ViewModelProvider provider = new ViewModelProvider(store, factory);
    KClass canonicalName = Reflection.getOrCreateKotlinClass(StateHolder.class);
    String value = canonicalName.getQualifiedName();
    if (value != null) {
      String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + value;
      Object m = provider.get(key, kotlin.jvm.JvmClassMappingKt.getJavaClass(canonicalName));
      viewModel = (StateHolder) m;
    } else {
      throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
    }

    ParcelableState s = viewModel.state;
    if (initText != null) {
      // Observers are notified only when the text actually changes.
      if (!initText.equals(s.label)) {
        s.label = initText;
        s.notifyPropertyChanged(61);
      }
    } else {
      Objects.requireNonNull(s);
    }
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
  }

  @NonNull
  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
    final AppCompatActivity activity = (AppCompatActivity) getActivity();
    Objects.requireNonNull(activity);
    LayoutInflater inflater = LayoutInflater.from(activity);
    binding = (SettingsFormBinding3) DataBindingUtil.inflate(R.layout.fragment_batch_rename, inflater, null);

    // Bind the rename state to the layout.
    ParcelableState state = viewModel.state;
    BatchRenameBinding impl = (BatchRenameBinding) binding;
    impl.updateRegistration(0, state);
    impl.mViewModel = state;
    synchronized (impl) {
      impl.mDirtyFlags |= 1L;
    }
    impl.notifyPropertyChanged(184);
    impl.requestRebind();

    // Both inputs share watcher and launcher classes, told apart by the second argument.
    binding.fourthInput.addTextChangedListener(new ErrorClearingWatcher(this, 0));
    binding.firstInput.setDrawableClickListener(new PopupLauncher(this, 0));

    binding.thirdInput.addTextChangedListener(new ErrorClearingWatcher(this, 1));
    binding.secondInput.setDrawableClickListener(new PopupLauncher(this, 1));

    // Create format helpers.
    final GridLayout layout = binding.mGridLayout;
    final int numColumns = layout.getColumnCount();
    for (int i = 0; i < TokenPatterns.tokens.size(); i++) {
      final FormatToken ft = (FormatToken) TokenPatterns.tokens.get(i);
      // Tokens fill the grid row by row: with 3 columns, token 7 goes to row 2, column 1.
      final int row = i / numColumns;
      final int col = i % numColumns;
      View view = inflater.inflate(R.layout.format_helper_textview, null, false);
      final TextView textView = (TextView) view.findViewById(R.id.tv_item);
      String text;
      // Codes 0 to 12 each have a description; any other code shows the date description.
      switch (ft.code) {
        case 0:
          text = AppUtils.getString2(R.string.format_app_version);
          break;
        case 1:
          text = AppUtils.getString2(R.string.format_app_version_code);
          break;
        case 2:
          text = AppUtils.getString2(R.string.format_app_sdk_version);
          break;
        case 3:
          text = AppUtils.getString2(R.string.format_app_name);
          break;
        case 4:
          text = AppUtils.getString2(R.string.format_package_name);
          break;
        case 5:
          text = AppUtils.getString2(R.string.format_number_desc);
          break;
        case 6:
          text = AppUtils.getString2(R.string.format_character_desc);
          break;
        case 7:
          text = AppUtils.getString2(R.string.format_name);
          break;
        case 8:
          text = AppUtils.getString2(R.string.format_prefix);
          break;
        case 9:
          text = AppUtils.getString2(R.string.format_extension);
          break;
        case 10:
          text = AppUtils.getString2(R.string.format_extension_no_dot);
          break;
        case 11:
          text = AppUtils.getString2(R.string.format_size);
          break;
        case 12:
          text = AppUtils.getString2(R.string.format_time);
          break;
        default:
          text = AppUtils.getString2(R.string.format_date);
          break;
      }
      textView.setText(text);
      // The tapped helper hands its own token to the click listener.
      textView.setOnClickListener(new ActionClickListener(11, this, ft));

      GridLayout.Spec rowSpec = GridLayout.spec(row, 1, GridLayout.CENTER, 0.0F);
      GridLayout.Spec colSpec = GridLayout.spec(col, 1, GridLayout.FILL, 1.0F);

      GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, colSpec);
      layout.addView(view, params);
    }

    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setTitle(R.string.batch_rename);
    builder.setPositiveButton(R.string.preview, null);
    builder.setNegativeButton(R.string.cancel, null);
    View root = binding.root;
    builder.setView(root);

    Dialog dialog = builder.create();
    dialog.setOnShowListener(new DialogShowListener(this, 18));

    return dialog;
  }
}
