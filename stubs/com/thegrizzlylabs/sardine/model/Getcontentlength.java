package com.thegrizzlylabs.sardine.model;
/* Stands in for sardine-android's Getcontentlength, the DAV: text property getcontentlength (see TextProperty). */
import org.simpleframework.xml.Root;

/** The text property getcontentlength. */
@Root(name = "getcontentlength", strict = false)
public class Getcontentlength extends TextProperty {
}
