package searchtext;

/**
 * The autocomplete database's DAO for the `SearchTextItem` table, as the database hands it out.
 */
public interface SearchTextDao {
}
