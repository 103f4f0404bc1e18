/*
 * Simple XML transform for date-like values and locales, chosen by constructor. A date class reads
 * through the shared parser and that class's long constructor, kind 1 wraps the parsed date in a
 * calendar, and kind 2 splits a locale string. All date text is written in the first, most
 * detailed pattern.
 */
package rd;

import org.simpleframework.xml.transform.Transform;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Converts dates to and from XML text. Built with a Date class (java.util.Date or a java.sql
 * date type) it reads into that class; built with kind 1 it handles GregorianCalendar, with kind
 * 2 Locale ("language_country_variant").
 */
public final class DateOrLocaleTransform implements Transform {
    /**
     * parse tries these in order, from most to least detailed, and the first pattern that parses
     * wins.
     */
    private static final String[] FORMATS = {
            "yyyy-MM-dd HH:mm:ss.S z", "yyyy-MM-dd HH:mm:ss z", "yyyy-MM-dd z", "yyyy-MM-dd"};

    public final int kind;
    public final Class type;

    public DateOrLocaleTransform(Class type) {
        this.kind = 0;
        this.type = type;
    }

    public DateOrLocaleTransform(int kind) {
        this.kind = kind;
        this.type = Date.class;
    }

    private static synchronized Date parse(String text) throws ParseException {
        ParseException failure = null;
        for (String format : FORMATS) {
            try {
                // Each call builds a fresh formatter in the default locale and time zone, and the
                // class lock serialises parse and format.
                return new SimpleDateFormat(format).parse(text);
            } catch (ParseException e) {
                failure = e;
            }
        }
        // Only the last pattern's exception reaches the caller.
        throw failure;
    }

    private static synchronized String format(Date date) {
        return new SimpleDateFormat(FORMATS[0]).format(date);
    }

    @Override
    public Object read(String value) throws Exception {
        switch (kind) {
            case 1: {
                GregorianCalendar calendar = new GregorianCalendar();
                calendar.setTime(parse(value));
                return calendar;
            }
            case 2: {
                String[] parts = value.split("_");
                // split drops trailing empty strings, so only text made solely of underscores
                // reaches this throw. For example, "en" gives Locale("en", "", "") and "en_US"
                // adds the country US.
                if (parts.length < 1) {
                    throw new IllegalArgumentException("Invalid locale " + value);
                }
                return new Locale(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
            }
            default: {
                long time = parse(value).getTime();
                if (type == Date.class) {
                    return new Date(time);
                }
                // Any other date class must declare a constructor that takes milliseconds and is
                // accessible from here.
                return type.getDeclaredConstructor(long.class).newInstance(time);
            }
        }
    }

    @Override
    public String write(Object value) throws Exception {
        switch (kind) {
            case 1:
                return format(((GregorianCalendar) value).getTime());
            case 2:
                return value.toString();
            default:
                return format((Date) value);
        }
    }
}
