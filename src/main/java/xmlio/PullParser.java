/*
 * Wraps the platform XmlPullParser and copies its event type, name, attribute count, line and
 * column into fields after each step, so readers check fields instead of calling the parser.
 * setInput must run first; next and nextText advance the parser, refresh the fields and turn
 * XmlPullParserException into IOException.
 */
package xmlio;

import android.util.Xml;

import java.io.IOException;
import java.io.Reader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A pull parser whose state after each step is in public fields: the event type, the tag name,
 * the attribute count and the position. Malformed XML is reported as an IOException.
 */
public final class PullParser {
    public final XmlPullParser parser = Xml.newPullParser();
    public int eventType = XmlPullParser.START_DOCUMENT;
    public String name;
    public int attributeCount = -1;
    public int line = 1;
    public int column;

    public void setInput(Reader reader) throws XmlPullParserException {
        this.parser.setInput(reader);
        // update runs right away so the fields describe the new input's start rather than the
        // previous input or the defaults.
        update();
    }

    public int next() throws IOException {
        try {
            this.parser.next();
            update();
        } catch (XmlPullParserException e) {
            // The parse error stays attached as the cause.
            throw new IOException(e);
        }
        return this.eventType;
    }

    /**
     * The text of the current element; afterwards the parser stands on its end tag.
     */
    public String nextText() throws IOException {
        String text;
        try {
            // nextText requires a START_TAG and leaves the parser on the matching END_TAG; update
            // then sets name to that end tag.
            text = this.parser.nextText();
            update();
        } catch (XmlPullParserException e) {
            throw new IOException(e);
        }
        return text;
    }

    /**
     * Attribute reads go straight to the parser and are valid only while it stands on a START_TAG.
     */
    public String getAttributeName(int index) {
        return this.parser.getAttributeName(index);
    }

    public String getAttributeValue(int index) {
        return this.parser.getAttributeValue(index);
    }

    public String getAttributeValue(String namespace, String name) {
        return this.parser.getAttributeValue(namespace, name);
    }

    public void update() throws XmlPullParserException {
        this.eventType = this.parser.getEventType();
        this.name = this.parser.getName();
        // getAttributeCount returns -1 when the parser is not on a START_TAG.
        this.attributeCount = this.parser.getAttributeCount();
        this.line = this.parser.getLineNumber();
        this.column = this.parser.getColumnNumber();
    }
}
