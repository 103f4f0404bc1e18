package com.dratenex.openapi.hex.template.attrs;

import com.dratenex.openapi.hex.template.ByteInput;
import com.dratenex.openapi.hex.template.Node;

/**
 * Callback that builds a node's comment text from the input bytes.
 */
public interface CommentFunction {

    /**
     * Use a function to decide a comment
     *
     * @param parent the node
     * @param in     input stream
     * @param arg    extra argument
     * @return comment
     */
    String getComment(Node parent, ByteInput in, Object arg);
}
