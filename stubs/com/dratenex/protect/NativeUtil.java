package com.dratenex.protect;

/**
 * Stand-in for the code protector's runtime (libnmmp.so), which registered the native bodies of
 * protected classes when they loaded. Those bodies are written in Java in place, so there is
 * nothing to register.
 */
public final class NativeUtil {

    private NativeUtil() {
    }

    public static void classesInit0(int index) {
    }
}
