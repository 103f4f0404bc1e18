/*
 * Serves two roles chosen by constructor. Through the first, it turns pieces from the DorviLin
 * buffers into consecutive ChunkRange entries in a list, tracking the running stream position.
 * Through the second, it relays file transfer progress to an EditorView as increments. position
 * holds the running stream offset in the first role and the last reported total in the second.
 */
package app.dorvilin;

import app.archive2.EditorView;
import app.vfs.FilePath;
import app.vfs.ProgressListener;

import java.util.ArrayList;

public final class PieceCallback implements EventSink, ProgressListener {
    public final int mode;
    public final Object target;
    public final Object source;
    /**
     * Stream offset of the next ChunkRange, or the last transferred total passed to onProgress.
     */
    public long position;

    public PieceCallback(DorviLin dorviLin, ArrayList list, int mode) {
        this.mode = mode;
        this.source = dorviLin;
        this.target = list;
        this.position = 0L;
    }

    public PieceCallback(FilePath filePath, EditorView transferListener) {
        // Mode 2 falls to the default branch of onEvent.
        this.mode = 2;
        this.target = transferListener;
        this.source = filePath;
    }

    @Override // app.vfs.ProgressListener
    public void setTotal(long total) {
    }

    // Forwards the progress made since the previous call.
    @Override // app.vfs.ProgressListener
    public boolean onProgress(long transferred) {
        EditorView transferListener = (EditorView) this.target;
        // With no listener the transfer always continues.
        if (transferListener == null) {
            return true;
        }
        // Sends only the increment; totals of 100 then 250 report 100 and then 150.
        boolean proceed = transferListener.advance(
                (FilePath) this.source, transferred - this.position);
        this.position = transferred;
        return proceed;
    }

    @Override // app.vfs.ProgressListener
    public void end() {

    }

    @Override // app.dorvilin.EventSink
    public void onEvent(Node2 node) {
        // Both branches behave the same and rely on the first constructor's fields: target is the
        // list and source the DorviLin.
        switch (this.mode) {
            case 0:
                if (node != Node2.NIL) {
                    DataBindingBase piece = node.piece;
                    int length = piece.length;
                    ((ArrayList) this.target).add(new ChunkRange(
                            (ByteSource) ((DorviLin) this.source).buffers.get(piece.bufferIndex),
                            piece.start, this.position, length));
                    this.position += (long) length;
                    return;
                }
                return;
            default:
                if (node != Node2.NIL) {
                    DataBindingBase piece = node.piece;
                    int length = piece.length;
                    ((ArrayList) this.target).add(new ChunkRange(
                            (ByteSource) ((DorviLin) this.source).buffers.get(piece.bufferIndex),
                            piece.start, this.position, length));
                    this.position += (long) length;
                }
        }
    }
}
