/*
 * Prepares statements from SQL text; closable for use with try-with-resources.
 */
package app.sqlite;

public interface SqlConnection extends AutoCloseable {
	SqlStatement prepare(String sql);
}
