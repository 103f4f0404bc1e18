package d9;

import app.editor.ui.EditorViewModel;
import app.vfs.FilePath;

import commons.text.Document;
import commons.text.ScintillaView;

/**
 * An editor tab being restored from its saved state: r to u are the selection and scroll
 * position, B sets the path shown for it, v applies the saved editor settings, l gives the
 * document.
 */
public final class d_2 {
    public final EditorViewModel owner;
    public final FilePath file;
    public int r;
    public int s;
    public int t;
    public int u;
    public String path;
    public ScintillaView editor;
    public Object[] settings;
    public Document document;

    public d_2(EditorViewModel owner, FilePath file) {
        this.owner = owner;
        this.file = file;
    }

    public void B(String path) {
        this.path = path;
    }

    public void v(ScintillaView editor, Object h, Object m, Object l, Object f, Object i, Object k) {
        this.editor = editor;
        this.settings = new Object[]{h, m, l, f, i, k};
    }

    public Document l() {
        return document;
    }
}
