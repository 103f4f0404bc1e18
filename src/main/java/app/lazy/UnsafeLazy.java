/*
 * Holds a value that getValue fills without locking: while the value is the uninitialized marker,
 * the initializer, stored as an Object and cast to Function0, runs and is then cleared. The mode
 * fixed by the constructor only affects toString, where 0 prints the value or a not-initialized
 * message and any other mode uses Object.toString.
 */
package app.lazy;

import org.apache.commons.net.ftp.FTPClient;
import kotlin.UNINITIALIZED_VALUE;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import app.state.InitialState;

import java.io.Serializable;

public final class UnsafeLazy implements LazyValue, Serializable {
    public final int mode;
    public Object value;
    public Object initializer;

    public UnsafeLazy() {
        this.mode = 0;
    }

    @Override // app.lazy.LazyValue
    public Object getValue() {
        if (this.value == UNINITIALIZED_VALUE.INSTANCE) {
            Function0 function0 = (Function0) this.initializer;
            Intrinsics.checkNotNull(function0);
            this.value = function0.invoke();
            this.initializer = null;
        }
        return this.value;
    }

    @Override
    public String toString() {
        switch (this.mode) {
            case 0:
                if (this.value != UNINITIALIZED_VALUE.INSTANCE) {
                    return String.valueOf(getValue());
                }
                return "Lazy value not initialized yet.";
            default:
                return super.toString();
        }
    }

    public UnsafeLazy(FTPClient ftpClient) {
        this.mode = 1;
        // Starting from an InitialState rather than the marker means getValue returns it as is and
        // never casts the FTPClient to Function0.
        this.value = new InitialState();
        this.initializer = ftpClient;
    }
}
