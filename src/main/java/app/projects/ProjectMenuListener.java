/*
 * Handles the popup menu for one node of the project tree, acting on that node's file and on the
 * CodeTextWatcher it belongs to. Removing a folder prunes its descendants before dropping the node
 * from the tree's target list. New file and new folder open a text input dialog whose
 * TextInputListener receives flag 1 for a file and 0 for a folder. The remaining items open the
 * location in the file manager or copy the absolute or root-relative path to the clipboard. Every
 * branch returns true, so the click counts as handled even when no activity is found for the
 * dialog.
 */
package app.projects;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import app.dialog4.InputDialogFragment;
import app.editor.ui.TextInputListener;
import app.files.AppUtils;

import com.dratenex.files.ui.FileManagerActivity;

import in.mfile.R;

import androidx.databinding.ObservableArrayList;

public final class ProjectMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final ProjectNode node;
    public final View anchor;

    public ProjectMenuListener(ProjectNode node, View anchor) {
        this.node = node;
        this.anchor = anchor;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        ProjectNode node = this.node;
        final var tree = node.tree;
        final var file = node.file;
        int id = item.getItemId();
        if (id == R.id.remove_project_folder) {
            // Descendants go first: removeDuplicates keeps the node itself in the list, leaving it
            // for the remove that follows.
            node.removeDuplicates();
            ((ObservableArrayList) tree.target).remove(node);
            return true;
        }
        var anchor = this.anchor;
        if (id == R.id.new_file) {
            androidx.appcompat.app.AppCompatActivity activity = AppUtils.findActivity(anchor);
            if (activity != null) {
                final InputDialogFragment f = InputDialogFragment.newInstance(
                        AppUtils.getString2(R.string.create_file),
                        AppUtils.getString2(R.string.create_file_input_hint), "", 0x1, "");
                f.callback = new TextInputListener(tree, node, activity, 1);
                f.show(activity.getSupportFragmentManager(), null);
                return true;
            }
        } else if (id == R.id.new_folder) {
            androidx.appcompat.app.AppCompatActivity activity = AppUtils.findActivity(anchor);
            if (activity != null) {
                final InputDialogFragment f = InputDialogFragment.newInstance(
                        AppUtils.getString2(R.string.create_folder),
                        AppUtils.getString2(R.string.create_folder_input_hint), "", 0x1, "");
                f.callback = new TextInputListener(tree, node, activity, 0);
                f.show(activity.getSupportFragmentManager(), null);
                return true;
            }
        } else if (id == R.id.open_in_file_manager) {
            // A node flagged useProjectRoot opens its parent folder rather than itself.
            var pathToOpen = node.useProjectRoot ? file.parent : file;

            // The path is wrapped in a "goto" URI, and the intent names FileManagerActivity
            // explicitly, so the view request goes to that activity.
            Uri uri = new Uri.Builder().scheme("goto").appendPath(pathToOpen.getPath()).build();
            Context context = anchor.getContext();
            Intent intent = new Intent(Intent.ACTION_VIEW, uri, context, FileManagerActivity.class);
            context.startActivity(intent);
            return true;
        } else if (id == R.id.copy_absolute_path) {
            AppUtils.copyToClipboard(anchor.getContext(), file.getPath());
            return true;
        } else if (id == R.id.copy_relative_path) {
            // walk up to the root node of the tree
            while (true) {
                var parentNode = node.parent;
                if (parentNode == null) break;
                node = parentNode;
            }
            // The path is taken relative to the topmost node's file; file still holds the clicked
            // node's file, because it was captured before the loop reassigned node.
            var relativePath = file.getRelativePath(node.file);
            AppUtils.copyToClipboard(anchor.getContext(), relativePath);
            return true;
        }
        return true;
    }
}
