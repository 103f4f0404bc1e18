package com.thegrizzlylabs.sardine.model;
/*
 * Stands in for sardine-android's WebDAV model (com.thegrizzlylabs.sardine.model, Simple XML
 * bindings of the DAV: elements), which no served package provides: only the members the app calls.
 */
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** The kind of a resource: a collection (folder), a principal, or neither (a file). */
@Root(name = "resourcetype", strict = false)
public class Resourcetype {
    @Element(required = false)
    private Collection collection;
    @Element(required = false)
    private Principal principal;

    public Collection getCollection() {
        return collection;
    }

    public Principal getPrincipal() {
        return principal;
    }

    /** Other resource types; Simple XML skips elements it has no field for, so none. */
    public List<org.w3c.dom.Element> getAny() {
        // A new empty list is returned on every call, so additions are lost. Sardine's
        // Resourcetype keeps and returns one list.
        return new ArrayList<>();
    }
}
