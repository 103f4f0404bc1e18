/*
 * Plain public fields with no logic of their own; compiled and failed carry state from one name in
 * the batch to the next, so one instance serves a whole batch.
 */
package app.dialogs;

import mao.commons.regex.pcre2.CompiledRegex;

/**
 * Search and replace step of a batch rename. compiled caches the regex for the batch; failed is
 * set once it fails, so the rest of the batch gets no names.
 */
public final class RenameOptions {
    public String search;
    public String replacement;
    public boolean skipReplace;
    public boolean useRegex;
    public boolean failed;
    public CompiledRegex compiled;
    /** The dialog whose search and replace fields show the errors. */
    public BatchRenameDialog dialog;
}
