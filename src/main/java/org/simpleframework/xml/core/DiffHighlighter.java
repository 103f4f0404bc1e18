/*
 * Keeps one boolean, set once in the constructor, that selects between the two highlighting modes.
 */
package org.simpleframework.xml.core;

/**
 * How TextDiffView highlights the words changed inside a block: wordFirst is true for the
 * word-first diff, false for the plain one.
 */
public final class DiffHighlighter {
    public final boolean wordFirst;

    public DiffHighlighter(boolean wordFirst) {
        this.wordFirst = wordFirst;
    }
}
