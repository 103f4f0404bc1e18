package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.dialog4.BaseDialogFragment;

import app.ui.binding.CharsetSettingsBinding;
import app.ui.binding.TextInputBinding;

import com.dratenex.aterm.DialogShowListener;

import app.files.AppUtils;

import app.ui.util.ArgConverter;

import in.mfile.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import app.archive.ArchiveMainViewModel;
import app.archive.ArchiveOption;

import app.ui.AnchorClickListener;
import app.ui.binding.SelectionListener;

import app.notify.Messages;

import app.dialog5.PositionTextWatcher;

import androidx.appcompat.widget.ListPopupWindow;

/**
 * Charset conversion options with two dropdowns, one of which offers automatic detection.
 */
public class CharsetConvertDialog extends BaseDialogFragment {
  public ArchiveOption options;

  @Nullable
  public ArchiveMainViewModel host;

  public TextInputBinding binding;

  /**
   * Charset names are loaded once, when the fragment is constructed.
   */
  public final String[] charsets = AppUtils.getEncodingNames();

  public CharsetConvertDialog() {

  }

  @Override
  public final void onAttach(@NonNull Context context) {
    super.onAttach(context);

    final AppCompatActivity activity = (AppCompatActivity) context;
    host = ArgConverter.getDatabaseViewModel(activity);
  }

  @NonNull
  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
    final AppCompatActivity activity = (AppCompatActivity) getActivity();
    binding = (TextInputBinding) Messages.inflate(activity, activity, R.layout.dialog_charset_convert_options, null);

    // Bind the conversion options to the layout.
    ArchiveOption current = options;
    CharsetSettingsBinding impl = (CharsetSettingsBinding) binding;
    impl.updateRegistration(0, current);
    impl.viewModel = current;
    synchronized (impl) {
      impl.mDirtyFlags |= 1L;
    }
    impl.notifyPropertyChanged(117);
    impl.requestRebind();

    binding.editText.addTextChangedListener(new PositionTextWatcher(3, this));

    String autoDetect = getString(R.string.charset_auto_detect);
    // Auto-detect sits at index 0 and charsets[i] at i + 1, so 40 charsets give 41 entries.
    List<String> keys = new ArrayList<>();
    keys.add(autoDetect);
    Collections.addAll(keys, charsets);

    // Each dropdown gets the same list for display and selection, so the picked text is the stored
    // value. The source charset (hintView, bound to label) offers auto-detect; the target
    // (errorView, bound to summary) only real charsets.
    setupCharsetDropdown(binding.hintView, keys, keys);
    setupCharsetDropdown(binding.errorView, Arrays.asList(charsets), Arrays.asList(charsets));

    // options must be assigned before the dialog is created. charsets[0] needs at least one
    // charset.
    options.label = autoDetect;
    options.notifyPropertyChanged(162);
    options.summary = charsets[0];
    options.notifyPropertyChanged(30);

    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setTitle(R.string.charset_conversion);
    builder.setView(binding.root);
    builder.setPositiveButton(R.string.convert, null);
    builder.setNegativeButton(R.string.cancel, null);
    final Dialog dialog = builder.create();
    dialog.setOnShowListener(new DialogShowListener(this, 19));

    return dialog;
  }

  /**
   * Items fill the popup, and codes feed the selection listener. Requires an attached activity.
   */
  public final void setupCharsetDropdown(TextView textView, List<String> items, List<String> codes) {
    AppCompatActivity activity = (AppCompatActivity) getActivity();
    Objects.requireNonNull(activity);
    ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items);
    ListPopupWindow popup = new ListPopupWindow(activity);
    popup.setAnchorView(textView);
    popup.setAdapter(adapter);
    popup.setOnItemClickListener(new app.ui.ItemSelectListener(textView, codes, popup, 2));
    textView.setOnClickListener(new AnchorClickListener(popup, 2));
  }
}
