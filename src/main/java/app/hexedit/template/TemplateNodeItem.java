/*
 * Wraps one parsed template node for display and ties it to its session, which supplies the hex
 * data and the Lua state for reading values and comments. Items compare by their parent chain and
 * node, and selectNode maps the node's byte range onto the editor selection.
 */
package app.hexedit.template;

import com.dratenex.openapi.hex.template.Node;

import java.util.Objects;

import app.commons.hex.Selections;

import androidx.databinding.BaseObservable;

public final class TemplateNodeItem extends BaseObservable {

    public final TemplateSession session;
    public final TemplateNodeItem parent;
    public final Node node;

    public final int depth;

    public boolean expanded;

    public TemplateNodeItem(TemplateSession session, TemplateNodeItem parent, Node node, int depth) {
        this.session = session;
        this.parent = parent;
        this.node = node;
        this.depth = depth;
    }

    @Override
    public boolean equals(Object o) {
        // Equality walks up the parent chain, so the same node under different parents gives
        // different items; depth and expanded are ignored.
        if (this == o) return true;
        if (o == null || TemplateNodeItem.class != o.getClass()) return false;
        final var other = (TemplateNodeItem) o;
        if (!Objects.equals(parent, other.parent)) {
            return false;
        }
        return node.equals(other.node);
    }

    public String commentText() {
        try {
            // Any failure, including one raised by the template, is logged, and its message is
            // shown as the comment text instead.
            return node.getComment(session.hexSource, session.interpreter);
        } catch (Exception e) {
            e.printStackTrace();
            return e.getLocalizedMessage();
        }
    }

    public CharSequence value() {
        try {
            return node.readValue(session.hexSource, session.interpreter);
        } catch (Exception e) {
            return e.getLocalizedMessage();
        }
    }

    @Override
    public int hashCode() {
        // Matches equals: a root item with a null parent hashes as node.hashCode(), and a child as
        // 31 times its parent's hash plus its node's.
        return (parent != null ? parent.hashCode() : 0) * 31 + node.hashCode();
    }

    public void selectNode() {
        final var start = node.start();
        // Example: a node starting at 16 with length 4 gives end 20, the offset just past its last
        // byte.
        final var end = node.length() + start;
        session.buffer.nibble = 0;
        Selections.setSelection(session.buffer, end, start);
    }
}
