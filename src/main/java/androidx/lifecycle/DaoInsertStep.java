/*
 * Wraps one insert call as a Function1 that receives the SQLiteConnection, so a DAO can hand it to
 * code that runs it on a connection; invoke picks the DAO type and its adapter from kind and
 * always returns Unit.
 */
package androidx.lifecycle;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteConnection;

import app.db.statements.DatabaseOpener;
import app.db.statements.ListPopupHolder;
import app.hex.state.SavedStateByteOutput;

import dao.CommandDao;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import searchtext.SearchTextDaoImpl;

/**
 * App class (not part of the lifecycle library): the insert step a DAO runs on a Room connection,
 * chosen by kind. The DAO's insert adapter writes the value, a single row or every row of a list.
 */
public final class DaoInsertStep implements Function1 {
    public final int kind;
    public final Object dao;
    /**
     * A single entity for the one-row kinds, an Iterable of entities for the list kinds; the list
     * kinds cast it, so a non-iterable value throws ClassCastException there.
     */
    public final Object value;

    public DaoInsertStep(int kind, Object dao, Object value) {
        this.kind = kind;
        this.dao = dao;
        this.value = value;
    }

    @Override
    public final Object invoke(Object arg) {
        // The argument must be a SQLiteConnection; anything else throws ClassCastException before
        // any insert.
        SQLiteConnection connection = (SQLiteConnection) arg;
        // Any kind without a case inserts nothing and still returns Unit.
        switch (this.kind) {
            // The Iterable cast picks the adapter's list overload, which inserts every element on
            // the same connection.
            case 2:
                // Bookmarks: every row of the list.
                ((EntityInsertAdapter) ((ListPopupHolder) this.dao).handle).insert(connection, (Iterable) this.value);
                break;
            // Without a cast value is an Object, so the single-entity overload is chosen.
            case 3:
                // One bookmark.
                ((EntityInsertAdapter) ((ListPopupHolder) this.dao).handle).insert(connection, this.value);
                break;
            // Kinds 8 and 15 run the same list insert on the same adapter.
            case 8:
            case 15:
                // Remote devices: every row of the list.
                ((EntityInsertAdapter) ((DatabaseOpener) this.dao).helper).insert(connection, (Iterable) this.value);
                break;
            case 9:
                // One remote device.
                ((EntityInsertAdapter) ((DatabaseOpener) this.dao).helper).insert(connection, this.value);
                break;
            case 10:
                // Search history texts: every row of the list.
                ((SearchTextDaoImpl) this.dao).insertAdapter.insert(connection, (Iterable) this.value);
                break;
            case 11:
                // One SSH server.
                ((EntityInsertAdapter) ((SavedStateByteOutput) this.dao).owner).insert(connection, this.value);
                break;
            case 13:
                // Commands: every row of the list.
                ((CommandDao) this.dao).insertAdapter.insert(connection, (Iterable) this.value);
                break;
        }
        // Unit.INSTANCE is what a Kotlin function with no result hands back to its caller.
        return Unit.INSTANCE;
    }
}
