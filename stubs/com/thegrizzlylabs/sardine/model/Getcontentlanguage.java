package com.thegrizzlylabs.sardine.model;
/* Stands in for sardine-android's Getcontentlanguage, the DAV: text property getcontentlanguage (see TextProperty). */
import org.simpleframework.xml.Root;

/** The text property getcontentlanguage. */
@Root(name = "getcontentlanguage", strict = false)
public class Getcontentlanguage extends TextProperty {
}
