/*
 * Lambda-style coroutine whose arity is fixed at two by the constructor. toString uses Kotlin's
 * lambda rendering when f is null and the superclass text otherwise.
 */
package app.coroutine;

import kotlin.jvm.internal.FunctionBase;
import kotlin.jvm.internal.Reflection;

import kotlin.coroutines.Continuation;

public abstract class LambdaImpl extends AbstractCoroutine implements FunctionBase {

    public final int arity;

    @Override
    public final int getArity() {
        return arity;
    }

    @Override
    public final String toString() {
        return f == null
                ? Reflection.renderLambdaToString(this)
                : super.toString();
    }

    public LambdaImpl(Continuation continuation) {
        super(continuation);
        arity = 2;
    }
}
