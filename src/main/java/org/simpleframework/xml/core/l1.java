package org.simpleframework.xml.core;

/**
 * How TextDiffView highlights the words changed inside a block: a is true for the word-first
 * diff, false for the plain one.
 */
public final class l1 {
    public final boolean a;

    public l1(boolean a) {
        this.a = a;
    }
}
