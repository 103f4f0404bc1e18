-- Editor limits read by EditorSettings (sizes in bytes); the values are the built-in defaults.
editor = {
  settings = {
    limits = {
      maxFileSize = 80 * 1024 * 1024,
      maxSaveToSessionSize = 150 * 1024 * 1024,
      maxStyleSize = 16 * 1024 * 1024,
    },
    useEditorConfig = true,
    wrap = {
      maxsize = 6 * 1024 * 1024,
      toast = true,
    },
  },
}

-- Colours of the editor's colour schemes (ARGB).
local schemes = {
  Light = {
    default = 0xff000000, background = 0xffffffff, comment = 0xff008000, number = 0xff098658,
    keyword = 0xff0000ff, string = 0xffa31515, preprocessor = 0xff795e26, operator = 0xff000000,
    lineNumber = 0xff237893, lineNumberBack = 0xfff0f0f0,
  },
  Dark = {
    default = 0xffd4d4d4, background = 0xff1e1e1e, comment = 0xff6a9955, number = 0xffb5cea8,
    keyword = 0xff569cd6, string = 0xffce9178, preprocessor = 0xffc586c0, operator = 0xffd4d4d4,
    lineNumber = 0xff858585, lineNumberBack = 0xff252526,
  },
}

-- The style numbers of each lexer's kinds of text.
local cpp = { comment = { 1, 2, 3, 15 }, number = { 4 }, keyword = { 5, 16 }, string = { 6, 7, 12, 13 },
              preprocessor = { 9 }, operator = { 10 } }
local styles = {
  java = cpp, cpp = cpp, javascript = cpp,
  lua = { comment = { 1, 2, 3 }, number = { 4 }, keyword = { 5 }, string = { 6, 7, 8 }, preprocessor = { 9 },
          operator = { 10 } },
  python = { comment = { 1, 12 }, number = { 2 }, keyword = { 5 }, string = { 3, 4, 6, 7 }, operator = { 10 } },
  bash = { comment = { 2 }, number = { 3 }, keyword = { 4 }, string = { 5, 6 }, operator = { 7 } },
}

-- Styles the editor for a language (nmmStyle is the editor's style API): its lexer, then the
-- base font of the settings and the colours of the chosen colour scheme, then the wrap style and
-- line numbers of the settings (the tab width and a file's .editorconfig are applied after this).
function editor.config(lang)
  nmmStyle.setLexerLanguage(lang)
  local scheme = schemes[nmmStyle.getColorScheme()] or schemes.Light
  local base = {}
  nmmStyle.updateBaseFont(base)
  nmmStyle.setOneStyle(NmmStyle.STYLE_DEFAULT, { fore = scheme.default, back = scheme.background, font = base.font })
  nmmStyle.styleClearAll()
  nmmStyle.setOneStyle(NmmStyle.STYLE_LINENUMBER, { fore = scheme.lineNumber, back = scheme.lineNumberBack })
  for kind, numbers in pairs(styles[lang] or {}) do
    for _, n in ipairs(numbers) do
      nmmStyle.setOneStyle(n, { fore = scheme[kind] })
    end
  end
  local settings = { wrap = {}, whitespace = {}, caret = {}, tab = {}, indent = {}, fold = {}, autoCompletion = {} }
  nmmStyle.updateEditorSettings(settings)
  nmmStyle.setWrapMode(settings.wrap.style)
  nmmStyle.setShowLineNumber(settings.lineNumber)
end
