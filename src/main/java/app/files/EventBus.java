/*
 * One shared instance posts string events as the tag of a Pair2 with a null value through a
 * LiveData, so events can be posted off the main thread.
 */
package app.files;

import androidx.lifecycle.MutableLiveData;

public final class EventBus {
  public static final EventBus INSTANCE = new EventBus();

  public final MutableLiveData events = new MutableLiveData();

  public void post(String event) {
    Pair2 tagValue = new Pair2(null, event);
    events.postValue(tagValue);
  }


}
