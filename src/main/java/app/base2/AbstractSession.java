/*
 * Abstract base joining the database open-helper and component interfaces, declaring nothing
 * itself.
 */
package app.base2;

public abstract class AbstractSession implements sqlite.api.SupportDatabaseOpenHelper, api.Component {
}
