package com.dratenex.util.autocomplete.db;

import database.BaseDatabase;
import searchtext.SearchTextDao;

public abstract class AutoCompleteDatabase extends BaseDatabase {
    /**
     * Shared across threads; volatile makes a write by one thread visible to readers on others.
     */
    public static volatile AutoCompleteDatabase instance;

    public abstract SearchTextDao getSearchTextDao();
}
