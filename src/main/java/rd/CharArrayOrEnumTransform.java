/*
 * Simple XML transform chosen by kind: text to characters, or an enum constant by name.
 */
package rd;

import org.simpleframework.xml.transform.Transform;

/**
 * Kind 0 converts a char[] or Character[] (type is the element class) to and from its text; kind 1
 * converts a constant of the enum type by name.
 */
public final class CharArrayOrEnumTransform implements Transform {
    public final int kind;
    public final Class type;

    public CharArrayOrEnumTransform(int kind, Class type) {
        this.kind = kind;
        this.type = type;
    }

    @Override
    public Object read(String value) throws Exception {
        if (kind == 1) {
            // Enum.valueOf needs the exact constant name and throws IllegalArgumentException for
            // any other text.
            return Enum.valueOf(type, value);
        }
        char[] chars = value.toCharArray();
        // A type of char.class gives a primitive array and any other type gets boxed Characters,
        // so "ab" becomes the two characters 'a' and 'b' either way.
        if (type == char.class) {
            return chars;
        }
        Character[] boxed = new Character[chars.length];
        for (int i = 0; i < chars.length; i++) {
            boxed[i] = chars[i];
        }
        return boxed;
    }

    @Override
    public String write(Object value) throws Exception {
        if (kind == 1) {
            return ((Enum) value).name();
        }
        if (value instanceof char[]) {
            return new String((char[]) value);
        }
        Character[] boxed = (Character[]) value;
        StringBuilder text = new StringBuilder(boxed.length);
        for (Character c : boxed) {
            // Null elements are skipped, so they vanish from the text and a later read gives back
            // a shorter array.
            if (c != null) {
                text.append(c.charValue());
            }
        }
        return text.toString();
    }
}
