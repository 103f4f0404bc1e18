package share;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.ui.util2.FileDescriptors;

import in.mfile.R;

import java.util.List;

/**
 * Lists the apps that take the share intent passed as argument "key_intent" and starts the one
 * picked.
 */
public class ShareDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Intent intent = getArguments().getParcelable("key_intent");
        final PackageManager packageManager = requireContext().getPackageManager();
        final List<ResolveInfo> targets = packageManager.queryIntentActivities(intent, 0);
        CharSequence[] labels = new CharSequence[targets.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = targets.get(i).loadLabel(packageManager);
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.label_share_with)
                .setItems(labels, (dialog, which) -> {
                    Intent target = new Intent(intent);
                    ResolveInfo info = targets.get(which);
                    target.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                    FileDescriptors.startActivitySafely(requireContext(), target);
                })
                .create();
    }
}
