-- The languages the editor styles, each with the file name endings that select it
-- (NmmStyle.getLangForName checks them in this order). lang is the lexer's name.
return {
  { lang = "java", extensions = { ".java" } },
  { lang = "cpp", extensions = { ".c", ".h", ".cpp", ".cc", ".cxx", ".hpp", ".hh" } },
  { lang = "javascript", extensions = { ".js", ".mjs", ".ts" } },
  { lang = "lua", extensions = { ".lua" } },
  { lang = "python", extensions = { ".py" } },
  { lang = "bash", extensions = { ".sh", ".bash" } },
}
