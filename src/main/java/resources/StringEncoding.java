/*
 * Two-value choice of string pool encoding, which selects the width of the length-prefix units.
 */
package resources;

/**
 * The encoding of a resource string pool's strings: their length prefixes are 8-bit units for
 * UTF8 and 16-bit units for UTF16 (d_2.readCompressedInt/writeCompressedInt).
 */
public enum StringEncoding {
    UTF8,
    UTF16
}
