/*
 * Builds and handles the text-selection action mode for a TerminalView: copy and paste, plus one
 * item per app that accepts ACTION_PROCESS_TEXT. An optional outer callback on the terminal,
 * actionModeCallback, can veto creation, handle clicks first (after process-text items) and decide
 * preparation. A lazily made MultiRoleHolder is read through casts as the terminal (first), a
 * Context (second), a PackageManager (third) and a package name (fourth).
 */
package aterm.terminal;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;

import in.mfile.R;

import java.util.ArrayList;

public final class TerminalActionModeCallback implements ActionMode.Callback {
    public MultiRoleHolder processTextHelper;
    public final TerminalView terminal;

    public TerminalActionModeCallback(@NonNull TerminalView terminal) {
        this.terminal = terminal;
    }

    @Override
    public final boolean onActionItemClicked(@NonNull ActionMode mode, @NonNull MenuItem item) {
        // Process-text items carry an ACTION_PROCESS_TEXT intent and are handled here before
        // anything else. An empty selection consumes the click without launching anything.
        MultiRoleHolder holder = this.processTextHelper;
        if (holder != null) {
            Intent intent = item.getIntent();
            if (intent != null && Intent.ACTION_PROCESS_TEXT.equals(intent.getAction()))  {
                String text = ((TerminalView) holder.first).getSelectedText();
                if (TextUtils.isEmpty(text)) {
                    return true;
                }
                intent.putExtra(Intent.EXTRA_PROCESS_TEXT, text);
                intent.putExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, true);
                ((Context) holder.second).startActivity(intent);
                return true;
            }
        }
        final TerminalView terminal = this.terminal;
        // The outer callback sees all other items next, and it wins if it returns true.
        if (terminal.actionModeCallback != null && terminal.actionModeCallback.onActionItemClicked(mode, item)) {
            return true;
        }
        final int id = item.getItemId();
        if (id == android.R.id.paste) {
            // The selection is cleared before pasting, and only the first clip item is used,
            // coerced to text.
            terminal.clearSelection();
            final Context context = terminal.getContext();
            final ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData clip = clipboard.getPrimaryClip();
                if (clip != null && clip.getItemCount() > 0) {
                    terminal.pasteText(clip.getItemAt(0).coerceToText(context));
                }
            }
        } else if (id == android.R.id.copy) {
            String text = terminal.getSelectedText();
            // Past the size limit a toast is shown and the method returns, leaving the selection
            // and the clipboard as they were.
            if (text.length() > 101376) {
                Toast.makeText(terminal.getContext(), R.string.toast_overflow_of_limit, Toast.LENGTH_LONG).show();
                return true;
            }
            ClipData clip = ClipData.newPlainText("text", text);
            // Any failure setting the clip is swallowed; the selection is still cleared and the
            // copied toast still shown.
            try {
                ClipboardManager clipboard = (ClipboardManager) terminal.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(clip);
            } catch (Throwable e) {
                // ignore
            }
            terminal.clearSelection();
            Toast.makeText(terminal.getContext(), R.string.copied, Toast.LENGTH_SHORT).show();
        } else {
            // Unknown ids return false so the platform can handle them.
            return false;
        }

        return true;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, @NonNull Menu menu) {
        mode.setTitle(null);
        mode.setSubtitle(null);
        mode.setTitleOptionalHint(true);
        // Order 1 for copy and 0 for paste puts paste first, and the process-text items at 1000
        // and up come after both.
        MenuItem item = menu.add(0, android.R.id.copy, 1, R.string.copy);
        item.setAlphabeticShortcut('c').setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        final TerminalView terminal = this.terminal;
        ClipboardManager clipboard = (ClipboardManager) terminal.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Paste is offered only if the clipboard held a clip when the mode was created.
        if (clipboard.hasPrimaryClip()) {
            item = menu.add(0, android.R.id.paste, 0, R.string.paste);
            item.setAlphabeticShortcut('v').setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        // A veto from the outer callback clears the selection and returns false, so no action mode
        // starts.
        if (terminal.actionModeCallback != null && !terminal.actionModeCallback.onCreateActionMode(mode, menu)) {
            terminal.clearSelection();
            return false;
        }

        // add process text menu item(s)
        if (processTextHelper == null) {
            processTextHelper = new MultiRoleHolder(terminal);
        }
        MultiRoleHolder holder = processTextHelper;
        PackageManager packageManager = (PackageManager) holder.third;
        TerminalView owner = (TerminalView) holder.first;
        if (owner.terminal != null) {
            SelectionRange sel = owner.selection;
            // A selection whose start and end are the same cell gets no process-text items.
            if (sel.startRow == sel.endRow && sel.startColumn == sel.endColumn) {
                return true;
            }
            ArrayList<ResolveInfo> list = new ArrayList<>();
            if (packageManager != null) {
                for (ResolveInfo info : packageManager.queryIntentActivities(new Intent()
                        .setAction(Intent.ACTION_PROCESS_TEXT).setType("text/plain"), 0)) {
                    // Activities from the package named by holder.fourth are always listed. Others
                    // must be exported, and if they declare a permission this app must hold it.
                    if (!((String) holder.fourth).equals(info.activityInfo.packageName)) {
                        ActivityInfo activityInfo = info.activityInfo;
                        if (!activityInfo.exported) {
                            continue;
                        }
                        String permission = activityInfo.permission;
                        if (permission != null
                                && ((Context) holder.second).checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                            continue;
                        }
                    }
                    list.add(info);
                }
            }
            int size = list.size();
            for (int i = 0; i < size; i++) {
                ResolveInfo info = list.get(i);
                // Each item opens its own activity class with the read-only flag set, and the
                // selected text is added when it is clicked.
                MenuItem processItem = menu.add(0, 0, i + 1000, info.loadLabel(packageManager));
                Intent intent = new Intent().setAction(Intent.ACTION_PROCESS_TEXT).setType("text/plain")
                        .putExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, true);
                ActivityInfo activityInfo = info.activityInfo;
                processItem.setIntent(intent.setClassName(activityInfo.packageName, activityInfo.name))
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }
        }

        return true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        // Code that checks terminal.actionMode, such as updateHandles and the handle's touch
        // handling, then sees that the mode is gone.
        terminal.actionMode = null;
    }

    @Override
    public final boolean onPrepareActionMode(@NonNull ActionMode mode, @NonNull Menu menu) {
        // With no outer callback, the mode is always prepared.
        return terminal.actionModeCallback == null || terminal.actionModeCallback.onPrepareActionMode(mode, menu);
    }
}
