package accessibility.tags;

/**
 * One glyph record of the emoji font's metadata, moved to each record in turn.
 */
public final class ReusableTable extends MetadataTable {
}
