package app.parser;

import input.ParseInput;

/**
 * Turns one input into a parsed object.
 */
public interface Parser {
    Object parse(ParseInput source);
}
