/*
 * Wraps a fixed ByteBuffer together with a mutable SftpAio reference.
 */
package sftp2;

import java.nio.ByteBuffer;

import talnetor.SftpAio;

public final class SftpBuffer {
	public final ByteBuffer buffer;
	
	public SftpAio aio;

	public SftpBuffer(ByteBuffer buffer) {
		this.buffer = buffer;
	}
}
