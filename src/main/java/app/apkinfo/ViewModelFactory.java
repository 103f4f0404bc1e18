/*
 * A view-model factory that ignores the requested class and builds by kind. Kind 0 gives an
 * ApkInfoViewModel for the source, whose constructor also creates its analysis task. Any other
 * kind gives an ItemViewModel for the same source.
 */
package app.apkinfo;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.vfs.FilePath;

import itemview.ItemViewModel;

public final class ViewModelFactory extends ViewModelProvider.NewInstanceFactory {

  public final int kind;
  public final FilePath source;

  public ViewModelFactory(FilePath source, int kind) {
    super();
    this.kind = kind;
    this.source = source;
  }

  @Override
  public final ViewModel create(Class modelClass) {
    switch (kind) {
      case 0:
        {
          return new ApkInfoViewModel(source);
        }
      default:
        {
          return new ItemViewModel(source);
        }
    }
  }
}
