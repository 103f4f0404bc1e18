/*
 * Declares three mode constants: SYNCHRONIZED, PUBLICATION and NONE.
 */
package app.lazy;

public enum LazyThreadSafetyMode {
    SYNCHRONIZED,
    PUBLICATION,
    NONE
}
