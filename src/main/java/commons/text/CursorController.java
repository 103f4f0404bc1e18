/*
 * Drives the single caret handle of a ScintillaView. refresh and onDraw read the selection start
 * from the editor's spannable text and move the CursorHandle to it. When the handle's pixel offset
 * changes, they invalidate any open action mode. moveHandle is called by the handle while it is
 * dragged: it turns a point into a text position and collapses the selection onto it. isActive
 * reports whether the handle's popup is showing, so onDraw does nothing once that popup has been
 * dismissed.
 */
package commons.text;

import android.view.ActionMode;
import android.view.WindowManager;

public final class CursorController implements Node2 {
    public final ScintillaView editor;
    public final CursorHandle cursorHandle;
    public CursorController(ScintillaView editor){
        this.editor=editor;
        this.cursorHandle=new CursorHandle(editor,this); }

    @Override
    public final void refresh(){
        int offset = SelectionUtils.getSelectionStart(editor.spannableText);
        // A negative start means there is no caret, so the handle is hidden instead of being
        // positioned.
        if(offset < 0){
            cursorHandle.dismiss();
        }else{
            // updatePosition returns true only when the handle's pixel offset changed, and only
            // then is the action mode invalidated so its toolbar can be laid out again.
            if(cursorHandle.updatePosition(offset,true)){
                ActionMode actionMode = editor.actionMode;
                if(actionMode != null){try{
                    actionMode.invalidate(); }
                    catch(WindowManager.BadTokenException e){
                        e.printStackTrace(); } } }
            // Show dismisses again when the spot is out of view.
            cursorHandle.show(); } }

    @Override public final boolean isActive(){ return cursorHandle.popup.isShowing(); }
    @Override public final boolean isDragging(){ return cursorHandle.dragging; }

    @Override
    public final int moveHandle(TextHandle handle,int x,int y){
        // Returning -1 tells the handle that no move happened, and the selection is left untouched
        // while the editor has pending gestures.
        ScintillaView editor=this.editor;if(editor.gestureState.pendingCount>0) return -1;
        int prevposition=SelectionUtils.getSelectionStart(editor.spannableText);
        int newposition=editor.positionFromPoint(x,y,prevposition);
        // Passing the same value for both ends collapses any range to a caret.
        SelectionUtils.setSelection(editor.spannableText,newposition,newposition);
        CursorHandle cursorHandle=this.cursorHandle;
        int mode=CursorHandle.FLAG_NONE;
        // Each drag step restarts the auto-hide timer, so the handle is not hidden in the middle
        // of a drag.
        cursorHandle.scheduleHide();
        return newposition; }

    @Override
    public final void onDraw(){
        if(!isActive()) return; int newpos;final ScintillaView editor=this.editor;
        newpos=SelectionUtils.getSelectionStart(editor.spannableText);
        if(newpos<0){cursorHandle.dismiss();return;}
        if(cursorHandle.updatePosition(newpos,true)){
            final ActionMode actionMode;
            if((actionMode=editor.actionMode)!=null){try{actionMode.invalidate();}catch(WindowManager.BadTokenException e){e.printStackTrace();}}} }

    @Override public final void onTouchModeChanged(boolean isInTouchModeNow){
        // Leaving touch mode removes the caret handle.
        if(!isInTouchModeNow) cursorHandle.dismiss(); }}
