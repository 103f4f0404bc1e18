/*
 * Backs the template serializer with disk storage. createWorkspace opens the two files and the
 * pools, and the constructor then wraps the files' channels, so a workspace must come from
 * createWorkspace before a provider is built on it. The getters hand out the same buffers and
 * pools for the whole run.
 */
package provider;

import app.hex.template.ChannelBuffer;

import com.dratenex.openapi.hex.template.Buffer;
import com.dratenex.openapi.hex.template.ExtraBuffer;
import com.dratenex.openapi.hex.template.Pool;
import com.dratenex.openapi.hex.template.SerializeProvider;
import com.dratenex.openapi.hex.template.attrs.Attributes;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import m.TemplateWorkspace;

/**
 * The node store of one template run: node records and extra objects go to two files in the
 * workspace directory through ChannelBuffers, ids and attributes to the workspace's pools.
 */
public final class ChannelProvider implements SerializeProvider {
    public final TemplateWorkspace workspace;
    public final ChannelBuffer buffer;
    public final ChannelBuffer extraBuffer;

    public ChannelProvider(TemplateWorkspace workspace) {
        this.workspace = workspace;
        // The casts require g and h to be the RandomAccessFiles that createWorkspace stores; any
        // other workspace fails here with a ClassCastException.
        this.buffer = new ChannelBuffer(((RandomAccessFile) workspace.g).getChannel(), 1);
        this.extraBuffer = new ChannelBuffer(((RandomAccessFile) workspace.h).getChannel(), 0);
    }

    /**
     * Fills a workspace in the directory: the two backing files and empty pools.
     */
    public static TemplateWorkspace createWorkspace(File dir) throws IOException {
        // The result of mkdirs is not checked; if the directory is still missing, opening the
        // first file throws FileNotFoundException.
        dir.mkdirs();
        TemplateWorkspace workspace = new TemplateWorkspace();
        workspace.f = dir;
        // Mode "rw" creates the file when it is absent and keeps any existing contents without
        // truncating them.
        workspace.g = new RandomAccessFile(new File(dir, "nodes"), "rw");
        workspace.h = new RandomAccessFile(new File(dir, "extra"), "rw");
        workspace.j = new Pool<String>();
        workspace.k = new Pool<Attributes>();
        return workspace;
    }

    @Override
    public Buffer getBuffer() {
        return buffer;
    }

    @Override
    public ExtraBuffer getExtraBuffer() {
        return extraBuffer;
    }

    @Override
    public Pool<String> getIdPool() {
        return (Pool<String>) workspace.j;
    }

    @Override
    public Pool<Attributes> getAttrPool() {
        return (Pool<Attributes>) workspace.k;
    }
}
