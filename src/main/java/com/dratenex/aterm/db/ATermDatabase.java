package com.dratenex.aterm.db;

import app.hex.state.SavedStateByteOutput;

import s1.t_2;

public abstract class ATermDatabase extends t_2 {
    /**
     * Holds one shared database for the process; volatile so a value written by one thread is seen
     * by the others.
     */
    public static volatile ATermDatabase instance;

    public abstract SavedStateByteOutput getDao();

}
