/*
 * Combines several Filter instances so a file passes only when every non-null filter accepts it,
 * checking them in list order and stopping at the first rejection.
 */
package app.files;

import app.vfs.FilePath;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AndFilter implements Filter {
  public final List filters;

  public AndFilter(Filter... filters) {
    this.filters = Arrays.asList(filters);
  }

  public AndFilter(ArrayList list) {
    filters = list;
  }

  @Override
  public boolean accept(FilePath file) {
    for (Filter filter : (List<Filter>) filters) {
      if (filter != null && !filter.accept(file)) {
        return false;
      }
    }
    return true;
  }

}
