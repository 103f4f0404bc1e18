/*
 * No instances can be made; the single static field is the whole state.
 */
package mao.commons.j7zip;

/**
 * One spare byte buffer shared by path decoding (InArchive.getPath): taken and given back under
 * the class lock.
 */
public final class ByteArrayCache
{
    public static byte[] buffer;

    private ByteArrayCache()
    {
    }
}
