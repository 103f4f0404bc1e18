/*
 * Classifies file names by extension. The precompiled patterns match a whole name against an
 * extension list, ignoring case, to test for types such as archive, audio, video, image, script,
 * text, apk or shell. getMimeType takes the lowercase text after the last dot and asks Android's
 * MimeTypeMap first. It then falls back to the mimeTypeMap table filled in the second static
 * block. If neither knows the extension, it answers application/octet-stream.
 */
package app.files;

import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.regex.Pattern;

public abstract class MimeTypes {

  /**
   * archive
   */
  public static final Pattern archiveExtensions = Pattern.compile("^.*\\.(?i)(zip|Z|rpm|deb|cpio|lzma|arj|xar|lzh|zst|zstd|cab|z[0-9]+|rar|xz|tar|tgz|tbz2|txz|jar|gz|bz2|7z|7z\\.001|zip\\.001|lz4|lz5|br)$");
  /**
   * all audio types
   */
  public static final Pattern audioExtensions = Pattern.compile("^.*\\.(?i)(mp3|wma|wav|aac|ogg|m4a|flac|ra|rm|amr|mid)$");
  /**
   * all video types
   */
  public static final Pattern videoExtensions = Pattern.compile("^.*\\.(?i)(3gp|3gpp|mp4|avi|flv|mkv|m4v|rmvb|mpg|mpeg|wmv|mov|vob|divx|asf|avchd|mts|m2ts|webm|wtv)$");
  /**
   * all image types
   */
  public static final Pattern imageExtensions = Pattern.compile("^.*\\.(?i)(jpg|jpeg|bmp|png|gif|tiff|arw|dng|raw|rw2|srw|webp|heif|heic|heics|avcs|avci|avif|avifs)$");
  /**
   * scripts types
   */
  public static final Pattern scriptExtensions = Pattern.compile("^.*\\.(?i)(sh|py|bat|awk|sed|bash|zsh|csh)$");
  /**
   * text types
   */
  public static final Pattern textExtensions = Pattern.compile("^.*\\.(?i)(txt|log|cfg|ini|rc|prop|csv|conf|java|h|hpp|c|cc|cpp|cxx|js|py|lua|diff|md|html|json|lisp|php|rb|rs|pl|go|awk|sed|hs)$");
  /**
   * As in the other patterns, the name must end in a listed extension, and the inline (?i) makes
   * only the extension case-insensitive, so 'App.APK' matches.
   */
  public static final Pattern apkExtensions = Pattern.compile("^.*\\.(?i)(apk)$");

  static {
    Pattern.compile("^.*\\.(?i)(zip|zip.001)$");
  }

  /**
   * These shell names overlap with scriptExtensions for sh, bash, zsh and csh, so one name can
   * match both patterns.
   */
  public static final Pattern shellExtensions = Pattern.compile("^.*\\.(?i)(sh|bash|zsh|fsh|fish|ksh|csh|tcsh)$");

  /**
   * Fallback table keyed by extension; it is filled by the second static block during class
   * initialization, so it is ready before getMimeType can be called.
   */
  public static final HashMap mimeTypeMap;

  public static String getMimeType(String fileName) {
    final String ext = getExtension(fileName);
    MimeTypeMap singleton = MimeTypeMap.getSingleton();
    String mimeType = null;
    // A name with no usable extension skips both lookups, e.g. 'Makefile' or '.bashrc' go straight
    // to the default type.
    if (!ext.isEmpty()) {
      mimeType = singleton.getMimeTypeFromExtension(ext.toLowerCase());
      if (mimeType == null) {
        // Consulted only when the platform map has no answer, so where both know an extension, the
        // platform's type wins.
        mimeType = (String) mimeTypeMap.get(ext.toLowerCase());
      }
    }
    if (mimeType == null) {
      // Unknown or missing extensions fall back to the generic binary type.
      return "application/octet-stream";
    }
    return mimeType;
  }

  public static String getExtension(String name) {
    final int dotPos = name.lastIndexOf('.');
    // Requiring dotPos > 0 ignores a leading dot, so hidden names like '.profile' have no
    // extension, while 'a.tar.gz' gives 'gz' and 'name.' gives an empty string.
    if (dotPos > 0) {
      return name.substring(dotPos + 1).toLowerCase();
    }
    return "";
  }

  static {
    // The initial capacity of 89 is only a sizing hint; the map grows if more entries are added.
    mimeTypeMap = new HashMap(89);
    // @formatter:off
    mimeTypeMap.put("asm", "text/x-asm");
    // Entries here take effect only when MimeTypeMap.getSingleton returns null for the same
    // lowercase extension.
    mimeTypeMap.put("json", "application/json");
    mimeTypeMap.put("js", "application/javascript");
    mimeTypeMap.put("def", "text/plain");
    mimeTypeMap.put("in", "text/plain");
    mimeTypeMap.put("list", "text/plain");
    mimeTypeMap.put("log", "text/plain");
    mimeTypeMap.put("pl", "text/plain");
    mimeTypeMap.put("prop", "text/plain");
    mimeTypeMap.put("properties", "text/plain");
    mimeTypeMap.put("rc", "text/plain");
    mimeTypeMap.put("ini", "text/plain");
    mimeTypeMap.put("md", "text/markdown");
    mimeTypeMap.put("epub", "application/epub+zip");
    mimeTypeMap.put("ibooks", "application/x-ibooks+zip");
    mimeTypeMap.put("ifb", "text/calendar");
    mimeTypeMap.put("eml", "message/rfc822");
    mimeTypeMap.put("msg", "application/vnd.ms-outlook");
    mimeTypeMap.put("ace", "application/x-ace-compressed");
    mimeTypeMap.put("7z", "application/x-7z-compressed");
    mimeTypeMap.put("bz", "application/x-bzip");
    mimeTypeMap.put("bz2", "application/x-bzip2");
    mimeTypeMap.put("cab", "application/vnd.ms-cab-compressed");
    mimeTypeMap.put("gz", "application/x-gzip");
    mimeTypeMap.put("lrf", "application/octet-stream");
    mimeTypeMap.put("jar", "application/java-archive");
    mimeTypeMap.put("xz", "application/x-xz");
    mimeTypeMap.put("tar", "application/x-tar");
    mimeTypeMap.put("Z", "application/x-compress");
    mimeTypeMap.put("lzma", "application/x-lzma");
    mimeTypeMap.put("bat", "application/x-bat");
    mimeTypeMap.put("fsh", "text/plain");
    mimeTypeMap.put("ksh", "text/plain");
    mimeTypeMap.put("sh", "text/x-sh");
    mimeTypeMap.put("csh", "text/x-shellscript");
    mimeTypeMap.put("fish", "text/x-shellscript");
    mimeTypeMap.put("zsh", "text/x-shellscript");
    mimeTypeMap.put("tcsh", "text/x-shellscript");
    mimeTypeMap.put("php", "text/x-php");
    mimeTypeMap.put("lisp", "text/x-script.lisp");
    mimeTypeMap.put("db", "application/octet-stream");
    mimeTypeMap.put("db3", "application/octet-stream");
    mimeTypeMap.put("otf", "application/x-font-otf");
    mimeTypeMap.put("ttf", "application/x-font-ttf");
    mimeTypeMap.put("psf", "application/x-font-linux-psf");
    mimeTypeMap.put("cgm", "image/cgm");
    mimeTypeMap.put("btif", "image/prs.btif");
    mimeTypeMap.put("dwg", "image/vnd.dwg");
    mimeTypeMap.put("dxf", "image/vnd.dxf");
    mimeTypeMap.put("fbs", "image/vnd.fastbidsheet");
    mimeTypeMap.put("fpx", "image/vnd.fpx");
    mimeTypeMap.put("fst", "image/vnd.fst");
    mimeTypeMap.put("mdi", "image/vnd.ms-mdi");
    mimeTypeMap.put("npx", "image/vnd.net-fpx");
    mimeTypeMap.put("xif", "image/vnd.xiff");
    mimeTypeMap.put("pct", "image/x-pict");
    mimeTypeMap.put("pic", "image/x-pict");
    mimeTypeMap.put("heic", "image/heic");
    mimeTypeMap.put("heics", "image/heic-sequence");
    mimeTypeMap.put("heif", "image/heif");
    mimeTypeMap.put("heifs", "image/heif-sequence");
    mimeTypeMap.put("avif", "image/avif");
    mimeTypeMap.put("avifs", "image/avif-sequence");
    mimeTypeMap.put("adp", "audio/adpcm");
    mimeTypeMap.put("au", "audio/basic");
    mimeTypeMap.put("snd", "audio/basic");
    mimeTypeMap.put("m2a", "audio/mpeg");
    mimeTypeMap.put("m3a", "audio/mpeg");
    mimeTypeMap.put("oga", "audio/ogg");
    mimeTypeMap.put("spx", "audio/ogg");
    mimeTypeMap.put("aac", "audio/x-aac");
    mimeTypeMap.put("mka", "audio/x-matroska");
    mimeTypeMap.put("jpgv", "video/jpeg");
    mimeTypeMap.put("jpgm", "video/jpm");
    mimeTypeMap.put("jpm", "video/jpm");
    mimeTypeMap.put("mj2", "video/mj2");
    mimeTypeMap.put("mjp2", "video/mj2");
    mimeTypeMap.put("mpa", "video/mpeg");
    mimeTypeMap.put("ogv", "video/ogg");
    mimeTypeMap.put("flv", "video/x-flv");
    mimeTypeMap.put("mkv", "video/x-matroska");
    // @formatter:on
  }

}
