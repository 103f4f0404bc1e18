package com.thegrizzlylabs.sardine.model;
/*
 * Stands in for sardine-android's WebDAV model (com.thegrizzlylabs.sardine.model, Simple XML
 * bindings of the DAV: elements), which no served package provides: only the members the app calls.
 */
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/** The empty DAV: element collection. */
@Root(name = "collection")
@Namespace(prefix = "D", reference = "DAV:")
public class Collection {
}
