package com.thegrizzlylabs.sardine.model;
/* Stands in for sardine-android's Getetag, the DAV: text property getetag (see TextProperty). */
import org.simpleframework.xml.Root;

/** The text property getetag. */
@Root(name = "getetag", strict = false)
public class Getetag extends TextProperty {
}
