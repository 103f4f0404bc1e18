/*
 * Binds parameters by index, steps through result rows, reads typed columns by index, and resets
 * for reuse.
 */
package app.sqlite;

public interface SqlStatement extends AutoCloseable {
	void bindString(int i, String v);

	void bindNull(int i);

	void bindLong(int i, long v);

	int getColumnCount();

	String getColumnName(int i);

	long getLong(int i);

	boolean isNull(int i);

	String getString(int i);

	boolean step();

	void reset();
}
