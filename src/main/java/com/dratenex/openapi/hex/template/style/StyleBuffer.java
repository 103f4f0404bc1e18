package com.dratenex.openapi.hex.template.style;

/**
 * Per-offset style storage for a document; ranges are half-open, [startOffset, endOffset).
 */
public interface StyleBuffer {
    /**
     * Returns the styles of the specified region of the document.
     * <p> End offset is exclusive
     *
     * @param startOffset begin offset of the document
     * @param endOffset   end offset of the document
     * @param style       preallocated integer array to used to hold styling information
     * @return count of styling information
     */
    int getStyleRange(long startOffset, long endOffset, int[] style);

    /**
     * @see #getStyleRange(long, long, int[])
     */
    int[] getStyleRange(long startOffset, long endOffset);

    /**
     * Sets the styles of the specified region of the document.
     * <p> End offset is exclusive
     *
     * @param startOffset begin offset of the document
     * @param endOffset   end offset of the document
     * @param style       the style
     */
    void setStyleRange(long startOffset, long endOffset, int style);

    /**
     * Returns the style id stored at one offset.
     */
    int styleAt(long offset);
}
