/*
 * Dispatches clicks for several dialogs through one listener class: the kind chosen at
 * construction selects a branch, and target is cast to the object that branch acts on. The
 * branches cancel a progress dialog or operation, queue a paste operation from an archive view
 * model's items and option values, turn search options into a combined filter for a listener, open
 * dialogs that create or edit saved commands, and accept text input. Several branches end by
 * dismissing their dialog, while validation failures return early and leave it open.
 */
package app.dialogs;

import androidx.databinding.ObservableArrayList;

import app.archive.ArchiveMainViewModel;
import app.archive.AppFilterOptions;
import app.archive.ArchiveViewModel;
import app.archive.PasteOperation;
import app.archive.SearchOptions;
import app.files.AndFilter;
import app.files.AppUtils;
import app.files.Filter;
import app.files.NameFilter;
import app.files.SizeRangeFilter;
import app.files.ThresholdFilter;
import app.files.task.ProgressState;
import app.session.SavedState;
import app.settings.AlertDialogFragment;
import app.settings.BaseSettingsDialog;
import app.settings.ListDialogFragment;
import app.settings.TextInputDialog;
import app.settings.ValueDialogFragment;
import app.ui.ActionHandler;
import app.ui.ResourceTable;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import com.dratenex.aterm.MultiTypeListAdapter;
import com.dratenex.base.BaseApp;
import com.dratenex.files.operations.AbstractOperation;
import com.dratenex.files.operations.OperationRunner;

import in.mfile.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import mao.commons.regex.pcre2.CompiledRegex;

public final class ActionClickListener implements View.OnClickListener {
  /**
   * Selects the onClick branch: 0 through 6 have their own cases, and any other value falls to the
   * text-input branch.
   */
  public final int kind;

  /**
   * Object the branch acts on, cast on every click to the type that branch expects, so a mismatch
   * throws ClassCastException at click time rather than at construction.
   */
  public final Object target;

  public ActionClickListener(int i, Object obj) {
    this.kind = i;
    this.target = obj;
  }

  @Override // android.view.View.OnClickListener
  public final void onClick(View view) {
    switch (this.kind) {
      case 0:
        LoadingProgressDialog loadingProgressDialog = (LoadingProgressDialog) this.target;
        ProgressState progressState = loadingProgressDialog.model;
        if (progressState != null) {
          // Setting the cancelled flag on the shared progress state is how the running work is
          // told to stop; with a null model there is nothing to cancel, but the dialog is still
          // dismissed.
          progressState.cancelled = true;
        }
        loadingProgressDialog.dismiss();
        return;
      case 1:
        MultiTypeListAdapter adapter = (MultiTypeListAdapter) this.target;
        // The adapter carries the archive view model in extra and the main view model in model;
        // nothing happens when no selection options have been set.
        ArchiveViewModel viewModel = (ArchiveViewModel) adapter.extra;
        AppFilterOptions selection = viewModel.selection;
        if (selection != null) {
          ArchiveMainViewModel fileManager = (ArchiveMainViewModel) adapter.model;
          androidx.appcompat.app.AppCompatActivity activity = AppUtils.findActivity(view);
          ArrayList items = viewModel.items;
          // The selection's showUser and showSystem flags are passed as overwrite and keepDate,
          // and currentMask as the value to apply.
          boolean overwrite = selection.showUser;
          boolean keepDate = selection.showSystem;
          int bufferSize = selection.currentMask;
          // Only a changed mode is applied; owner and group count as changed only when neither id
          // the file had is -1.
          boolean bufferSizeChanged = bufferSize != selection.mask;
          int threads = selection.order;
          int retries;
          boolean threadsChanged = false;
          // Example: order 1000, flags 1000, currentOrder 1000, currentFlags 0 gives true because
          // the flags differ, while order -1 gives false whatever the others hold; the assignment
          // to retries only runs once threads is not -1.
          if (threads != -1 && (retries = selection.flags) != -1 && (retries != selection.currentFlags || threads != selection.currentOrder)) {
            threadsChanged = true;
          }
          // The operation receives the current order and flags alongside both changed flags and is
          // handed to OperationRunner.execute.
          OperationRunner.execute(new PasteOperation(activity, items, overwrite, keepDate, bufferSizeChanged, bufferSize, threadsChanged, selection.currentOrder, selection.currentFlags, fileManager, selection));
        }
        return;
      case 2:
        SearchOptionsDialog searchDialog = (SearchOptionsDialog) this.target;
        SearchOptions options = searchDialog.viewModel.options;
        CharSequence charSequence = options.query;
        List<String> strings = options.timeUnits;
        String obj = charSequence.toString();
        // With the caseSensitive flag set, the query must compile as a PCRE2 pattern; a compile
        // failure shows the exception message in monospace on the input layout and returns, so the
        // dialog stays open and history is not updated.
        if (options.caseSensitive) {
          try {
            CompiledRegex.compile(obj);
          } catch (Exception e) {
            searchDialog.binding.inputLayout.setError(AppUtils.createMonospaceText(e.getMessage()));
            searchDialog.binding.inputLayout.setErrorEnabled(true);
            return;
          }
        }
        // Only non-empty queries are recorded in history, and only after they passed the pattern
        // check.
        if (!TextUtils.isEmpty(obj)) {
          searchDialog.viewModel.history.recordEntry(obj);
        }
        // Without a listener no filter is built, but the dialog is still dismissed.
        if (searchDialog.listener != null) {
          int depth = 1;
          try {
            // A blank or non-numeric max depth keeps the default depth of 1.
            depth = Integer.parseInt(options.maxDepth.toString());
          } catch (Exception e2) {
            // ignore
          }
          ArrayList arrayList = new ArrayList();
          String obj2 = options.query.toString();
          boolean caseSensitive = options.caseSensitive;
          // The name filter always comes first in the list and gets the same caseSensitive flag
          // that triggered the pattern check.
          arrayList.add(new NameFilter(obj2, caseSensitive));
          // The wholeWord flag gates a size filter whose lower bound comes from the name field and
          // upper bound from the extension field, both counted in the selected size unit.
          if (options.wholeWord) {
            int indexOf = options.sizeUnits.indexOf(options.sizeUnit);
            int multiplication = 1024;
            // Unit index 1 multiplies by 1048576 and every other index, including -1 for an
            // unknown unit, by 1024; for example name "5" at index 1 gives a minimum of 5242880
            // bytes.
            if (indexOf != 0 && indexOf == 1) {
              multiplication = 1048576;
            }
            long minSize = 0;
            try {
              // An empty or unparsable bound keeps its default, 0 for the minimum and
              // Long.MAX_VALUE for the maximum, so a blank field leaves that side open.
              if (!TextUtils.isEmpty(options.name)) {
                minSize = Long.parseLong(options.name.toString()) * multiplication;
              }
            } catch (Exception e3) {
              // ignore
            }
            long maxSize = Long.MAX_VALUE;
            try {
              if (!TextUtils.isEmpty(options.extension)) {
                maxSize = Long.parseLong(options.extension.toString()) * multiplication;
              }
            } catch (Exception e4) {
              // ignore
            }
            SizeRangeFilter sizeRangeFilter = new SizeRangeFilter();
            sizeRangeFilter.min = minSize;
            sizeRangeFilter.max = maxSize;
            arrayList.add(sizeRangeFilter);
          }
          // Both time thresholds are computed from this one instant, so they measure back from the
          // same moment.
          long timeInMillis = System.currentTimeMillis();
          // Calendar fields: 6 = DAY_OF_YEAR, 10 = HOUR, 12 = MINUTE
          ThresholdFilter startTimeFilter = null;
          // The regex flag enables a threshold built with argument 1 at now minus the content
          // amount, in the unit that endTime picks from timeUnits; for example content "3" with
          // endTime at index 0 subtracts three days.
          if (options.regex) {
            try {
              Calendar instance = Calendar.getInstance();
              instance.setTimeInMillis(timeInMillis);
              int indexOf2 = strings.indexOf(options.endTime);
              // Index 0 selects field 6, index 1 field 10, and any other index, including -1,
              // field 12.
              int i3 = indexOf2 != 0 ? indexOf2 != 1 ? 12 : 10 : 6;
              instance.add(i3, -Integer.parseInt(options.content.toString()));
              ThresholdFilter thresholdFilter = new ThresholdFilter(1);
              thresholdFilter.threshold = instance.getTimeInMillis();
              startTimeFilter = thresholdFilter;
            } catch (Exception e5) {
              // A blank or non-numeric amount drops this threshold to null instead of failing the
              // search.
              startTimeFilter = null;
            }
          }
          ThresholdFilter endTimeFilter = null;
          // The recursive flag enables a second threshold built with argument 0 from the path
          // amount, its unit picked by startTime with the same index-to-field mapping as above.
          if (options.recursive) {
            try {
              Calendar instance2 = Calendar.getInstance();
              instance2.setTimeInMillis(timeInMillis);
              int indexOf3 = strings.indexOf(options.startTime);
              int i5 = indexOf3 != 0 ? indexOf3 != 1 ? 12 : 10 : 6;
              instance2.add(i5, -Integer.parseInt(options.path.toString()));
              ThresholdFilter thresholdFilter2 = new ThresholdFilter(0);
              thresholdFilter2.threshold = instance2.getTimeInMillis();
              endTimeFilter = thresholdFilter2;
            } catch (Exception e6) {
              endTimeFilter = null;
            }
          }
          // The two thresholds are grouped in their own AndFilter, passed even when one or both
          // are null, and that group joins the name and size filters in the outer AndFilter given
          // to the listener with the dialog's path and depth.
          arrayList.add(new AndFilter(new Filter[]{startTimeFilter, endTimeFilter}));
          searchDialog.listener.onResult(searchDialog.path, depth, new AndFilter(arrayList));
        }
        searchDialog.dismiss();
        return;
      case 3:
        BottomProgressDialog bottomProgressDialog = (BottomProgressDialog) this.target;
        AbstractOperation abstractOperation = bottomProgressDialog.operation;
        if (abstractOperation != null) {
          // cleanup is called on the operation before dismissing; a null operation just dismisses
          // the dialog.
          abstractOperation.cleanup();
        }
        bottomProgressDialog.dismiss();
        return;
      case 4:
        BaseSettingsDialog baseSettingsDialog = (BaseSettingsDialog) this.target;
        String p = baseSettingsDialog.getString(R.string.add_cmd);
        String newId = UUID.randomUUID().toString();
        // The new command starts with a random UUID as its first field, three empty strings, false
        // and two zeros.
        SavedState newCommand = new SavedState(newId, "", "", "", false, 0, 0);
        Bundle bundle = new Bundle();
        ValueDialogFragment commandDialog = new ValueDialogFragment();
        bundle.putString("key_title", p);
        bundle.putParcelable("key_command", newCommand);
        commandDialog.setArguments(bundle);
        // Handler type 27 holding this settings dialog is what the kind 6 branch later uses to put
        // the saved command into this dialog's settings list.
        commandDialog.colorFormatter = new ActionHandler(27, baseSettingsDialog);
        commandDialog.show(baseSettingsDialog.getParentFragmentManager(), null);
        return;
      case 5:
        ListDialogFragment listDialogFragment = (ListDialogFragment) this.target;
        AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
        // The alert dialog is shown on the list dialog's parent fragment manager with an empty
        // argument bundle.
        alertDialogFragment.setArguments(new Bundle());
        alertDialogFragment.show(listDialogFragment.getParentFragmentManager(), null);
        return;
      case 6:
        ValueDialogFragment valueDialogFragment = (ValueDialogFragment) this.target;
        // An empty value blocks saving: the search input is focused and shaken, and the dialog
        // stays open.
        if (TextUtils.isEmpty(valueDialogFragment.valueFormatter.value)) {
          Animation loadAnimation = AnimationUtils.loadAnimation(valueDialogFragment.requireContext(), R.anim.shake);
          valueDialogFragment.preference.searchInput.requestFocus();
          valueDialogFragment.preference.searchInput.startAnimation(loadAnimation);
        } else {
          ActionHandler actionHandler = valueDialogFragment.colorFormatter;
          if (actionHandler != null) {
            SavedState savedState = valueDialogFragment.valueFormatter;
            // The edited state is copied into a new SavedState before it is stored, so the list
            // receives its own instance rather than the dialog's.
            SavedState savedState2 = new SavedState(savedState.name, savedState.value, savedState.tag, savedState.label, savedState.enabled, savedState.startIndex, savedState.endIndex);
            // Type 27 holds the settings dialog directly, while any other type holds a
            // ResourceTable whose owner is that dialog.
            switch (actionHandler.type) {
              case 27:
                ObservableArrayList itemList = ((BaseSettingsDialog) actionHandler.target).settings.items;
                // indexOf relies on SavedState equality: a matching entry is replaced in place,
                // otherwise the copy is appended.
                int index = itemList.indexOf(savedState2);
                if (index != -1) {
                  itemList.set(index, savedState2);
                  break;
                } else {
                  itemList.add(savedState2);
                }
                break;
              default:
                ObservableArrayList itemList2 = ((BaseSettingsDialog) ((ResourceTable) actionHandler.target).owner).settings.items;
                int index2 = itemList2.indexOf(savedState2);
                if (index2 != -1) {
                  itemList2.set(index2, savedState2);
                  break;
                } else {
                  itemList2.add(savedState2);
                }
                break;
            }
          }
          // The dialog is dismissed after a valid save even when no handler is set.
          valueDialogFragment.dismiss();
        }
        return;
      default:
        TextInputDialog textInputDialog = (TextInputDialog) this.target;
        // The input is trimmed first, so whitespace-only text counts as empty, shows a toast and
        // keeps the dialog open.
        String obj4 = textInputDialog.input.getText().toString().trim();
        if (TextUtils.isEmpty(obj4)) {
          BaseApp.showToastRes(R.string.empty_text);
          return;
        }
        ActionHandler actionHandler2 = textInputDialog.preference;
        if (actionHandler2 != null) {
          actionHandler2.onResult(obj4.toString());
        }
        Activity j = textInputDialog.getActivity();
        if (j != null) {
          // The soft keyboard is hidden before dismissing; without an activity or an input method
          // manager this step is skipped.
          InputMethodManager inputMethodManager = (InputMethodManager) j.getSystemService("input_method");
          if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(textInputDialog.input.getWindowToken(), 0);
          }
        }
        textInputDialog.dismiss();
        return;
    }
  }
}
