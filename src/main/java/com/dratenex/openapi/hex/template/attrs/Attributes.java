/*
 * Holds a node's named attributes in one map under fixed string keys, with typed put and get
 * helpers for each key. Equality and hash code come only from the map contents, so two separately
 * built attribute sets with the same entries count as equal and share one index in a Pool.
 */
package com.dratenex.openapi.hex.template.attrs;

import java.util.HashMap;

public class Attributes {
    public static final String NAME = "name";
    public static final String COMMENT = "comment";
    public static final String DISASM = "disasm";
    public static final String ENUM = "enum";
    public static final String MASK = "mask";
    public static final String FORMAT = "format";
    public static final String BG_COLOR = "bgcolor";
    public static final String FG_COLOR = "fgcolor";
    public static final String READ = "read";
    public static final String WRITE = "write";

    /**
     * Public and mutable: changing an instance after it was put into a hash-based Pool changes its
     * hash code, so later lookups of that instance may not find its old index.
     */
    public final HashMap<String, Object> attrs = new HashMap<>();

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;

        final Attributes that = (Attributes) object;

        return attrs.equals(that.attrs);
    }

    @Override
    public int hashCode() {
        return attrs.hashCode();
    }

    public void putName(Object name) {
        attrs.put(NAME, name);
    }

    public Object getName() {
        return attrs.get(NAME);
    }

    public void putComment(Object comment) {
        attrs.put(COMMENT, comment);
    }

    public Object getComment() {
        return attrs.get(COMMENT);
    }

    public void putEnum(EnumAttr enumAttr) {
        attrs.put(ENUM, enumAttr);
    }

    /**
     * Typed getters cast the stored value, so a value of another type placed under the same key
     * through attrs throws ClassCastException; a missing key gives null.
     */
    public EnumAttr getEnum() {
        return (EnumAttr) attrs.get(ENUM);
    }

    public void putMask(MaskAttr maskAttr) {
        attrs.put(MASK, maskAttr);
    }

    public MaskAttr getMask() {
        return (MaskAttr) attrs.get(MASK);
    }

    public void putFormat(String format) {
        attrs.put(FORMAT, format);
    }

    public String getFormat() {
        return (String) attrs.get(FORMAT);
    }

    public void putBgColor(Object bgColor) {
        attrs.put(BG_COLOR, bgColor);
    }

    public Object getBgColor() {
        return attrs.get(BG_COLOR);
    }

    public void putFgColor(Object fgColor) {
        attrs.put(FG_COLOR, fgColor);
    }

    public Object getFgColor() {
        return attrs.get(FG_COLOR);
    }

    public void putRead(ReadFunction read) {
        attrs.put(READ, read);
    }

    public ReadFunction getRead() {
        return (ReadFunction) attrs.get(READ);
    }

    public void putWrite(WriteFunction write) {
        attrs.put(WRITE, write);
    }

    public WriteFunction getWrite() {
        return (WriteFunction) attrs.get(WRITE);
    }

    /**
     * True for a key stored with a null value too, unlike checking a getter for null.
     */
    public boolean hasAttribute(String key) {
        return attrs.containsKey(key);
    }
}
