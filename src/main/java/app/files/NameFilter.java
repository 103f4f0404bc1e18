/*
 * Accepts files by name, either with a PCRE2 regex that is compiled on the first accept and then
 * reused, or with a case-insensitive substring test.
 */
package app.files;

import app.vfs.FilePath;

import mao.commons.regex.pcre2.CompiledRegex;
import mao.commons.regex.pcre2.MatchResult;

public final class NameFilter implements Filter {
  public final boolean useRegex;
  public final String pattern;
  public mao.commons.regex.pcre2.CompiledRegex compiledPattern;

  public NameFilter(String pattern, boolean useRegex) {
    this.useRegex = useRegex;
    if (useRegex) {
      this.pattern = pattern;
    } else {
      // Plain patterns are lowercased and trimmed once here, and accept lowercases each name, so
      // 'Photo ' matches 'my_photo.jpg'.
      this.pattern = pattern.toLowerCase().trim();
    }
  }

  @Override
  public boolean accept(FilePath file) {
    if (useRegex) {
      if (compiledPattern == null) {
        compiledPattern = mao.commons.regex.pcre2.CompiledRegex.compile(pattern);}
      return new MatchResult(compiledPattern.nativePointer, file.name).matchResult > 0;
    }
    return file.name.toLowerCase().contains(pattern);
  }

}
