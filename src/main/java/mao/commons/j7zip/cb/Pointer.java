/*
 * Exposes the raw engine handle that the engine is given for this object.
 */
package mao.commons.j7zip.cb;

/**
 * An object that stands behind a raw engine pointer (a handle into the engine's table), handed
 * to the engine by getRawPointer.
 */
public interface Pointer
{
    long getRawPointer();
}
