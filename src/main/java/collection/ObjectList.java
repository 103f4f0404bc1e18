/*
 * Holds no logic; subclasses keep items and size in step.
 */
package collection;

/**
 * A list of objects kept in a plain array: the first size slots of items are in use.
 */
public class ObjectList {
    public Object[] items = new Object[0];
    public int size;
}
