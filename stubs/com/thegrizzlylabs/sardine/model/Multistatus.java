package com.thegrizzlylabs.sardine.model;
/*
 * Stands in for sardine-android's WebDAV model (com.thegrizzlylabs.sardine.model, Simple XML
 * bindings of the DAV: elements), which no served package provides: only the members the app calls.
 */
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/** The body of a 207 reply: one response per resource. */
@Root(name = "multistatus", strict = false)
@Namespace(prefix = "D", reference = "DAV:")
public class Multistatus {
    @ElementList(inline = true, required = false, entry = "response")
    private List<Response> response;

    public List<Response> getResponse() {
        if (response == null) {
            response = new ArrayList<>();
        }
        return response;
    }
}
