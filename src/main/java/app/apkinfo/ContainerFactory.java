/*
 * A mapping function for computeIfAbsent that ignores its argument and picks a container by kind.
 * Kind 0 yields a new HashMap of string to string, which ApkAnalysisTask uses per ABI. Every other
 * kind yields a new TaskList.
 */
package app.apkinfo;

import app.mount.TaskList;

import java.util.HashMap;
import java.util.function.Function;

public final class ContainerFactory implements Function {

  public final int kind;

  public ContainerFactory(int kind) {
    this.kind = kind;
  }

  @Override
  public final Object apply(Object obj) {
    switch (kind) {
      case 0:
        {
          return new HashMap<String, String>();
        }
      case 1:
        {
          return new TaskList();
        }
      default:
        {
          return new TaskList();
        }
    }
  }
}
