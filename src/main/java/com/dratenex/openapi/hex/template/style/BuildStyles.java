/*
 * Colors a document's byte ranges from a tree of template nodes. dispatchStyles walks each group's
 * children in iterator order, resolves a node's foreground and background through resolveColor,
 * gets a style id from the StyleDefinition and sets it on the node's range in the StyleBuffer,
 * then recurses into child groups. A child's range is therefore set after its parent's, so where
 * they overlap the child's style is the one set last.
 */
package com.dratenex.openapi.hex.template.style;

import com.dratenex.openapi.hex.template.ByteInput;
import com.dratenex.openapi.hex.template.GroupNode;
import com.dratenex.openapi.hex.template.Node;
import com.dratenex.openapi.hex.template.attrs.Attributes;
import com.dratenex.openapi.hex.template.attrs.ColorFunction;

import java.util.Iterator;

public class BuildStyles {

    /**
     * An Integer attribute is used as is, and a ColorFunction is computed from the node, input and
     * fm. Null, any other type, or an exception from the function (printed) gives null.
     */
    public static Integer resolveColor(Node node, ByteInput byteInput, Object fm, Object colorAttr) {
        Integer color = null;
        try {
            if (colorAttr != null) {
                if (colorAttr instanceof Integer) {
                    color = (Integer) colorAttr;
                } else if (colorAttr instanceof ColorFunction) {
                    final ColorFunction colorFn = (ColorFunction) colorAttr;
                    color = colorFn.getColor(node, byteInput, fm);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return color;
    }

    public static void dispatchStyles(GroupNode root, ByteInput byteInput, Object fm,
                                      StyleBuffer styleBuffer, StyleDefinition styleDefinition) {
        final Iterator<Node> childrenIter = root.childrenIter();
        while (childrenIter.hasNext()) {
            final Node node = childrenIter.next();
            Attributes attrs = node.getAttrs();
            if (attrs != null) {
                Integer fg = resolveColor(node, byteInput, fm, attrs.getFgColor());
                Integer bg = resolveColor(node, byteInput, fm, attrs.getBgColor());
                int styleId = -1;

                // Both colors give a combined style and one color gives its own kind. With
                // neither, styleId stays -1 and the range is left untouched.
                if (fg != null && bg != null) {
                    styleId = styleDefinition.defineStyle(fg, bg);
                } else if (fg != null) {
                    styleId = styleDefinition.defineFore(fg);
                } else if (bg != null) {
                    styleId = styleDefinition.defineBack(bg);
                }

                if (styleId != -1) {
                    long documentLength = byteInput.length();
                    // Clamped to the input length: with length 100, start 90 and length 20 give
                    // 90..100, and start 150 gives the empty range 100..100.
                    long start = Math.min(node.start(), documentLength);
                    long end = Math.min(start + node.length(), documentLength);
                    styleBuffer.setStyleRange(start, end, styleId);
                }
            }
            if (node instanceof GroupNode) {
                dispatchStyles((GroupNode) node, byteInput, fm, styleBuffer, styleDefinition);
            }
        }
    }
}
