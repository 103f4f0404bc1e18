package app.apkinfo;

import androidx.lifecycle.w0_2;
import androidx.lifecycle.z0_2;

import app.vfs.FilePath;

import itemview.ItemViewModel;

/**
 * Kind 0 builds an ApkInfoViewModel; any other kind builds an ItemViewModel for the same source.
 */
public final class ViewModelFactory extends z0_2 {

  public final int kind;
  public final FilePath source;

  public ViewModelFactory(FilePath source, int kind) {
    super();
    this.kind = kind;
    this.source = source;
  }

  @Override
  public final w0_2 a(Class modelClass) {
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
