/*
 * Opens a connection to the database at the given path.
 */
package app.sqlite;

public interface SqlDriver {
	SqlConnection open(String path);
}
