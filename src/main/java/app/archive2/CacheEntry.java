package app.archive2;

/*
 *	キャッシュエントリ
 */

public final class CacheEntry {
	public final String path;
	public final org.apache.commons.net.ftp.FTPFile file;
	/**
	 * Not set by the constructor, so a new entry starts as a link to a non-directory.
	 */
	public boolean linkIsDirectory;
	
	public CacheEntry(String path, org.apache.commons.net.ftp.FTPFile file) {
		this.path = path;
		this.file = file;
	}
}
