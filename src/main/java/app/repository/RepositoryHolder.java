/*
 * Mutable holder for a repository's parts; either constructor may be used, and any field it does
 * not set stays null or false.
 */
package app.repository;

import app.files.AppExecutors;

/**
 * A database repository: the DAO it reads through, the executors its queries run on, and the list
 * its rows are loaded into. The int form only records its kind for the caller that owns it.
 */
public final class RepositoryHolder {
    public final int kind;
    public Object dao;
    public Object executors;
    public Object list;
    public boolean flag;

    public RepositoryHolder(int kind) {
        this.kind = kind;
    }

    /**
     * This form always records kind 0 and leaves list null for the owner to fill.
     */
    public RepositoryHolder(Object dao, AppExecutors executors, boolean flag) {
        this.kind = 0;
        this.dao = dao;
        this.executors = executors;
        this.flag = flag;
    }
}
