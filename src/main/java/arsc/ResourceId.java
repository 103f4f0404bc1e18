/*
 * Packs and unpacks a 32-bit resource id: 8 bits of package, 8 bits of type and 16 bits of entry
 * index. For example, 0x7f010002 is package 0x7f, type 1, entry 2.
 */
package arsc;

/**
 * A resource id 0xPPTTEEEE split into package id, type id and entry index.
 */
public final class ResourceId {
    public final int packageId;
    public final int typeId;
    public final int entryId;

    public ResourceId(int packageId, int typeId, int entryId) {
        this.packageId = packageId;
        this.typeId = typeId;
        this.entryId = entryId;
    }

    public static int make(int packageId, int typeId, int entryId) {
        return (packageId & 0xff) << 24 | (typeId & 0xff) << 16 | entryId & 0xffff;
    }

    public static ResourceId fromInt(int id) {
        // Using >>> keeps package ids of 0x80 and above positive.
        return new ResourceId(id >>> 24, id >> 16 & 0xff, id & 0xffff);
    }
}
