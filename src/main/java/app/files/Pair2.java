/*
 * Immutable pair of a tag and a value; the constructor takes the value first, then the tag.
 */
package app.files;

import java.io.Serializable;

public final class Pair2 {
  public final String tag;
  public final Object value;

  public Pair2(Serializable value, String tag) {
    this.tag = tag;
    this.value = value;
  }

}
