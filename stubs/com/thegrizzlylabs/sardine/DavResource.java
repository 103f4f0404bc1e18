package com.thegrizzlylabs.sardine;
/*
 * Stands in for sardine-android's DavResource (one resource of a PROPFIND reply), which no served
 * package provides: only the members the app calls.
 */
import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import com.thegrizzlylabs.sardine.model.Prop;
import com.thegrizzlylabs.sardine.model.Propstat;
import com.thegrizzlylabs.sardine.model.Response;

import xml.XmlSupport;

public class DavResource {
    private final URI href;
    private final Date modified;
    private final String contentType;
    private final Long contentLength;

    public DavResource(Response response) throws URISyntaxException {
        this.href = new URI(response.getHref().get(0));
        // Every property is taken from the first propstat that holds a prop. Sardine's DavResource
        // instead searches each propstat in turn for each property, so a property that appears
        // only in a later propstat is missed here.
        Prop prop = null;
        for (Propstat propstat : response.getPropstat()) {
            if (propstat.getProp() != null) {
                prop = propstat.getProp();
                break;
            }
        }
        // A collection reads as the type "httpd/unix-directory", a file without a type as
        // "application/octet-stream", a missing or unreadable length as -1.
        if (prop != null && prop.getResourcetype() != null && prop.getResourcetype().getCollection() != null) {
            this.contentType = "httpd/unix-directory";
        } else if (prop != null && prop.getGetcontenttype() != null && !prop.getGetcontenttype().getContent().isEmpty()) {
            this.contentType = prop.getGetcontenttype().getContent().get(0);
        } else {
            this.contentType = "application/octet-stream";
        }
        long length = -1;
        if (prop != null && prop.getGetcontentlength() != null && !prop.getGetcontentlength().getContent().isEmpty()) {
            try {
                length = Long.parseLong(prop.getGetcontentlength().getContent().get(0).trim());
            } catch (NumberFormatException ignored) {
            }
        }
        this.contentLength = length;
        this.modified = prop == null || prop.getGetlastmodified() == null ? null
                : parseDate(prop.getGetlastmodified().getContent());
    }

    private static Date parseDate(List<String> content) {
        if (content.isEmpty()) {
            return null;
        }
        for (String pattern : XmlSupport.NAMES) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                return format.parse(content.get(0));
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    public URI getHref() {
        return href;
    }

    /** The last segment of the path, without a trailing "/". */
    public String getName() {
        String path = href.getPath();
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public Date getModified() {
        return modified;
    }

    public String getContentType() {
        return contentType;
    }

    public Long getContentLength() {
        return contentLength;
    }
}
