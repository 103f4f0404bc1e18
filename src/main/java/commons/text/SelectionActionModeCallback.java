/*
 * Wraps a TextActionModeCallback as an ActionMode.Callback2. Menu creation, preparation, clicks
 * and destruction are forwarded to it, but this class supplies its own content rectangle.
 * onGetContentRect frames the caret or the selection in the editor's view coordinates. It extends
 * the frame downward by a value read from the layout plus the wrapped callback's handle height, so
 * the toolbar is placed clear of the handles.
 */
package commons.text;

import android.graphics.Rect;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import zendelor.Scintilla;

public final class SelectionActionModeCallback extends ActionMode.Callback2 {
    public final int minHeight;
    public final ScintillaView editor;
    public final TextActionModeCallback callback;
    public SelectionActionModeCallback(ScintillaView editor,TextActionModeCallback callback){
        this.editor=editor;
        this.callback=callback;
        // The height is copied once at construction, so later drawable changes do not affect the
        // rectangle.
        this.minHeight=callback.handleHeight; }
    @Override
    public final boolean onActionItemClicked(ActionMode mode,MenuItem item){
        return callback.onActionItemClicked(mode,item); }
    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returns true whatever the wrapped callback does, so the mode is always created.
        callback.onCreateActionMode(mode,menu); return true; }
    @Override
    public final void onDestroyActionMode(ActionMode mode){callback. onDestroyActionMode(mode);}
    @Override
    public final void onGetContentRect(ActionMode mode, View view, Rect rect) {
        // Only this editor with a layout is measured here. Any other view, or a missing layout,
        // falls back to the default rectangle.
        if(view.equals(editor)&&editor.getLayout() != null) {
            int line1_offset; int line2_offset; int x;
            final TextLayout layout=editor.getLayout();
            final int bottom=Scintilla.getMarginTypeAt(0, layout.layoutPtr);
            final ScintillaView editorView=editor;
            // left and top turn layout coordinates into view coordinates by adding padding and
            // subtracting scroll.
            final int left=editorView.getCompoundPaddingLeft()-editorView.getSciScrollX();
            final int top=editorView.getExtendedPaddingTop()-editorView.getSciScrollY();
            int adjoffset =SelectionUtils.getSelectionStart(editor.spannableText);
            int offset =SelectionUtils.getSelectionEnd(editor.spannableText);
            // An empty selection yields a zero-width rectangle at the caret's x, from its line top
            // down past the handle.
            if(adjoffset == offset) {
                x = Scintilla.getMarkerBits(adjoffset, layout.layoutPtr);
                line1_offset =Scintilla.getMarkerMaskAt(adjoffset, layout.layoutPtr);
                line2_offset =x;
                rect.set(x+left,line1_offset+top,line2_offset+left,line1_offset+bottom+minHeight +top);
                return; }
            // The ends are ordered first. The x values are swapped separately, because on a
            // multi-line selection the end can lie left of the start.
            if(adjoffset >offset) { int t=adjoffset;adjoffset =offset;offset=t; }
            x=Scintilla.getMarkerBits(adjoffset, layout.layoutPtr);
            line1_offset =Scintilla.getMarkerMaskAt(adjoffset, layout.layoutPtr);
            int x2=Scintilla.getMarkerBits(offset, layout.layoutPtr);
            line2_offset =Scintilla.getMarkerMaskAt(offset, layout.layoutPtr);
            if(x>x2){ int t=x;x=x2;x2=t; }
            rect.set(x+left,line1_offset+top,x2+left,line2_offset+bottom+minHeight +top); }
        else{super. onGetContentRect(mode, view, rect);} }
    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu){
        callback.onPrepareActionMode(mode,menu);return true; }}
