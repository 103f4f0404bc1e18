package app.archive2;

/*
 *	キャッシュエントリ
 */

public final class CacheEntry {
	public final String name;
	public final org.apache.commons.net.ftp.FTPFile file;
	/**
	 * Not set by the constructor, so a new entry starts invalid.
	 */
	public boolean valid;
	
	public CacheEntry(String name, org.apache.commons.net.ftp.FTPFile file) {
		this.name = name;
		this.file = file;
	}
}
