package com.thegrizzlylabs.sardine.model;
/* Stands in for sardine-android's Getlastmodified, the DAV: text property getlastmodified (see TextProperty). */
import org.simpleframework.xml.Root;

/** The text property getlastmodified. */
@Root(name = "getlastmodified", strict = false)
public class Getlastmodified extends TextProperty {
}
