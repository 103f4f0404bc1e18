package com.thegrizzlylabs.sardine.model;
/*
 * Stands in for sardine-android's WebDAV model (com.thegrizzlylabs.sardine.model, Simple XML
 * bindings of the DAV: elements), which no served package provides: only the members the app calls.
 */
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** Properties that share one status. */
@Root(name = "propstat", strict = false)
public class Propstat {
    @Element(required = false)
    private Prop prop;

    @Element(required = false)
    private String status;

    public Prop getProp() {
        return prop;
    }

    public String getStatus() {
        return status;
    }
}
