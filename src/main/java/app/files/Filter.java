package app.files;

import app.filesystem.FilePath;

public interface Filter {
  boolean accept(FilePath file);
}
