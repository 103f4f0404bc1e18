/*
 * Wraps a java.util.zip checksum as a Digester. update passes bytes straight through, and
 * getDigest reads the running value without resetting it, so later updates keep adding to the same
 * sum.
 */
package com.dratenex.hexedit.viewmodel;

import java.util.zip.Adler32;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

/**
 * A 32-bit checksum as a Digester: kind 2 is CRC32, 3 Adler32. The digest is the value's four
 * bytes, most significant first. progress tells whether the task shows its progress.
 */
public final class ChecksumDigester implements Digester {
    public final int kind;
    public final boolean progress;
    public final Checksum checksum;

    public ChecksumDigester(int kind, boolean progress) {
        this.kind = kind;
        this.progress = progress;
        // Any kind other than 2 gets Adler32.
        this.checksum = kind == 2 ? new CRC32() : new Adler32();
    }

    @Override
    public void update(byte[] buffer, int offset, int length) {
        checksum.update(buffer, offset, length);
    }

    @Override
    public byte[] getDigest() {
        long value = checksum.getValue();
        // The value fits in 32 bits, and each cast keeps the low byte of its shift. Example:
        // 0x1A2B3C4D gives the bytes 1A 2B 3C 4D.
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }
}
