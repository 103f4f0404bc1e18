/*
 * Has no state or methods; an instance is only handed to MultiStateHolder.
 */
package factory;

/**
 * Factory handed to MultiStateHolder: the span factory of the emoji scan (kind 3) and the matcher
 * of the converter cache (kind 28).
 */
public class ComponentFactory {
    public ComponentFactory() {
    }
}
