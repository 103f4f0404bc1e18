package pooling;

import java.util.ArrayList;

/**
 * Stands in for the listener holder of androidx.customview:customview-poolingcontainer
 * (PoolingContainerListenerHolder), which is not in the build: the list a view keeps under its
 * pooling-container tag.
 */
public final class PoolingContainerHolder {
    public final ArrayList listeners = new ArrayList();
}
