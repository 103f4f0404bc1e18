/*
 * Collects the bytes written for one XML resource file in memory and applies them on close. The
 * buffer is parsed as UTF-8 XML into the TypeChunk, then the node's lastModified is stamped and
 * the shared state is marked dirty.
 */
package app.resources.xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.xmlpull.v1.XmlPullParserException;

import arsc.TypeChunk;

import res.values.ResourceValues;

import xmlio.PullParser;

public final class ResourceOutputStream extends ByteArrayOutputStream {
    public final TypeChunk chunk;
    public final ResourceNode node;
    public final ResourceFileSystem owner;

    public ResourceOutputStream(ResourceFileSystem resourceFileSystem, TypeChunk typeChunk, ResourceNode resourceNode) {
        this.owner = resourceFileSystem;
        this.chunk = typeChunk;
        this.node = resourceNode;
    }

    @Override
    public void close() throws IOException {
        try {
            PullParser parser = new PullParser();
            parser.setInput(new InputStreamReader(new ByteArrayInputStream(this.buf, 0, this.count), StandardCharsets.UTF_8));
            ResourceValues.parseResourceChunk(parser, this.chunk);
            this.node.lastModified = System.currentTimeMillis();
            this.owner.state.dirty = true;
        } catch (XmlPullParserException e) {
            throw new IOException(e);
        }
    }
}
