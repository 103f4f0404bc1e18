package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import androidx.fragment.app.DialogFragment;

import in.mfile.R;

import java.util.Objects;

/**
 * Title-only progress dialog with no buttons, so only code can close it.
 */
public class RunProgressDialog extends DialogFragment {

  public String title;

  public RunProgressDialog() {

  }

  @Override
  public final void onAttach(@NonNull Context context) {
    super.onAttach(context);

    final Bundle args = getArguments();
    Objects.requireNonNull(args);
    // A missing title leaves the header empty.
    title = args.getString("key_title", "");

    // Back presses and outside touches do not dismiss it.
    setCancelable(false);
  }

  @NonNull
  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
    final AppCompatActivity activity = (AppCompatActivity) getActivity();
    Objects.requireNonNull(activity);
    LayoutInflater inflater = LayoutInflater.from(activity);
    View root = inflater.inflate(R.layout.template_run_progress, null, false);
    TextView header = (TextView) root.findViewById(R.id.header);
    header.setText(title);

    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setView(root);
    Dialog dialog = builder.create();

    return dialog;
  }
}
