/*
 * Simple XML transform for one plain type, chosen by kind; read parses what write produces, and
 * toString is the default writer.
 */
package rd;

import org.simpleframework.xml.transform.Transform;

import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URL;
import java.util.Currency;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Converts a value of a plain type to and from its XML text, by kind: 0 Class, 1 AtomicInteger,
 * 2 AtomicLong, 3 BigDecimal, 4 BigInteger, 5 Boolean, 6 Byte, 7 Character, 8 Currency, 9 Double,
 * 10 File, 11 Float, 12 Integer, 13 Long, 14 Short, 15 String, 16 TimeZone, 17 URL.
 */
public final class PlainTypeTransform implements Transform {
    public final int kind;

    public PlainTypeTransform(int kind) {
        this.kind = kind;
    }

    @Override
    public Object read(String value) throws Exception {
        switch (kind) {
            case 0: {
                // The thread's context class loader comes first, and this class's own loader is
                // the fallback when none is set. write stores getName, which loadClass accepts
                // back.
                ClassLoader loader = Thread.currentThread().getContextClassLoader();
                if (loader == null) {
                    loader = PlainTypeTransform.class.getClassLoader();
                }
                return loader.loadClass(value);
            }
            case 1:
                return new AtomicInteger(Integer.valueOf(value));
            case 2:
                return new AtomicLong(Long.valueOf(value));
            case 3:
                return new BigDecimal(value);
            case 4:
                return new BigInteger(value);
            case 5:
                // Boolean.valueOf never throws: any text other than "true", in any letter case,
                // reads as false.
                return Boolean.valueOf(value);
            case 6:
                return Byte.valueOf(value);
            case 7:
                // Exactly one char is accepted; Character.toString writes one, so written values
                // read back.
                if (value.length() != 1) {
                    throw new IllegalArgumentException("Cannot convert '" + value + "' to a character");
                }
                return value.charAt(0);
            case 8:
                // Currency.getInstance takes an ISO 4217 code and throws IllegalArgumentException
                // for an unknown one.
                return Currency.getInstance(value);
            case 9:
                return Double.valueOf(value);
            case 10:
                return new File(value);
            case 11:
                return Float.valueOf(value);
            case 12:
                return Integer.valueOf(value);
            case 13:
                return Long.valueOf(value);
            case 14:
                return Short.valueOf(value);
            case 15:
                return value;
            case 16:
                // An unknown ID yields the GMT zone instead of failing.
                return TimeZone.getTimeZone(value);
            // Kind 17 and any kind not listed land here, and malformed text throws
            // MalformedURLException.
            default:
                return new URL(value);
        }
    }

    @Override
    public String write(Object value) throws Exception {
        switch (kind) {
            case 0:
                return ((Class) value).getName();
            case 10:
                return ((File) value).getPath();
            case 16:
                return ((TimeZone) value).getID();
            // toString suits the remaining kinds: numbers, atomics, currency codes and URLs print
            // in forms their readers parse.
            default:
                return value.toString();
        }
    }
}
