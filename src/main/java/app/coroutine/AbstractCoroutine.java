/*
 * Base for suspendable code whose context is taken from the continuation passed at construction.
 * Once the intercepted continuation is no longer needed, releaseIntercepted waits until that
 * continuation's atomic slot leaves the computing state and releases any resume handle found
 * there. It then replaces the field with a shared marker value.
 */
package app.coroutine;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.Continuation;

import db.AtomicSlot;
import db.Sentinel;
import kotlin.jvm.internal.Intrinsics;
import za.ResumeHandle;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class AbstractCoroutine extends Buffer2 {

    public final CoroutineContext _context;

    @Override
    public final CoroutineContext getContext() {
        CoroutineContext coroutineContext = this._context;
        // Throws when the object was built with a null continuation, because _context is then
        // null.
        Intrinsics.checkNotNull(coroutineContext);
        return coroutineContext;
    }

    public transient Continuation intercepted;

    @Override
    public final void releaseIntercepted() {
        Continuation intercepted = this.intercepted;
        if (intercepted != null && intercepted != this) {
            CoroutineContext coroutineContext = this._context;
            Intrinsics.checkNotNull(coroutineContext);
            CoroutineContext.Element contextElement = coroutineContext.get(ContinuationInterceptor.Key);
            Intrinsics.checkNotNull(contextElement);
            ContinuationInterceptor interceptor = (ContinuationInterceptor) contextElement;
            AtomicSlot atomicContinuation = (AtomicSlot) intercepted;
            AtomicReferenceFieldUpdater stateUpdater = AtomicSlot.STATE;
            // spin while the slot still holds the sentinel
            while (stateUpdater.get(atomicContinuation) == Sentinel.COMPUTING) {
            }
            // Read again after the wait. Only a ResumeHandle in the slot is released; any other
            // value is left as it is.
            Object slotValue = stateUpdater.get(atomicContinuation);
            ResumeHandle handle = null;
            if (slotValue instanceof ResumeHandle) {
                handle = (ResumeHandle) slotValue;
            }
            if (handle != null) {
                handle.release();
            }
        }

        // Set whether or not a release happened.
        this.intercepted = ATermClickListener.kind;
    }

    public AbstractCoroutine(Continuation continuation) {
        super(continuation);
        // A null continuation leaves _context null.
        this._context = continuation != null ? continuation.getContext() : null;
    }
}
