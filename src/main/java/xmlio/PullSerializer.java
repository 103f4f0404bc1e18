/*
 * Writes XML to writer as a stack of open elements. startTag writes "<name" and leaves the tag
 * pending so attribute() can add to it; the next startTag, text or endTag closes it with ">" or "
 * />". depth indexes elementStack, indentFlags and namespaceCounts, and startTag grows these as
 * needed. The call order is setOutput, an optional startDocument, then balanced startTag and
 * endTag pairs with attributes right after their startTag, then endDocument. Namespace arguments
 * are ignored.
 */
package xmlio;

import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;

/**
 * A small XML writer. Callers size its stacks before the first tag: elementStack holds the open
 * tag names, namespaceCounts the namespace declarations per depth (namespaceStack holds them as
 * prefix/uri pairs), and indentFlags whether each depth is indented.
 */
public final class PullSerializer {
    public static final String FEATURE_INDENT = "http://xmlpull.org/v1/doc/features.html#indent-output";

    public String[] elementStack;
    public int[] namespaceCounts;
    public String[] namespaceStack;
    public boolean[] indentFlags;
    public Writer writer;
    public int depth;
    public boolean pending;

    public void setFeature(String name, boolean value) {
        if (!FEATURE_INDENT.equals(name)) {
            throw new IllegalArgumentException("Unsupported feature: " + name);
        }
        // Sets indentation for the current depth only; startTag copies it down to deeper levels.
        this.indentFlags[this.depth] = value;
    }

    public void setOutput(Writer writer) {
        this.writer = writer;
        this.depth = 0;
        // namespaceCounts must already exist with at least one slot; depth starts again at 0.
        this.namespaceCounts[0] = 0;
    }

    public void startDocument(String encoding, Boolean standalone) throws IOException {
        this.writer.write("<?xml version='1.0'");
        if (encoding != null) {
            this.writer.write(" encoding='" + encoding + "'");
        }
        if (standalone != null) {
            // For example, ("UTF-8", true) writes <?xml version='1.0' encoding='UTF-8'
            // standalone='yes' ?>.
            this.writer.write(" standalone='" + (standalone ? "yes" : "no") + "'");
        }
        this.writer.write(" ?>");
    }

    public void startTag(String namespace, String name) throws IOException {
        // An open "<parent" is closed with ">" before the child starts, since no more attributes
        // can follow.
        closePending();
        // The indent uses the parent's depth; for example, a child of the root, at depth 1, gets a
        // line break and two spaces.
        if (this.indentFlags[this.depth]) {
            indent(this.depth);
        }
        // Grows elementStack so that index depth fits; for example, length 4 at depth 3 grows to
        // 10.
        if (this.depth + 1 >= this.elementStack.length) {
            this.elementStack = Arrays.copyOf(this.elementStack, this.elementStack.length * 2 + 2);
        }
        // indentFlags needs index depth + 1 after the increment, so it grows two ahead, and
        // namespaceCounts is resized to the same length.
        if (this.depth + 2 >= this.indentFlags.length) {
            this.indentFlags = Arrays.copyOf(this.indentFlags, this.indentFlags.length * 2 + 2);
            this.namespaceCounts = Arrays.copyOf(this.namespaceCounts, this.indentFlags.length);
        }
        this.elementStack[this.depth] = name;
        this.depth++;
        // A child inherits its parent's indent setting and namespace count.
        this.indentFlags[this.depth] = this.indentFlags[this.depth - 1];
        this.namespaceCounts[this.depth] = this.namespaceCounts[this.depth - 1];
        this.writer.write('<');
        this.writer.write(name);
        this.pending = true;
    }

    public void attribute(String namespace, String name, String value) throws IOException {
        // Attributes are allowed only while the start tag is still open, that is, right after
        // startTag or another attribute.
        if (!this.pending) {
            throw new IllegalStateException("illegal position for attribute");
        }
        this.writer.write(' ');
        this.writer.write(name);
        this.writer.write("=\"");
        // Double quotes in the value are escaped because the value is written inside double
        // quotes.
        escape(value, '"');
        this.writer.write('"');
    }

    public void text(String text) throws IOException {
        closePending();
        // an element with text is not indented inside
        this.indentFlags[this.depth] = false;
        // Quote character 0 matches nothing, so double quotes in text are written as they are.
        escape(text, (char) 0);
    }

    public void endTag(String namespace, String name) throws IOException {
        // Steps back to the element being closed; the name must match the one startTag stored at
        // that depth.
        this.depth--;
        if (!name.equals(this.elementStack[this.depth])) {
            throw new IllegalArgumentException("</" + name + "> does not close <" + this.elementStack[this.depth] + ">");
        }
        if (this.pending) {
            // An element with no content is written in the empty form, for example <item a="1" />.
            this.writer.write(" />");
            this.pending = false;
        } else {
            // The closing tag is indented only when the element's content level still has
            // indenting on, so an element holding text closes on the same line.
            if (this.indentFlags[this.depth + 1]) {
                indent(this.depth);
            }
            this.writer.write("</" + name + ">");
        }
        // Resets the child level to this level's flag, so a later sibling starts from the parent's
        // setting and is not affected by a text() call.
        this.indentFlags[this.depth + 1] = this.indentFlags[this.depth];
    }

    public void endDocument() throws IOException {
        // Closes every element still open, innermost first, before flushing.
        while (this.depth > 0) {
            endTag(null, this.elementStack[this.depth - 1]);
        }
        this.writer.flush();
    }

    public void closePending() throws IOException {
        if (this.pending) {
            this.writer.write('>');
            this.pending = false;
        }
    }

    public void indent(int level) throws IOException {
        // Each line break is CRLF, and each level adds two spaces.
        this.writer.write("\r\n");
        for (int i = 0; i < level; i++) {
            this.writer.write("  ");
        }
    }

    public void escape(String text, char quote) throws IOException {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    this.writer.write("&amp;");
                    break;
                case '<':
                    this.writer.write("&lt;");
                    break;
                case '>':
                    this.writer.write("&gt;");
                    break;
                case '"':
                    // c is a double quote here, so it is escaped only when it matches the quote in
                    // use.
                    this.writer.write(c == quote ? "&quot;" : "\"");
                    break;
                default:
                    // Every other character, including apostrophes and control characters, is
                    // written unchanged.
                    this.writer.write(c);
            }
        }
    }
}
