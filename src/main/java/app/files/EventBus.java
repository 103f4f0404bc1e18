package app.files;

import androidx.lifecycle.b0_2;

public final class EventBus {
  public static final EventBus INSTANCE = new EventBus();

  public final b0_2 events = new b0_2();

  /**
   * Posts a tag-only event whose value is null.
   */
  public void post(String event) {
    Pair2 tagValue = new Pair2(null, event);
    events.i(tagValue);
  }


}
