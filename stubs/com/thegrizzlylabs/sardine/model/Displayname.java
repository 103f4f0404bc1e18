package com.thegrizzlylabs.sardine.model;
/* Stands in for sardine-android's Displayname, the DAV: text property displayname (see TextProperty). */
import org.simpleframework.xml.Root;

/** The text property displayname. */
@Root(name = "displayname", strict = false)
public class Displayname extends TextProperty {
}
