/*
 * Groups the node buffer, extra-object buffer and id and attribute pools that NodeSerialize uses.
 */
package com.dratenex.openapi.hex.template;

import com.dratenex.openapi.hex.template.attrs.Attributes;

public interface SerializeProvider {

    Buffer getBuffer();

    ExtraBuffer getExtraBuffer();

    Pool<String> getIdPool();

    Pool<Attributes> getAttrPool();
}
