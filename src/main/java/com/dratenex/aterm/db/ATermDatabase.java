package com.dratenex.aterm.db;

import app.hex.state.SavedStateByteOutput;

import androidx.room.RoomDatabase;

public abstract class ATermDatabase extends RoomDatabase {
    /**
     * Holds one shared database for the process; volatile so a value written by one thread is seen
     * by the others.
     */
    public static volatile ATermDatabase instance;

    public abstract SavedStateByteOutput getDao();

}
