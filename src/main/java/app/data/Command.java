/*
 * Plain mutable holder for a saved command row; the constructor fills every field except cwd,
 * which stays null until it is assigned.
 */
package app.data;

/**
 * A row of the text editor database's `commands` table: a saved terminal command with its
 * environment, working folder and list position.
 */
public final class Command {
    public String id;
    public String command;
    public String env;
    public String cwd;
    public int save;
    public int type;
    public int orderIndex;

    /**
     * The argument order differs from the field order: the three ints come first, then the three
     * strings.
     */
    public Command(int save, int type, int orderIndex, String id, String command, String env) {
        this.save = save;
        this.type = type;
        this.orderIndex = orderIndex;
        this.id = id;
        this.command = command;
        this.env = env;
    }
}
