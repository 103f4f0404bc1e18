package accessibility.tags;

/**
 * The root table of the emoji font's metadata.
 */
public final class FontFile extends MetadataTable {
}
