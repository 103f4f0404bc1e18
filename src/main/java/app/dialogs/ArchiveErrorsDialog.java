/*
 * Shows a list of archive test errors in an alert dialog. onAttach reads the parcelable list
 * stored under "result_key" in the fragment arguments, and onCreateDialog hands that list to a
 * RecyclerView adapter inside a titled dialog with a single OK button. onAttach must run first so
 * the adapter receives a filled list.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog4.BaseDialogFragment;
import in.mfile.R;

import java.util.ArrayList;

public class ArchiveErrorsDialog extends BaseDialogFragment {
    public ArrayList archiveErrors;
    public RecyclerView errorList;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        Bundle bundle = getArguments();

        // API 33 added the typed getParcelableArrayList overload; older releases only have the
        // untyped one, which is deprecated on newer releases.
        if (Build.VERSION.SDK_INT >= 33) {
            archiveErrors = bundle.getParcelableArrayList("result_key", android.os.Parcelable.class);
        }else {
            //noinspection deprecation
            archiveErrors = bundle.getParcelableArrayList("result_key");
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        androidx.appcompat.app.AppCompatActivity context = (androidx.appcompat.app.AppCompatActivity) getActivity();
        View contentView = LayoutInflater.from(context).inflate(R.layout.recycler_view, null);
        errorList = contentView.findViewById(R.id.rv_list);
        errorList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        errorList.setAdapter(new r1.ArchiveErrorsAdapter(archiveErrors));

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setTitle(R.string.test_archive_errors);
        builder.setView(contentView);
        // A null listener means OK does nothing beyond closing the dialog.
        builder.setPositiveButton(R.string.ok, null);
        return builder.create();

    }
}
