package com.thegrizzlylabs.sardine.model;
/*
 * Stands in for sardine-android's WebDAV model (com.thegrizzlylabs.sardine.model, Simple XML
 * bindings of the DAV: elements), which no served package provides: only the members the app calls.
 */
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** The DAV: properties of a resource that the app reads. */
@Root(name = "prop", strict = false)
public class Prop {
    @Element(required = false)
    private Creationdate creationdate;
    @Element(required = false)
    private Displayname displayname;
    @Element(required = false)
    private Getcontentlanguage getcontentlanguage;
    @Element(required = false)
    private Getcontentlength getcontentlength;
    @Element(required = false)
    private Getcontenttype getcontenttype;
    @Element(required = false)
    private Getetag getetag;
    @Element(required = false)
    private Getlastmodified getlastmodified;
    @Element(required = false)
    private Resourcetype resourcetype;

    public Creationdate getCreationdate() {
        return creationdate;
    }

    public Displayname getDisplayname() {
        return displayname;
    }

    public Getcontentlanguage getGetcontentlanguage() {
        return getcontentlanguage;
    }

    public Getcontentlength getGetcontentlength() {
        return getcontentlength;
    }

    public Getcontenttype getGetcontenttype() {
        return getcontenttype;
    }

    public Getetag getGetetag() {
        return getetag;
    }

    public Getlastmodified getGetlastmodified() {
        return getlastmodified;
    }

    public Resourcetype getResourcetype() {
        return resourcetype;
    }

    /** Properties outside DAV:; Simple XML skips elements it has no field for, so none. */
    public List<org.w3c.dom.Element> getAny() {
        // A new empty list is returned on every call, so anything added to it is lost. Sardine's
        // Prop keeps one list, which holds the custom properties, and additions to it persist.
        return new ArrayList<>();
    }
}
