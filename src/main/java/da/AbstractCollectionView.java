/*
 * Abstract mutable set used as a base for map views.
 */
package da;

import kotlin.collections.AbstractMutableSet;

/**
 * Base of the key and entry views over a HashBackingMap: a mutable set whose size comes from
 * getSize(). The kind argument of the constructor is not used.
 */
public abstract class AbstractCollectionView extends AbstractMutableSet {
    /**
     * The argument is accepted and ignored.
     */
    public AbstractCollectionView(int kind) {
    }
}
