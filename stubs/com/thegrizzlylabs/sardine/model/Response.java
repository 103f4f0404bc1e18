package com.thegrizzlylabs.sardine.model;
/*
 * Stands in for sardine-android's WebDAV model (com.thegrizzlylabs.sardine.model, Simple XML
 * bindings of the DAV: elements), which no served package provides: only the members the app calls.
 */
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/** One resource of a multistatus reply: its address and its property groups. */
@Root(name = "response", strict = false)
public class Response {
    @ElementList(inline = true, required = false, entry = "href")
    private List<String> href;

    @ElementList(inline = true, required = false, entry = "propstat")
    private List<Propstat> propstat;

    @Element(required = false)
    private String status;

    public List<String> getHref() {
        if (href == null) {
            href = new ArrayList<>();
        }
        return href;
    }

    public List<Propstat> getPropstat() {
        if (propstat == null) {
            propstat = new ArrayList<>();
        }
        return propstat;
    }

    public String getStatus() {
        return status;
    }
}
