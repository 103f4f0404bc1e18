package app.archive2;

/*
 *	キャッシュエントリ
 */

public final class CacheEntry {
	public final String name;
	public final wc.f_2 file;
	/**
	 * Not set by the constructor, so a new entry starts invalid.
	 */
	public boolean valid;
	
	public CacheEntry(String name, wc.f_2 file) {
		this.name = name;
		this.file = file;
	}
}
