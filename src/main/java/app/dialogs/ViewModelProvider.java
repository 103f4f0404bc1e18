package app.dialogs;

import androidx.lifecycle.b0_2;

/**
 * Implemented by the hosting context, which hands each page its view model by page id.
 */
public interface ViewModelProvider {
    b0_2 getViewModel(String pageId);
}
