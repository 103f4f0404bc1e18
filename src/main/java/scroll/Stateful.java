/*
 * Declares a single boolean query, isActive, for implementers to answer.
 */
package scroll;

public interface Stateful {
	boolean isActive();
}
