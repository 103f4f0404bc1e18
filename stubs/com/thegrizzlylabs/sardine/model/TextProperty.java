package com.thegrizzlylabs.sardine.model;
/*
 * Stands in for sardine-android's WebDAV model (com.thegrizzlylabs.sardine.model, Simple XML
 * bindings of the DAV: elements), which no served package provides: the text reading that its
 * text properties (Creationdate, Displayname, Getetag, ...) share; Simple XML reads the annotated
 * field here for each of them.
 */
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Text;

/** A DAV: property holding only text; each subclass names its element with @Root. */
public abstract class TextProperty {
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
