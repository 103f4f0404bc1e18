/*
 * Plain row with a device name and path.
 */
package devicedb;

/**
 * A stored device row as the device list's query returns it.
 */
public final class DeviceEntity {
    public String name;
    public String path;
}
