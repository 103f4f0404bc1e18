/*
 * Wraps one DeviceEntity as a list row.
 */
package devices;

import devicedb.DeviceEntity;

/**
 * One row of the device list, made from a stored device.
 */
public final class DeviceItem {
    public final DeviceEntity device;

    public DeviceItem(DeviceEntity device) {
        this.device = device;
    }
}
