/*
 * Runs one of two jobs chosen by the mode its constructor sets, reusing the same six fields for
 * different data. Mode 0 applies a precomputed listing diff to a file browser model. It applies
 * only if that model still shows the same directory and its generation still equals the task's
 * token. Mode 1 builds a batch rename preview in two passes. It first expands tokens in a template
 * for each file, then applies the options' plain or regex search and replace. It posts a map from
 * each file to its new path, or to the empty path when the name ends up empty.
 */
package app.archive;

import android.text.TextUtils;

import com.dratenex.base.BaseApp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;

import androidx.lifecycle.MutableLiveData;
import app.support.ApkInfo;
import app.util3.Pair;
import app.dialogs.RenameOptions;
import app.files.ApkIcons;
import app.files.AppUtils;
import app.format.FormatToken;
import app.format.TokenPatterns;
import app.vfs.FilePath;
import app.vfs.FileSystemRegistry;
import app.task.DispatchTask;
import app.util.NameUtils;
import mao.commons.regex.pcre2.CompiledRegex;
import mao.commons.regex.pcre2.ReplacementException;
import mao.commons.regex.pcre2.SyntaxException;

public final class RenameTask implements Runnable {
    /**
     * Selects the branch in run(): 0 for the browser diff, and any other value, which only the
     * second constructor sets as 1, for the rename preview.
     */
    public final int mode;
    /**
     * The remaining fields are untyped slots; each constructor records which value sits in which
     * slot, and run() casts them back in the same order.
     */
    public final Object owner;
    public final Object item;
    public final int token;
    public final ArrayList items;
    public final Object output;

    /**
     * Mode 0 slots: owner is the browser model, item the directory the diff was made for, token
     * the generation it was made under, items the entries to add and output the entries to remove.
     */
    public RenameTask(FileBrowserViewModel model, FilePath refresh, int taskToken, ArrayList toAdd, List toRemove) {
        mode = 0;
        this.owner = model;
        this.item = refresh;
        this.token = taskToken;
        this.items = toAdd;
        this.output = toRemove;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                FileBrowserViewModel model = (FileBrowserViewModel) this.owner;
                FilePath refresh = (FilePath) this.item;
                int taskToken = this.token;
                ArrayList toAdd = this.items;
                List toRemove = (List) this.output;
                // A diff computed for a directory the browser has since left is dropped rather
                // than mixed into the new listing.
                if (model.currentDirectory().sameAs(refresh)) {
                    // The generation check and the edit of selected and items happen under the
                    // model's lock, so no other holder of that lock sees the lists half changed.
                    synchronized (model.lock) {
                        // Only the task whose token still equals the model's generation applies
                        // its diff; one made under an older generation does nothing.
                        if (model.generation == taskToken) {
                            model.nextToken();
                            FileBrowserViewModel.applyDiff(toAdd, model.selected, model.items, toRemove, false);
                            // Property 172 is announced only after the diff is applied, so
                            // observers read the finished lists.
                            model.notifyPropertyChanged(172);
                        }
                    }
                }
                return;
            default:
                ArrayList files = this.items;
                CharSequence template = (CharSequence) this.owner;
                int startNumber = this.token;
                RenameOptions options = (RenameOptions) this.item;
                MutableLiveData result = (MutableLiveData) this.output;
                Map map = new LinkedHashMap();
                // The counters are static and are reset once per run, not once per file, so
                // numbers and letters keep counting across all files of one batch.
                TokenPatterns.position = startNumber;
                TokenPatterns.length = 0;
                ArrayList renamed = new ArrayList();
                Iterator iterator = files.iterator();
                while (iterator.hasNext()) {
                    FilePath item = (FilePath) iterator.next();
                    // Files equal to the empty path are skipped and get no entry in the result
                    // map.
                    if (!item.sameAs(FileSystemRegistry.EMPTY)) {
                        StringBuilder builder = new StringBuilder(template);
                        Matcher matcher = TokenPatterns.pattern.matcher(template);
                        // shift between the matcher's positions and the already edited builder
                        int offset = 0;
                        nextMatch:
                        while (matcher.find()) {
                            // The offset maps the matcher's positions in the unedited template
                            // onto the builder. Replacements only happen to the left of the
                            // current match, so this reads the same token text as the template.
                            String matched = builder.substring(matcher.start() + offset, matcher.end() + offset);
                            // The first token whose specifier fully matches the text wins, so the
                            // order of the token list decides overlaps.
                            for (FormatToken formatToken : (ArrayList<FormatToken>) TokenPatterns.tokens) {
                                if (matched.matches(formatToken.specifier())) {
                                    String value;
                                    ApkInfo info;
                                    switch (formatToken.code) {
                                        case 0:
                                            value = "";
                                            info = ApkIcons.readManifest(BaseApp.instance, item, false);
                                            if (info != null) {
                                                value = info.versionName;
                                            }
                                            // Offset shifts by the value's length minus two, the
                                            // token width that this and the other fixed-width
                                            // cases take the match to have.
                                            builder.replace(matcher.start() + offset, matcher.end() + offset, value);
                                            offset += value.length() - 2;
                                            break;
                                        case 1:
                                            value = "";
                                            info = ApkIcons.readManifest(BaseApp.instance, item, false);
                                            if (info != null) {
                                                // Joins the major code into the high 32 bits and the
                                                // low 32 bits of the version code; major 1 and code
                                                // 5 give 4294967301.
                                                value = "" + (((long) info.versionCodeMajor << 32) | (info.versionCode & 4294967295L));
                                            }
                                            builder.replace(matcher.start() + offset, matcher.end() + offset, value);
                                            offset += value.length() - 2;
                                            break;
                                        case 2:
                                            value = "";
                                            info = ApkIcons.readManifest(BaseApp.instance, item, false);
                                            if (info != null) {
                                                value = "" + info.minSdkVersion;
                                            }
                                            builder.replace(matcher.start() + offset, matcher.end() + offset, value);
                                            offset += value.length() - 2;
                                            break;
                                        case 3:
                                            value = "";
                                            // Only the label case passes true to readManifest,
                                            // while the other manifest cases pass false.
                                            info = ApkIcons.readManifest(BaseApp.instance, item, true);
                                            if (info != null) {
                                                value = info.label;
                                            }
                                            builder.replace(matcher.start() + offset, matcher.end() + offset, value);
                                            offset += value.length() - 2;
                                            break;
                                        case 4:
                                            value = "";
                                            info = ApkIcons.readManifest(BaseApp.instance, item, false);
                                            if (info != null) {
                                                value = info.packageName;
                                            }
                                            builder.replace(matcher.start() + offset, matcher.end() + offset, value);
                                            offset += value.length() - 2;
                                            break;
                                        case 5: {
                                            int start = matcher.start() + offset;
                                            int end = matcher.end() + offset;
                                            // The matched token's own length sets the zero
                                            // padding: a three-character token with position 7
                                            // gives "007". Wider numbers are not cut, which is why
                                            // the offset here uses the real width.
                                            int width = end - start;
                                            value = String.format(Locale.ENGLISH, "%0" + width + "d", new Object[]{Integer.valueOf(TokenPatterns.position++)});
                                            builder.replace(start, end, value);
                                            offset += value.length() - width;
                                            break;
                                        }
                                        case 6: {
                                            int start = matcher.start() + offset;
                                            int end = matcher.end() + offset;
                                            // Each letter token takes the next count; the first
                                            // use in a run gets 1, so "a".
                                            int number = ++TokenPatterns.length;
                                            StringBuilder letters = new StringBuilder(16);
                                            // bijective base 26: 1 -> a, 26 -> z, 27 -> aa
                                            while (number > 0) {
                                                // A remainder of 0 stands for z and borrows one from
                                                // the quotient. For 52, the remainder 0 gives z and
                                                // 52/26-1 = 1 gives a, making "az". For 28, 2 gives
                                                // b and then 1 gives a, making "ab".
                                                int digit = number % 26;
                                                if (digit == 0) {
                                                    letters.insert(0, 'z');
                                                    number = number / 26 - 1;
                                                } else {
                                                    letters.insert(0, (char) (digit + 96));
                                                    number /= 26;
                                                }
                                            }
                                            value = letters.toString();
                                            builder.replace(start, end, value);
                                            offset += value.length() - (end - start);
                                            break;
                                        }
                                        case 7:
                                            value = item.name;
                                            builder.replace(matcher.start() + offset, matcher.end() + offset, value);
                                            offset += value.length() - 2;
                                            break;
                                        case 8:
                                            // The name without its extension, as NameUtils
                                            // computes it.
                                            value = NameUtils.removeExtension(item.name);
                                            builder.replace(matcher.start() + offset, matcher.end() + offset, value);
                                            offset += value.length() - 2;
                                            break;
                                        case 9: {
                                            String name = item.name;
                                            // Splits at the last dot, so "a.tar.gz" gives ".gz"
                                            // here and "gz" in the next case. A name with no dot
                                            // gives an empty value.
                                            int dot = name.lastIndexOf(46);
                                            value = "";
                                            if (dot != -1) {
                                                value = name.substring(dot);
                                            }
                                            builder.replace(matcher.start() + offset, matcher.end() + offset, value);
                                            offset += value.length() - 2;
                                            break;
                                        }
                                        case 10: {
                                            String name = item.name;
                                            int dot = name.lastIndexOf(46);
                                            value = "";
                                            if (dot != -1) {
                                                value = name.substring(dot + 1);
                                            }
                                            builder.replace(matcher.start() + offset, matcher.end() + offset, value);
                                            offset += value.length() - 2;
                                            break;
                                        }
                                        case 11:
                                            // The size text comes from AppUtils.formatFileSize, so
                                            // its width varies per file.
                                            value = AppUtils.formatFileSize(item.size());
                                            builder.replace(matcher.start() + offset, matcher.end() + offset, value);
                                            offset += value.length() - 2;
                                            break;
                                        case 12:
                                            // %tT writes the modification time as hours, minutes
                                            // and seconds joined by colons, in English formatting.
                                            value = String.format(Locale.ENGLISH, "%tT", new Object[]{Long.valueOf(item.lastModified())});
                                            builder.replace(matcher.start() + offset, matcher.end() + offset, value);
                                            offset += value.length() - 2;
                                            break;
                                        default:
                                            // Any other token code gets the modification date in
                                            // %tF form, year-month-day.
                                            value = String.format(Locale.ENGLISH, "%tF", new Object[]{Long.valueOf(item.lastModified())});
                                            builder.replace(matcher.start() + offset, matcher.end() + offset, value);
                                            offset += value.length() - 2;
                                            break;
                                    }
                                    // One token per match is expanded; control goes straight to
                                    // the next find in the template.
                                    continue nextMatch;
                                }
                            }
                            // A matched piece that no token specifier accepts ends the whole run
                            // with this exception, and no map is posted.
                            throw new NullPointerException("no match function");
                        }
                        // Pairs keep the file with its expanded name until the search and replace
                        // pass below.
                        renamed.add(new Pair(item, builder.toString()));
                    }
                }
                for (Pair pair : (ArrayList<Pair>) renamed) {
                    FilePath path = (FilePath) pair.first;
                    String name = (String) pair.second;
                    String replacement = options.replacement;
                    String search = options.search;
                    // With skipReplace set, the expanded name is used as it is.
                    if (!options.skipReplace) {
                        // Once failed is set, by a regex error in this run or an earlier one on
                        // the same options, every later name becomes empty and so maps to the
                        // empty path.
                        if (!options.failed) {
                            if (!options.useRegex) {
                                StringBuilder builder = new StringBuilder(name);
                                // A null or empty search leaves the name unchanged; a null replacement
                                // deletes every match.
                                if (!TextUtils.isEmpty(search)) {
                                    if (replacement == null) {
                                        replacement = "";
                                    }
                                    int searchLength = search.length();
                                    int replacementLength = replacement.length();
                                    int index = builder.indexOf(search, 0);
                                    while (index > -1) {
                                        builder.replace(index, index + searchLength, replacement);
                                        // The search resumes after the inserted text, so a
                                        // replacement that contains the search string cannot loop
                                        // forever.
                                        index = builder.indexOf(search, index + replacementLength);
                                    }
                                }
                                name = builder.toString();
                            } else {
                                try {
                                    // The pattern is compiled once and cached on the options
                                    // object, so later files and later runs with the same options
                                    // reuse it.
                                    if (options.compiled == null) {
                                        options.compiled = CompiledRegex.compile(search);
                                    }
                                    name = options.compiled.substitute(name, replacement);
                                } catch (SyntaxException e) {
                                    options.failed = true;
                                    BaseApp.instance.dbExecutor.mainExecutor.execute(new DispatchTask(9, options, e));
                                    name = "";
                                } catch (ReplacementException e2) {
                                    options.failed = true;
                                    BaseApp.instance.dbExecutor.mainExecutor.execute(new DispatchTask(10, options, e2));
                                    name = "";
                                } catch (Exception e3) {
                                    options.failed = true;
                                    name = "";
                                }
                            }
                        } else {
                            name = "";
                        }
                    }
                    // An empty name maps to the empty path; any other name is resolved beside the
                    // original in its parent. The LinkedHashMap keeps the input order of the
                    // files.
                    map.put(path, TextUtils.isEmpty(name) ? FileSystemRegistry.EMPTY : path.parent.resolve(name));
                }
                // postValue, unlike setValue, may be called from any thread; observers receive the
                // map on the main thread.
                result.postValue(map);
                return;
        }
    }

    /**
     * Mode 1 slots: items holds the files, owner the template, token the first sequence number,
     * item the rename options and output the LiveData that receives the result map.
     */
    public RenameTask(ArrayList files, String template, int startNumber, RenameOptions options, MutableLiveData result) {
        mode = 1;
        this.items = files;
        this.owner = template;
        this.token = startNumber;
        this.item = options;
        this.output = result;
    }
}
