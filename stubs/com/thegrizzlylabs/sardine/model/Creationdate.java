package com.thegrizzlylabs.sardine.model;
/* Stands in for sardine-android's Creationdate, the DAV: text property creationdate (see TextProperty). */
import org.simpleframework.xml.Root;

/** The text property creationdate. */
@Root(name = "creationdate", strict = false)
public class Creationdate extends TextProperty {
}
