/*
 * Declares the Room database stored in aterm.db and hands out one shared instance of it; the DAO
 * it exposes comes from the concrete subclass.
 */
package com.dratenex.aterm.db;

import app.hex.state.SavedStateByteOutput;

import androidx.room.RoomDatabase;

public abstract class ATermDatabase extends RoomDatabase {
    /**
     * Volatile so that the unlocked read in getInstance sees a fully built database once another
     * thread has published it.
     */
    public static volatile ATermDatabase instance;

    public abstract SavedStateByteOutput getDao();


    /**
     * Double-checked lazy singleton over the application context.
     */
    public static ATermDatabase getInstance(android.content.Context context) {
        if (instance == null) {
            synchronized (ATermDatabase.class) {
                if (instance == null) {
                    instance = androidx.room.Room.databaseBuilder(context.getApplicationContext(), ATermDatabase.class, "aterm.db").build();
                }
            }
        }
        return instance;
    }
}
