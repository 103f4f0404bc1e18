/*
 * Extracts one archive item into an output stream as a Runnable, holding the session's read lock
 * so it never overlaps a write-lock holder.
 */
package app.archive2;

import app.vfs.IoUtils;
import mao.commons.j7zip.RefFileOutSeqStream;

public final class ArchiveUpdateTask implements Runnable {
public final ArchiveFileSystem session;
public final RefFileOutSeqStream outStream;
public final ArchiveEntry entry;
public final int index;

public ArchiveUpdateTask(ArchiveFileSystem session, RefFileOutSeqStream out, ArchiveEntry entry, int index) {
this.session=session;this.outStream=out;this.entry=entry;this.index=index;}

@Override
public final void run() {
	ArchiveFileSystem s = session;
	// A closed session gets no extraction; the stream is only closed.
	if( s.closed)
	{IoUtils.closeQuietly(outStream);return;}
	s.lock.readLock().lock( ) ;
	try { 
		try {
		final ExtractCallback callback;
		callback = new ExtractCallback( s.state ,   entry.source ,   outStream  ,  null);
		s.archive.extract( new int[]{index} , false , callback);
		IoUtils.closeQuietly(outStream);
		}
		catch(Exception e) {
		// Failures close the stream with the error's message, and errors while closing are
		// ignored.
		try  { outStream .closeWithError(e.getMessage());}
		catch(Exception e2)  {}
		}
		}
		finally
        {
            s.lock.readLock().unlock();
        }
}
}
