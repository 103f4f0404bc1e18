/*
 * Feeds bytes into a checksum or hash with update and returns the final bytes with getDigest.
 */
package com.dratenex.hexedit.viewmodel;

public interface Digester {
   void update(byte[] buffer, int offset, int length);

   byte[] getDigest();
}
