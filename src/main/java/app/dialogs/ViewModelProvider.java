/*
 * Hosts implement this to supply each page id's view model LiveData.
 */
package app.dialogs;

import androidx.lifecycle.MutableLiveData;

public interface ViewModelProvider {
    MutableLiveData getViewModel(String pageId);
}
