/*
 * Lists Android native ABI directory names as constants and fills the static byName map from each
 * directory string to its constant once, during class initialization.
 */
package app.files;

import java.util.HashMap;

public enum AbiType {
    ARM64_V8A("arm64-v8a"),
    X86_64("x86_64"),
    MIPS64("mips64"),
    ARMEABI_V7A("armeabi-v7a"),
    ARMEABI_V7A_HARD("armeabi-v7a-hard"),
    ARMEABI("armeabi"),
    X86("x86"),
    MIPS("mips");

    AbiType(String abiName) {
        this.abiName = abiName;
    }

    public final String abiName;

    public static final HashMap byName;

    static {
        byName = new HashMap<>();
        for (AbiType abiType : AbiType.values()) {
            byName.put(abiType.abiName, abiType);
        }
    }

}
