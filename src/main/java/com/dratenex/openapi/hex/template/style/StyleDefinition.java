/*
 * Turns colors into style ids, either for a foreground-background pair or for one color alone.
 */
package com.dratenex.openapi.hex.template.style;

public interface StyleDefinition {
    int defineStyle(int fg, int bg);

    int defineFore(int fg);

    int defineBack(int bg);
}
