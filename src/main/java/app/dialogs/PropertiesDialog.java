/*
 * Shows tabbed properties for one or more files and starts the work that gathers them. onAttach
 * gets the activity's main view model and an ArchiveViewModel built from the file list, then runs
 * that model's info operation; onCreateDialog pages both models through a ViewPager2 with tabs.
 * onDestroy sets the operation's cancelled flag and the cache's encrypted flag.
 */
package app.dialogs;

import app.archive.ArchiveConfig;
import app.archive.ArchiveMainViewModel;
import app.archive.ArchiveViewModel;
import app.archive.ArchiveViewModelFactory;
import app.dialog4.BaseDialogFragment;
import app.vfs.FilePath;
import app.operation.FileInfoOperation;
import app.ui.ActionHandler;
import app.ui.tabs.TabMediator;
import app.ui.util.ArgConverter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;


import com.google.android.material.tabs.TabLayout;
import com.dratenex.aterm.MultiTypeListAdapter;
import com.dratenex.files.operations.OperationRunner;

import java.util.Collections;
import java.util.List;

public class PropertiesDialog extends BaseDialogFragment {
  public ArchiveViewModel viewModel;
  public ArchiveMainViewModel fileManager;

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    List<FilePath> files = this.getArguments().getParcelableArrayList("files_key");
    if (files == null) {
      // A missing "files_key" list becomes an empty list, so the view model is still built.
      files = Collections.EMPTY_LIST;
    }
    fileManager = ArgConverter.getMainViewModel((androidx.appcompat.app.AppCompatActivity) context);
    ArchiveViewModelFactory factory = new ArchiveViewModelFactory(0, files);
    androidx.lifecycle.ViewModelProvider provider = new androidx.lifecycle.ViewModelProvider(getViewModelStore(), factory);
    kotlin.reflect.KClass modelClass = kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(ArchiveViewModel.class);
    String qualifiedName = modelClass.getQualifiedName();
    if (qualifiedName == null) {
      throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
    }
    // The key matches the one ViewModelProvider.get(Class) uses by default, so while this
    // fragment's store lives the same ArchiveViewModel is returned and the factory only runs when
    // none is stored yet.
    this.viewModel = (ArchiveViewModel) provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName), kotlin.jvm.JvmClassMappingKt.getJavaClass(modelClass));
    // Starting the info operation here lets gathering begin before the dialog itself is built.
    OperationRunner.execute(this.viewModel.model);
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    ArchiveViewModel archiveViewModel = this.viewModel;
    FileInfoOperation fileInfoOperation = archiveViewModel.model;
    if (fileInfoOperation != null) {
      // Setting these flags is the only teardown step; both fields are null-checked because either
      // may be absent.
      fileInfoOperation.cancelled = true;
    }
    ArchiveConfig archiveConfig = archiveViewModel.cache;
    if (archiveConfig != null) {
      archiveConfig.encrypted = true;
    }
  }

  @Override
  public final Dialog onCreateDialog(Bundle bundle) {
    androidx.appcompat.app.AppCompatActivity activity = (androidx.appcompat.app.AppCompatActivity) getActivity();
    View inflate = LayoutInflater.from(requireContext()).inflate(in.mfile.R.layout.dialog_properties_tabs, null);
    ViewPager2 viewPager2 = (ViewPager2) inflate.findViewById(in.mfile.R.id.viewpager);
    // ActionClickListener kind 1 expects an adapter whose model is an ArchiveMainViewModel and
    // whose extra is an ArchiveViewModel, the two passed here.
    viewPager2.setAdapter(new MultiTypeListAdapter(this.fileManager, this.viewModel));
    TabLayout tabLayout = (TabLayout) inflate.findViewById(in.mfile.R.id.tab_layout);
    // Handler type 26 on this dialog goes to the tab mediator, which attaches the tab layout to
    // the pager.
    new TabMediator(tabLayout, viewPager2, new ActionHandler(26, this)).attach();
    androidx.appcompat.app.AlertDialog.Builder builderImpl = new androidx.appcompat.app.AlertDialog.Builder(activity);
    builderImpl.setView(inflate);
    builderImpl.setTitle(in.mfile.R.string.title_properties);
    builderImpl.setPositiveButton(in.mfile.R.string.close, null);
    return builderImpl.create();
  }
}
