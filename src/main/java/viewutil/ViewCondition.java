/*
 * Single-method predicate over a View, which can be written as a lambda.
 */
package viewutil;

import android.view.View;

/**
 * A test on a view.
 */
public interface ViewCondition {
    boolean f(View view);
}
