package app.model;

/**
 * A plain holder of one file's size, label, path and checksum; description and comment start empty
 * rather than null.
 */
public final class Record {

    public String label;
    public String path;
    public String description;
    public String comment;
    public String checksum;

    public int size;
    /**
     * Constructs a new {@link Record}.
     *
     * @param size        Size.
     * @param label       Label.
     * @param path        Path.
     * @param md5         {@link Record#checksum}
     */
    public Record(int size, String label, String path, String md5) {
        this.label = label;
        this.path = path;
        this.comment = "";
        this.description = "";
        this.checksum = md5;
        this.size = size;
    }
}
