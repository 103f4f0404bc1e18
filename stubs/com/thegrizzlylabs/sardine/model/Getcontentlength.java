package com.thegrizzlylabs.sardine.model;
/*
 * Stands in for sardine-android's WebDAV model (com.thegrizzlylabs.sardine.model, Simple XML
 * bindings of the DAV: elements), which no served package provides: only the members the app calls.
 */
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/** The text property getcontentlength. */
@Root(name = "getcontentlength", strict = false)
public class Getcontentlength {
    @Text(required = false)
    private String content;

    /** The text, as a one-item list; empty for an empty element. */
    public List<String> getContent() {
        List<String> list = new ArrayList<>();
        if (content != null) {
            list.add(content);
        }
        return list;
    }
}
