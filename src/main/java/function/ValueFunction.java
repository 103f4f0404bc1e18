/*
 * One method, h, with untyped input and output; implementers cast as needed.
 */
package function;

/**
 * Maps one value to another.
 */
public interface ValueFunction {
    Object h(Object obj);
}
