/*
 * Wraps a FileOutputStream, adding the length of each ranged array write to written and asking the
 * listener whether to go on. A false answer throws an IOException. Single bytes, and whole arrays
 * outside modes 0 and 1, bypass the count.
 */
package app.archive2;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import app.vfs.ProgressListener;

/*
 *	write の関数をOverride (書き込んだ量を listener に通知)
 */

public final class ProgressWriter extends OutputStream {
	
	public final FileOutputStream output;
	public final ProgressListener listener;
	public long written;
	// 0, 1 とそれ以外で byte[] の書き込み方と中断メッセージが異なる
	public final int mode;
	
	public ProgressWriter(FileOutputStream output, ProgressListener listener, int mode) {
		this.mode = mode;
		this.output = output;
		this.listener = listener;
	}
	
	@Override
	public void write(int v) throws IOException {
		output.write(v);
	}
	
	@Override
	public void write(byte[] v) throws IOException {
		if (mode == 0 || mode == 1) {
			write(v, 0, v.length);
		} else {
			// 進捗を通知せずに直接書き込む
			output.write(v, 0, v.length);
		}
	}
	
	@Override
	public void write(byte[] v, int start, int w) throws IOException {
		output.write(v, start, w);
		
		// The total is cumulative: writes of 4096 then 1000 bytes report 4096, then 5096.
		this.written += w;
		
		ProgressListener listener = this.listener;
		if (listener != null && ! listener.onProgress(this.written)) {
			throw new IOException((mode == 0 || mode == 1) ? "Download abort" : "Download abort!");
		}
	}
}
