/*
 * Implements Java interface methods by calling Lua functions with matching names, taken from a
 * table expected on top of a private Lua thread's stack. For each call, invoke looks the name up,
 * pushes the Java arguments through pushArguments and runs the function in protected mode. It then
 * converts the single result to the method's return type and pops it, so the table is on top again
 * for the next call.
 */
package lua.bridge;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import mao.commons.jlua.LuaException;
import mao.commons.jlua.LuaState;

public final class LuaInvocationHandler implements InvocationHandler {

	public final LuaState state;

	public LuaInvocationHandler(LuaState state) {
		// Calls run on a new thread made from the given state, not on the state itself. The table
		// lookup in invoke reads from the top of this thread's stack.
		this.state = LuaState.newThread(state);
	}

	@Override
	public final Object invoke(Object proxy, Method method, Object[] args) {
		LuaState state = this.state;
		try {
			// 6 is the Lua function type
			if (state.getField(method.getName()) == 6) {
				int nargs;
				// Java packs trailing variable arguments into one array as the last element, and
				// those elements are spread into separate Lua arguments. For example, args {a, {x,
				// y}} pushes a, then x and y, so nargs = 1 + 2 = 3.
				if (method.isVarArgs()) {
					nargs = args.length - 1;
					pushArguments(args, nargs, state);
					Object[] varargs = (Object[]) args[args.length - 1];
					pushArguments(varargs, varargs.length, state);
					nargs += varargs.length;
				} else {
					// Reflection passes a null args array for a method with no parameters.
					nargs = (args != null) ? args.length : 0;
					pushArguments(args, nargs, state);
				}

				Class<?> rettype = method.getReturnType();
				if (rettype == Void.class || rettype == void.class) {
					// A void method requests no results, so a successful call leaves only the
					// table on the stack.
					int status = state.pcall(nargs, 0);
					if (status != 0) {
						String error = state.isString(-1) ? state.toLString(-1) : "";
						// Removes the error value, so the next call finds the table on top again.
						state.pop(1);
						throw new LuaException("Lua pcall error: " + error);
					}
					return null;
				}

				// One result is requested so that exactly one value sits above the table to
				// convert and pop.
				int status = state.pcall(nargs, 1);
				if (status != 0) {
					String error = state.isString(-1) ? state.toLString(-1) : "";
					state.pop(1);
					throw new LuaException("Lua pcall error: " + error);
				}

				Object ret;
				// Integral conversions go through toInt or toLong and then narrow by a Java cast.
				// For example, a Lua 300 returned for a byte becomes 44.
				if (rettype == Integer.class || rettype == int.class) {
					ret = Integer.valueOf(state.toInt(-1));
				} else if (rettype == Boolean.class || rettype == boolean.class) {
					ret = Boolean.valueOf(state.toBoolean(-1));
				} else if (rettype == Byte.class || rettype == byte.class) {
					ret = Byte.valueOf((byte) state.toLong(-1));
				} else if (rettype == Short.class || rettype == short.class) {
					ret = Short.valueOf((short) state.toLong(-1));
				} else if (rettype == Character.class || rettype == char.class) {
					ret = Character.valueOf((char) state.toLong(-1));
				} else if (rettype == Float.class || rettype == float.class) {
					ret = Float.valueOf((float) state.toNumber(-1));
				} else if (rettype == Double.class || rettype == double.class) {
					ret = Double.valueOf(state.toNumber(-1));
				} else if (rettype == Long.class || rettype == long.class) {
					ret = Long.valueOf(state.toLong(-1));
				} else if (rettype == String.class) {
					ret = state.toLString(-1);
				} else {
					// Any other return type maps Lua nil to null and converts everything else with
					// toJavaObject.
					ret = state.isNil(-1) ? null : state.toJavaObject(-1);
				}
				// Pops the result so the lookup table is back on top for the next invocation.
				state.pop(1);

				return ret;
			}
			// Removes the non-function value pushed by getField.
			state.pop(1);
			// A void method the table leaves out does nothing; any other has no result to give.
			if (method.getReturnType() == void.class) {
				return null;
			}
			throw new LuaException("No implementation method " + method.getName());
		} catch (Exception e) {
			e.printStackTrace();
			// The caller gets the Lua error instead of a null result.
			throw e;
		}
	}

	/**
	 * Pushes the first nargs entries of args. The classes are compared exactly, so each matching
	 * boxed type is pushed as a Lua scalar, and all other objects, arrays included, go through
	 * JavaBridge.pushObject with the index handlers attached.
	 */
	public static void pushArguments(Object[] args, int nargs, LuaState state) {
		for (int i = 0; i < nargs; ++i) {
			Object obj = args[i];
			if (obj == null) {
				state.pushNil();
				continue;
			}

			Class<?> argtype = obj.getClass();
			if (argtype == Boolean.class) {
				state.pushBoolean((boolean) obj);
			} else if (argtype == Byte.class) {
				state.pushLong((byte) obj);
			} else if (argtype == Short.class) {
				state.pushLong((short) obj);
			} else if (argtype == Character.class) {
				state.pushLong((char) obj);
			} else if (argtype == Integer.class) {
				state.pushLong((int) obj);
			} else if (argtype == Long.class) {
				state.pushLong((long) obj);
			} else if (argtype == Float.class) {
				state.pushNumber((float) obj);
			} else if (argtype == Double.class) {
				state.pushNumber((double) obj);
			} else if (argtype == String.class) {
				state.pushString((String) obj);
			} else {
				JavaBridge.pushObject(state, obj);
			}
		}
	}
}
