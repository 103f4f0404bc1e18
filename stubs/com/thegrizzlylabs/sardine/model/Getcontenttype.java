package com.thegrizzlylabs.sardine.model;
/* Stands in for sardine-android's Getcontenttype, the DAV: text property getcontenttype (see TextProperty). */
import org.simpleframework.xml.Root;

/** The text property getcontenttype. */
@Root(name = "getcontenttype", strict = false)
public class Getcontenttype extends TextProperty {
}
