/*
 * ViewModel whose observable list drives the device list's binding.
 */
package devices;

import androidx.databinding.ObservableArrayList;
import androidx.lifecycle.ViewModel;

/**
 * Holds the rows of the device list.
 */
public final class DeviceListModel extends ViewModel {
    public final ObservableArrayList<DeviceItem> items = new ObservableArrayList<>();
}
