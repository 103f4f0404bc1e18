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
