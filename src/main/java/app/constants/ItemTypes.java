/*
 * Holds one shared ActionDispatcher constant built from 21 and NULL.
 */
package app.constants;

import app.actions.ActionDispatcher;

public abstract class ItemTypes
{
	public static final ActionDispatcher NULL = new ActionDispatcher(21, "NULL");
}
