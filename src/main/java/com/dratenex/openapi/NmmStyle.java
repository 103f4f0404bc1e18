/*
 * Bridges Lua editor-configuration scripts to a Scintilla-based editor view. A static initializer
 * runs the bundled nmm/lexers.lua once per class load to build a language-to-extensions map, and
 * getLangForName searches that map by file-name suffix. Each instance registers itself as the Lua
 * global nmmStyle and installs indexFunction as __index on its metatable. Every field lookup on
 * nmmStyle therefore returns a closure over luaMethods that carries the looked-up name. Calling
 * that closure dispatches on the name to a Scintilla call, an editor setter, or a preference read
 * written into a script-supplied table. The constructor also publishes a NmmStyle global table of
 * numeric constants that scripts pass back as arguments.
 */
package com.dratenex.openapi;

import android.content.res.ColorStateList;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.bumptech.glide.d_2;
import com.dratenex.base.BaseApp;
import com.dratenex.nmm.TextEditorPrefs;

import in.mfile.R;

import app.files.AppUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import zendelor.Scintilla;
import zendelor.lexilla.DefaultLexilla;

import mao.commons.jlua.CJFunction;
import mao.commons.jlua.LuaAndroid;
import mao.commons.jlua.LuaState;
import commons.text.NativeUtils;
import commons.text.FastScroller;
import commons.text.ScintillaView;

import app.spanned.TimedCache;

/**
 * Exposes editor style settings to Lua scripts through the global {@code nmmStyle}
 * and a {@code NmmStyle} table of constants.
 */
public final class NmmStyle {
  /**
   * Insertion-ordered, so getLangForName tests languages in the order lexers.lua lists them. A
   * repeated lang replaces the earlier extension set but keeps its first position. Only the static
   * initializer fills it; if loading fails it stays partly or wholly empty, and lookups then fall
   * through to "".
   */
  public static final LinkedHashMap<String, Set<String>> langExtensions = new LinkedHashMap<>();

  static {
    // Loads the language to file extensions map from nmm/lexers.lua
    try {
      // A throwaway state used only to evaluate the asset; it is closed on both the success path
      // and the failure path below.
      LuaState l = LuaAndroid.newState(BaseApp.instance.getFileCache());
      try {
        l.loadBuffer(AppUtils.readAssetText(BaseApp.instance, "nmm/lexers.lua"), "lexers");
        // Runs the chunk with no arguments and keeps exactly one result, the table returned by
        // lexers.lua, on top of the stack.
        l.call(0, 1);
        if (l.isTable(-1))
          for (l.pushNil(); l.next(); l.pop(1)) {
            if (l.isTable(-1)) {
              l.getField("lang");
              String lang = l.toLString(-1);
              l.pop(1);
              l.getField("extensions");
              Set<String> extList = new HashSet<>();
              // If extensions is missing or not a table, the language still gets an entry, but
              // with an empty set that never matches a name.
              if (l.isTable(-1))
                for (l.pushNil(); l.next(); l.pop(1)) {
                  extList.add(l.toLString(-1));
                }
              l.pop(1);
              langExtensions.put(lang, extList);
            }
          }
      } catch (Throwable t) {
        // Closes the state before rethrowing so a parsing failure does not leave it open. A
        // failure from close is attached as suppressed, so it cannot hide the first error.
        try {
          l.close();
        } catch (Throwable t2) {
          t.addSuppressed(t2);
        }
        throw t;
      }
      l.close();
    } catch (Exception e) {
      // Only Exception subclasses are swallowed here, so an Error still escapes the static
      // initializer. A swallowed exception just leaves langExtensions with whatever entries were
      // added before it.
      e.printStackTrace();
    }

  }

  /**
   * The view every script call acts on; most cases reach the native editor through getScintilla()
   * or scintillaPtr.
   */
  public final ScintillaView editor;
  /**
   * Captured once in the constructor and used only to convert style sizes from sp to pixels in
   * setOneStyle.
   */
  public final DisplayMetrics displayMetrics;
  /**
   * Shared dispatch target behind every closure that indexFunction creates. Arguments are read
   * from stack index 1 upward, so scripts call these as nmmStyle.name(args) and not with colon
   * syntax, which would put the object at index 1. The int returned is the number of Lua results
   * pushed: 1 for the getters, 0 otherwise.
   */
  public final CJFunction luaMethods =
      new CJFunction() {
        @Override
        public int invoke(LuaState l) {
          // the method name is held in the closure's first upvalue
          String name = l.toLString(-1073742824);
          // A name outside the cases raises IllegalArgumentException; the empty name is accepted
          // and does nothing.
          switch (name) {
            case "detectEOLMode": {
              // With no native editor yet, reports 2, the same value the constants table exposes
              // as SC_EOL_LF.
              l.pushInt(editor.scintillaPtr != 0 ? NativeUtils.detectEolMode0(editor.scintillaPtr) : 2);
              return 1;
            }
            case "setFold": {
              editor.setFold(l.toBoolean(1));
              return 0;
            }
            case "setFoldFlags": {
              Scintilla.setFoldFlags(l.toInt(1), editor.getScintilla());
              return 0;
            }
            case "setWhitespaceFore": {
              Scintilla.setWhitespaceFore(l.toInt(1), editor.getScintilla());
              return 0;
            }
            case "setWhitespaceSize": {
              Scintilla.setWhitespaceSize(l.toInt(1), editor.getScintilla());
              return 0;
            }
            case "setTabWidth": {
              // 2036, Scintilla's set-tab-width message.
              Scintilla.setMarginTypeLeft(l.toInt(1), editor.getScintilla());
              return 0;
            }
            case "setTabDrawMode": {
              Scintilla.setTabDrawMode(l.toInt(1), editor.getScintilla());
              return 0;
            }
            case "loadFastScrollerStyle": {
              // If the scroller or the native editor is absent, this case breaks out and returns 0
              // without changing anything.
              if (editor.fastScroller != null && editor.scintillaPtr != 0) {
                // Style 32 is STYLE_DEFAULT in the constants table, so the scroller follows the
                // default text foreground.
                int colorKeyword = Scintilla.styleGetFore(32, editor.scintillaPtr);
                // ColorStateList uses the first spec that matches. The pressed spec therefore
                // comes first, and the empty spec, which matches every state, acts as the
                // fallback. Swapped, the pressed colour would never show. Pressed thumbs take the
                // theme's colorControlActivated and all other states take the default foreground.
                int[][] thumbStat = {{android.R.attr.state_pressed}, {},};
                int[][] trackStat = {{}};
                TypedValue value = new TypedValue();
                editor
                    .getContext()
                    .getTheme()
                    .resolveAttribute(R.attr.colorControlActivated, value, true);
                ColorStateList thumbCsl =
                    new ColorStateList(
                        thumbStat, new int[]{value.data, colorKeyword});
                ColorStateList trackCsl = new ColorStateList(trackStat, new int[]{colorKeyword});
                FastScroller fastScroller = editor.fastScroller;
                if (fastScroller.thumb != null) {
                  fastScroller.thumb.setTintList(thumbCsl);
                }
                if (fastScroller.track != null) {
                  fastScroller.track.setTintList(trackCsl);
                }
                d_2.g(editor, colorKeyword);
                return 0;
              }
              break;
            }
            case "setWrapVisualFlags": {
              Scintilla.setWrapVisualFlags(l.toInt(1), editor.getScintilla());
              return 0;
            }
            case "setWrapMode": {
              editor.setWrapMode(l.toInt(1));
              return 0;
            }
            case "setIndicatorComposingFore": {
              editor.setIndicatorComposingFore(l.toInt(1));
              return 0;
            }
            case "setIndicatorFindMarkerFore": {
              editor.setIndicatorFindMarkerFore(l.toInt(1));
              return 0;
            }
            case "setAutoIndent": {
              editor.setAutoIndent(l.toBoolean(1));
              return 0;
            }
            case "setUseTabs": {
              Scintilla.setUseTabs(editor.getScintilla(), l.toBoolean(1));
              return 0;
            }
            case "setBackspaceUnIndents": {
              Scintilla.setBackspaceUnIndents(editor.getScintilla(), l.toBoolean(1));
              return 0;
            }
            case "setShowLineNumber": {
              editor.setShowLineNumber(l.toBoolean(1));
              return 0;
            }
            case "setIndentStartWords": {
              // A non-table argument leaves the current word set unchanged. Each value is trimmed,
              // so " then " and "then" become the same word; list order follows Lua's next
              // traversal.
              if (l.isTable(1)) {
                List<String> wordList = new ArrayList<>();
                for (l.pushNil(); l.next(); l.pop(1)) {
                  wordList.add(l.toLString(-1).trim());
                }
                editor.setIndentStartWordSet(wordList);
              }
              return 0;
            }
            case "setIndentEndWords": {
              // Same rules as setIndentStartWords: a non-table argument changes nothing, and
              // values are trimmed.
              if (l.isTable(1)) {
                List<String> wordList = new ArrayList<>();
                for (l.pushNil(); l.next(); l.pop(1)) {
                  wordList.add(l.toLString(-1).trim());
                }
                editor.setIndentEndWordSet(wordList);
              }
              return 0;
            }
            case "setAutoCompletion": {
              // Enabling installs a fresh TimedCache on each call; disabling clears the provider
              // with null.
              boolean open = l.toBoolean(1);
              if (open)
                editor.setCompletionProvider(new TimedCache());
              else
                editor.setCompletionProvider(null);
              return 0;
            }
            case "setSelBack": {
              // The Lua argument order is (flag, colour): index 1 is the boolean and index 2 the
              // colour, the reverse of the Java call's parameter order.
              Scintilla.setSelBack(editor.getScintilla(), l.toInt(2), l.toBoolean(1));
              return 0;
            }
            case "setSelFore": {
              // Same (flag, colour) argument order as setSelBack.
              Scintilla.setSelFore(editor.getScintilla(), l.toInt(2), l.toBoolean(1));
              return 0;
            }
            case "setCaretStyle": {
              Scintilla.setCaretStyle(l.toInt(1), editor.getScintilla());
              return 0;
            }
            case "setLexer": {
              Scintilla.setLexer(l.toInt(1), editor.getScintilla());
              return 0;
            }
            case "configEnd": {
              // Lets the completion popup take its style from the editor's current settings, so
              // scripts call it after their style calls.
              if (editor.autoCompletePopup != null) editor.autoCompletePopup.applyStyle(editor);
              return 0;
            }
            case "setIdleStyling": {
              Scintilla.setIdleStyling(l.toInt(1), editor.getScintilla());
              return 0;
            }
            case "getLangForName": {
              l.pushString(getLangForName(l.toLString(1)));
              return 1;
            }
            case "readAssets": {
              String luaName = l.toLString(1);
              l.pushString(AppUtils.readAssetText(editor.getContext(), luaName));
              return 1;
            }
            case "setViewWS": {
              Scintilla.setViewWS(l.toInt(1), editor.getScintilla());
              return 0;
            }
            case "styleClearAll": {
              Scintilla.styleClearAll(editor.getScintilla());
              return 0;
            }
            case "setWordChars": {
              String charsList = l.toLString(1);
              // An argument that reads as null makes this a no-op, as the guards in setProperty
              // and setKeyWords also do.
              if (charsList == null) {
                return 0;
              }
              Scintilla.setWordChars(editor.getScintilla(), charsList);
              return 0;
            }
            case "setProperty": {
              String key = l.toLString(1);
              String value = l.toLString(2);
              // Both key and value must read as non-null, or nothing is set.
              if (key == null || value == null) return 0;
              Scintilla.setProperty(editor.getScintilla(), key, value);
              return 0;
            }
            case "getBufferSize": {
              // Reads the length through the text object's native handle rather than through
              // scintillaPtr.
              l.pushInt(Scintilla.getLength(editor.getText().nativeHandle));
              return 1;
            }
            case "setIndent": {
              Scintilla.setIndent(l.toInt(1), editor.getScintilla());
              return 0;
            }
            case "setUseScaleGesture": {
              editor.setScaleGestureEnable(l.toBoolean(1));
              return 0;
            }
            case "setTextMagnifierEnable": {
              editor.setMagnifierEnable(l.toBoolean(1));
              return 0;
            }
            case "setEOLMode": {
              Scintilla.setEOLMode(l.toInt(1), editor.getScintilla());
              return 0;
            }
            case "setViewEOL": {
              Scintilla.setViewEOL(editor.getScintilla(), l.toBoolean(1));
              return 0;
            }
            case "setOptimizeLayout": {
              editor.setOptimizeLayout(l.toBoolean(1));
              return 0;
            }
            case "setIndentationGuides": {
              Scintilla.setIndentationGuides(l.toInt(1), editor.getScintilla());
              return 0;
            }
            case "setCaretLineBack": {
              Scintilla.setCaretLineBack(l.toInt(1), editor.getScintilla());
              return 0;
            }
            case "setCaretLineVisible": {
              boolean visible = l.toBoolean(1);
              Scintilla.setCaretLineVisible(editor.getScintilla(), visible);
              return 0;
            }
            case "setLayoutCache": {
              Scintilla.setLayoutCache(l.toInt(1), editor.getScintilla());
              return 0;
            }
            case "setKeyWords": {
              int keywordSet = l.toInt(1);
              String keywords = l.toLString(2);
              if (keywords == null) {
                return 0;
              }
              Scintilla.setKeyWords(editor.scintillaPtr, keywordSet, keywords);
              return 0;
            }
            case "setPositionCache": {
              Scintilla.setPositionCache(l.toInt(1), editor.getScintilla());
              return 0;
            }
            case "setLexerLanguage": {
              String language = l.toLString(1);
              // Builds a new Lexilla lexer only when the name differs from the current one, so
              // rerunning the same configuration keeps the existing lexer; a null name is ignored.
              if (language != null && !language.equals(editor.getLexerName())) {
                editor.setLexer(
                    DefaultLexilla.instance.createLexer(language));
              }
              return 0;
            }
            case "setCaretFore": {
              Scintilla.setCaretFore(l.toInt(1), editor.getScintilla());
              return 0;
            }
            case "setBlinkCursor": {
              editor.setBlinkCursor(l.toBoolean(1));
              return 0;
            }
            case "setUseVolumeKey": {
              editor.setUseVolumeKey(l.toBoolean(1));
              return 0;
            }
            case "setOneStyle": {
              // The style number comes from index 1 and the attribute table from the top of the
              // stack, so the table must be the last argument passed.
              int styleNumber = l.toInt(1);
              DisplayMetrics displayMetrics = NmmStyle.this.displayMetrics;
              long sciPtr = editor.getScintilla();
              // Attributes are applied in this array's order; table keys not listed here are
              // ignored.
              String[] attrs = {
                  "fore", "back", "font", "size",
                  "italics", "bold", "weight",
                  "eolfilled", "underlined", "caseforce",
                  "visible"
              };
              // A call without a trailing table applies nothing.
              if (l.isTable(-1)) {
                for (String attrName : attrs) {
                  l.getField(attrName);
                  // Absent fields are skipped, so the optInteger/optString defaults below are
                  // never reached for nil values. A style changes only the attributes the script
                  // names.
                  if (l.isNil(-1)) {
                    l.pop(1);
                    continue;
                  }
                  switch (attrName) {
                    case "fore": {
                      Scintilla.styleSetFore(sciPtr,
                          styleNumber, l.optInteger(-1, 0xff000000));
                    }
                    break;
                    case "back": {
                      Scintilla.styleSetBack(sciPtr,
                          styleNumber, l.optInteger(-1, -1));
                    }
                    break;
                    case "font": {
                      Scintilla.styleSetFont(sciPtr,
                          styleNumber, l.optString(-1, "Monospace"));
                    }
                    break;
                    case "size": {
                      // Size is read in sp, scaled with the captured metrics, then truncated to
                      // int. Size 12 with scaledDensity 2.0 gives 24.0 and so 24 pixels; with 1.75
                      // it gives 21.
                      float size = l.optInteger(-1, 14);
                      Scintilla.styleSetSize(sciPtr,
                          styleNumber,
                          (int)
                              TypedValue.applyDimension(
                                  TypedValue.COMPLEX_UNIT_SP, size, displayMetrics));
                    }
                    break;
                    case "italics": {
                      Scintilla.styleSetItalic(sciPtr,
                          styleNumber, l.toBoolean(-1));
                    }
                    break;
                    case "bold": {
                      Scintilla.styleSetBold(sciPtr,
                          styleNumber, l.toBoolean(-1));
                    }
                    break;
                    case "weight": {
                      Scintilla.styleSetWeight(sciPtr,
                          styleNumber, l.toInt(-1));
                    }
                    break;
                    case "eolfilled": {
                      Scintilla.styleSetEOLFilled(sciPtr,
                          styleNumber, l.toBoolean(-1));
                    }
                    break;
                    case "underlined": {
                      Scintilla.styleSetUnderline(sciPtr,
                          styleNumber, l.toBoolean(-1));
                    }
                    break;
                    case "caseforce": {
                      Scintilla.styleSetCase(sciPtr,
                          styleNumber, l.toInt(-1));
                    }
                    break;
                    case "visible": {
                      Scintilla.styleSetVisible(sciPtr,
                          styleNumber, l.toBoolean(-1));
                    }
                    break;

                  }
                  // Removes the value pushed by getField so that each iteration leaves the
                  // attribute table back at -1.
                  l.pop(1);
                }
              }
              return 0;
            }
            case "setFoldSymbol": {
              editor.setFoldSymbol(l.toInt(1), l.toInt(2),
                      l.toInt(3), l.toInt(4));
              return 0;
            }
            case "updateEditorSettings": {
              // Writes the current preferences into the table passed as the last argument instead
              // of returning values; a non-table argument breaks out with no change. The nested
              // groups wrap, whitespace, caret, tab, indent, fold and autoCompletion must already
              // exist in that table, since each is fetched with getField and filled in place.
              if (l.isTable(-1)) {
                l.pushBoolean(TextEditorPrefs.getBoolean2("view.lineNumber", true));
                l.setField("lineNumber");
                l.pushBoolean(TextEditorPrefs.getBoolean2("view.eol", false));
                l.setField("eol");
                l.pushBoolean(TextEditorPrefs.getPreferences().getBoolean("use_volume_key", false));
                l.setField("useVolumeKey");
                l.pushBoolean(TextEditorPrefs.getPreferences().getBoolean("scale_gesture_enable", false));
                l.setField("useScaleGesture");
                l.pushBoolean(TextEditorPrefs.getPreferences()
                    .getBoolean("monospace_optimize_layout", false));
                l.setField("optimizeLayout");
                l.pushBoolean(TextEditorPrefs.getBoolean2("text_magnifier", false));
                l.setField("textMagnifier");
                // getField pushes the sub-table, setField then writes into it, and pop(1) returns
                // to the outer table. Without that pop, later fields would land in the sub-table
                // instead of the outer one.
                l.getField("wrap");
                {
                  // getIntPreference takes the default first and the key second.
                  l.pushInt(TextEditorPrefs.getIntPreference(
                      0,
                      "wrap.style"));
                  l.setField("style");
                  l.pushInt(TextEditorPrefs.getIntPreference(
                      0,
                      "wrap.visual.flags"));
                  l.setField("visualFlags");
                }
                l.pop(1);
                l.getField("whitespace");
                {
                  l.pushInt(TextEditorPrefs.getIntPreference(
                      0,
                      "view.whitespace.flags"));
                  l.setField("flags");
                }
                l.pop(1);
                l.getField("caret");
                {
                  // The default 1 equals CARETSTYLE_LINE in the constants table.
                  l.pushInt(TextEditorPrefs.getIntPreference(
                      1,
                      "caret.style"));
                  l.setField("style");
                  l.pushBoolean(TextEditorPrefs.getBoolean2("caret.blink", true));
                  l.setField("blink");
                  l.pushBoolean(TextEditorPrefs.getBoolean2("caret.lineVisible", true));
                  l.setField("lineVisible");
                }
                l.pop(1);
                l.getField("tab");
                {
                  l.pushInt(TextEditorPrefs.getIntPreference(
                      0,
                      "view.tab.drawMode"));
                  l.setField("drawMode");
                }
                l.pop(1);
                l.getField("indent");
                {
                  l.pushInt(TextEditorPrefs.getIntPreference(
                      4,
                      "indent.tabsize"));
                  l.setField("tabsize");
                  l.pushInt(TextEditorPrefs.getIntPreference(
                      4,
                      "indent.size"));
                  l.setField("size");
                  l.pushBoolean(TextEditorPrefs.getBoolean2("indent.auto", true));
                  l.setField("auto");
                  l.pushBoolean(TextEditorPrefs.getBoolean2("indent.usetabs", false));
                  l.setField("usetabs");
                  l.pushBoolean(
                      TextEditorPrefs.getBoolean2("indent.backspace.unindents", true));
                  l.setField("backspaceUnindents");
                  l.pushInt(TextEditorPrefs.getIntPreference(
                      0,
                      "indentation.guides"));
                  l.setField("guides");
                }
                l.pop(1);
                l.getField("fold");
                {
                  l.pushBoolean(TextEditorPrefs.getBoolean2("fold.enable", false));
                  l.setField("enable");
                  l.pushBoolean(TextEditorPrefs.getBoolean2("fold.comment", true));
                  l.setField("comment");
                  // The default 16 is 0x0010, exposed as SC_FOLDFLAG_LINEAFTER_CONTRACTED.
                  l.pushInt(TextEditorPrefs.getIntPreference(
                      16,
                      "fold.flags"));
                  l.setField("flags");
                }
                l.pop(1);
                l.getField("autoCompletion");
                {
                  l.pushBoolean(TextEditorPrefs.getPreferences().getBoolean("use_auto_completion", false));
                  l.setField("enable");
                }
                l.pop(1);
                return 0;
              }
              break;
            }
            case "updateBaseFont": {
              // Same in-place pattern as updateEditorSettings, filling only the base font name and
              // size; a non-table argument changes nothing.
              if (l.isTable(-1)) {
                l.pushString(TextEditorPrefs.getPreferences().getString(
                    "font.base.font",
                    "Monospace"));
                l.setField("font");
                l.pushInt(TextEditorPrefs.getIntPreference(14, "font.base.size"));
                l.setField("size");
                return 0;
              }
              break;
            }
            case "getColorScheme": {
              l.pushString(TextEditorPrefs.getColorScheme());
              return 1;
            }
            case "":
              break;
            default:
              throw new IllegalArgumentException("Not found method: " + name);
          }
          return 0;
        }
      };

  /**
   * Installed as __index on nmmStyle's metatable. Lua calls it with the object and the looked-up
   * key, leaving the key on top, and pushClosure wraps luaMethods with one upvalue taken from the
   * top. For example, nmmStyle.setFold becomes a closure that remembers "setFold". A new closure
   * is made on every lookup.
   */
  public final CJFunction indexFunction =
      new CJFunction() {
        @Override
        public int invoke(LuaState l) {
          l.pushClosure(luaMethods, 1);
          return 1;
        }
      };

  /**
   * Must run before any script reads nmmStyle or NmmStyle, since both globals are created here.
   */
  public NmmStyle(LuaState l, ScintillaView editorView) {
    editor = editorView;
    displayMetrics = editor.getResources().getDisplayMetrics();
    l.pushJavaObject(this);
    l.setGlobal("nmmStyle");
    // Pushes the object again so its metatable can be fetched, because setGlobal popped the first
    // copy.
    l.getGlobal("nmmStyle");
    l.getMetatable();
    l.pushString("__index");
    l.pushFunction(indexFunction);
    // setTable stores __index = indexFunction into the metatable and pops the key and the
    // function. pop(2) then drops the metatable and the object, leaving the stack as it was on
    // entry.
    l.setTable();
    l.pop(2);
    // Builds the constants table on the stack; each setField below stores into it, and the final
    // setGlobal pops it as NmmStyle.
    l.createTable();
    l.pushInt(32);
    l.setField("STYLE_DEFAULT");
    l.pushInt(33);
    l.setField("STYLE_LINENUMBER");
    l.pushInt(34);
    l.setField("STYLE_BRACELIGHT");
    l.pushInt(35);
    l.setField("STYLE_BRACEBAD");
    l.pushInt(36);
    l.setField("STYLE_CONTROLCHAR");
    l.pushInt(37);
    l.setField("STYLE_INDENTGUIDE");
    l.pushInt(38);
    l.setField("STYLE_CALLTIP");
    l.pushInt(39);
    l.setField("STYLE_FOLDDISPLAYTEXT");
    // STYLE_LASTPREDEFINED shares the value 39 with STYLE_FOLDDISPLAYTEXT.
    l.pushInt(39);
    l.setField("STYLE_LASTPREDEFINED");
    l.pushInt(255);
    l.setField("STYLE_MAX");
    l.pushInt(0);
    l.setField("CARETSTYLE_INVISIBLE");
    l.pushInt(1);
    l.setField("CARETSTYLE_LINE");
    l.pushInt(2);
    l.setField("CARETSTYLE_BLOCK");
    l.pushInt(0);
    l.setField("SCWS_INVISIBLE");
    l.pushInt(1);
    l.setField("SCWS_VISIBLEALWAYS");
    l.pushInt(2);
    l.setField("SCWS_VISIBLEAFTERINDENT");
    l.pushInt(3);
    l.setField("SCWS_VISIBLEONLYININDENT");
    l.pushInt(0);
    l.setField("SCTD_LONGARROW");
    l.pushInt(1);
    l.setField("SCTD_STRIKEOUT");
    l.pushInt(0);
    l.setField("SC_IV_NONE");
    l.pushInt(1);
    l.setField("SC_IV_REAL");
    l.pushInt(2);
    l.setField("SC_IV_LOOKFORWARD");
    l.pushInt(3);
    l.setField("SC_IV_LOOKBOTH");

    l.pushInt(0);
    l.setField("SC_IDLESTYLING_NONE");
    l.pushInt(1);
    l.setField("SC_IDLESTYLING_TOVISIBLE");
    l.pushInt(2);
    l.setField("SC_IDLESTYLING_AFTERVISIBLE");
    l.pushInt(3);
    l.setField("SC_IDLESTYLING_ALL");

    l.pushInt(0);
    l.setField("SC_WRAP_NONE");
    l.pushInt(1);
    l.setField("SC_WRAP_WORD");
    l.pushInt(2);
    l.setField("SC_WRAP_CHAR");
    l.pushInt(3);
    l.setField("SC_WRAP_WHITESPACE");

    l.pushInt(0);
    l.setField("SC_WRAPVISUALFLAG_NONE");
    l.pushInt(1);
    l.setField("SC_WRAPVISUALFLAG_END");
    l.pushInt(2);
    l.setField("SC_WRAPVISUALFLAG_START");
    l.pushInt(4);
    l.setField("SC_WRAPVISUALFLAG_MARGIN");
    l.pushInt(0);
    l.setField("SC_CACHE_NONE");

    l.pushInt(1);
    l.setField("SC_CACHE_CARET");
    l.pushInt(2);
    l.setField("SC_CACHE_PAGE");
    l.pushInt(3);
    l.setField("SC_CACHE_DOCUMENT");

    // The fold flags are single bits, so they can be combined: LINEBEFORE_CONTRACTED |
    // LINEAFTER_CONTRACTED is 0x0004 | 0x0010 = 20.
    l.pushInt(0x0002);
    l.setField("SC_FOLDFLAG_LINEBEFORE_EXPANDED");
    l.pushInt(0x0004);
    l.setField("SC_FOLDFLAG_LINEBEFORE_CONTRACTED");

    l.pushInt(0x0008);
    l.setField("SC_FOLDFLAG_LINEAFTER_EXPANDED");
    l.pushInt(0x0010);
    l.setField("SC_FOLDFLAG_LINEAFTER_CONTRACTED");

    l.pushInt(0x0040);
    l.setField("SC_FOLDFLAG_LEVELNUMBERS");
    l.pushInt(0x0080);
    l.setField("SC_FOLDFLAG_LINESTATE");

    l.pushInt(0);
    l.setField("SC_EOL_CRLF");
    l.pushInt(1);
    l.setField("SC_EOL_CR");
    l.pushInt(2);
    l.setField("SC_EOL_LF");

    l.pushInt(0);
    l.setField("NEW_SESSION");
    l.pushInt(1);
    l.setField("CURRENT_SESSION");
    l.pushInt(2);
    l.setField("SUbPROCESS_WINDOW");
    l.pushInt(3);
    l.setField("SUbPROCESS_INPLACE");

    //FindFlags
    l.pushInt(0x00000002);
    l.setField("SCFIND_WHOLEWORD");
    l.pushInt(0x00000004);
    l.setField("SCFIND_MATCHCASE");
    l.pushInt(0x00100000);
    l.setField("SCFIND_WORDSTART");
    l.pushInt(0x00200000);
    l.setField("SCFIND_REGEXP");
    l.setGlobal("NmmStyle");
  }


  /**
   * Returns the first language, in langExtensions order, whose set holds a suffix of name, or ""
   * when nothing matches or the map is empty. The test is a plain endsWith on the whole name, so
   * extension "py" matches "setup.py", and an empty-string extension would match every name. name
   * must be non-null, since endsWith is called on it.
   */
  public static String getLangForName(String name) {
    for (Map.Entry<String, Set<String>> e : langExtensions.entrySet()) {
      final Set<String> extSet = e.getValue();
      for (String ext : extSet) {
        if (name.endsWith(ext)) {
          return e.getKey();
        }
      }
    }
    return "";
  }
}
