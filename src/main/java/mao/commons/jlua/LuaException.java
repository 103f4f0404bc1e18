/*
 * Unchecked exception carrying a Lua error message; JavaFunction and pcall0 pass on only its
 * message, without the class name.
 */
package mao.commons.jlua;

/**
 * A Lua error on the Java side: a failed load or call, a failed check of a stack value, or an
 * error a Java function raises for the script that called it.
 */
public class LuaException extends RuntimeException {

    public LuaException(String message) {
        super(message);
    }
}
