/*
 * Room database type exposing the search-text DAO, with a shared volatile instance field.
 */
package com.dratenex.util.autocomplete.db;

import androidx.room.RoomDatabase;
import searchtext.SearchTextDao;

public abstract class AutoCompleteDatabase extends RoomDatabase {
    public static volatile AutoCompleteDatabase instance;

    public abstract SearchTextDao getSearchTextDao();
}
