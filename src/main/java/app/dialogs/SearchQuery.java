package app.dialogs;

import android.text.TextUtils;

import mao.commons.regex.pcre2.CompiledRegex;

// Holds one search term together with its compiled pattern.
public final class SearchQuery {
  public final String label;

  public final String text;

  public final boolean empty;

  public final boolean useRegex;

  public CompiledRegex pattern;

  public boolean matched;

  public final BatchRenameDialog owner;

  /**
   * Emptiness is fixed at construction: null or "" text gives empty true. The match starts false
   * and the pattern is left unset.
   */
  public SearchQuery(final BatchRenameDialog owner, final String str, final boolean rx, final String label) {
    this.owner = owner;
    this.text = str;
    this.useRegex = rx;
    this.label = label;
    this.matched = false;
    this.empty = TextUtils.isEmpty(str);
  }
}
