package xml;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.Format;

/**
 * Stands in for the XML helper of the WebDAV client library (Simple XML based) that the app's
 * WebDAV code calls: the date formats of WebDAV properties and the serializer that writes
 * request bodies.
 */
public final class XmlSupport {
    /** Date formats WebDAV servers use in properties. */
    public static final String[] NAMES = {
            "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "EEE, dd MMM yyyy HH:mm:ss zzz",
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            "yyyy-MM-dd'T'HH:mm:ssZ",
            "EEE MMM dd HH:mm:ss zzz yyyy",
            "EEEEEE, dd-MMM-yy HH:mm:ss zzz",
            "EEE MMMM d HH:mm:ss yyyy"
    };

    private XmlSupport() {
    }

    /** A serializer that writes UTF-8 XML with its declaration. */
    public static Serializer serializer() {
        return new Persister(new Format("<?xml version=\"1.0\" encoding=\"utf-8\"?>"));
    }
}
