package sequences;

import java.util.Iterator;

import views.ViewTreeWalk;

/**
 * Stands in for Kotlin's sequence-builder iterator (kotlin.sequences.SequenceBuilderIterator, not
 * public): it hands out what its next step, a view-tree walk, yields.
 */
public final class SequenceIterator implements Iterator<Object> {
    public ViewTreeWalk nextStep;

    @Override
    public boolean hasNext() {
        return nextStep != null && nextStep.hasNext();
    }

    @Override
    public Object next() {
        // Null nextStep: NullPointerException here, NoSuchElementException in Kotlin.
        return nextStep.next();
    }
}
