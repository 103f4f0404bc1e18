/*
 * Manages a two-handle range selection on a ScintillaView. refresh dismisses any showing caret
 * handle, marks the controller active, and positions and shows a start and an end TextHandle. It
 * then starts a floating action mode and stores it on the editor. While active, updatePositions
 * runs on every draw: it moves the handles to the selection's min and max, and tears everything
 * down when either is negative. moveHandle rewrites the selection as a handle is dragged, stopping
 * the dragged end short of the other end.
 */
package commons.text;

import android.util.Log;
import android.view.ActionMode;
import android.view.WindowManager;

import zendelor.Scintilla;

public final class SelectionController implements Node2 {
    public final ScintillaView editor;
    public final TextHandle startHandle;
    public final TextHandle endHandle;
    public int startPos;
    public boolean active; public int endPos;
    public long lastUpdateTime;
    public SelectionController(ScintillaView editor){
        this.editor=editor;
        this.lastUpdateTime=0L;
        // Type 0 gives the start handle the editor's cursorDrawable and type 2 gives the end
        // handle the endDrawable, as chosen in TextHandle's constructor.
        this.startHandle=new TextHandle(editor, this,0);
        this.endHandle=new TextHandle(editor, this,2);
        this.startPos=-1;this.endPos=-1; }
    @Override
    public final void refresh(){ final ScintillaView editor=this.editor;final CursorController cursorController=editor.cursorController;
        if(cursorController!=null&&cursorController.isActive()) { cursorController.cursorHandle.dismiss();}
        // active must be set before updatePositions, which does nothing otherwise. Type 0 makes
        // the callback primary, so it offers process-text items and sizes itself from the cursor
        // and end drawables.
        active=true; updatePositions(); startHandle.show(); endHandle.show();final TextActionModeCallback callback=new TextActionModeCallback(editor,0);
        try {
            // Type 1 asks for a floating action mode. A BadTokenException is only logged, and
            // editor.actionMode then keeps its old value.
            editor.actionMode=editor.startActionMode(new SelectionActionModeCallback(editor,callback),1);
        } catch (WindowManager.BadTokenException e) { Log.e("SciView","show: ",e); } }
    public final void hide(){
        startHandle.dismiss(); endHandle.dismiss();
        this.active=false;
        editor.finishActionMode(); }
    public final void updatePositions(){
        if(active){
            final int startPos=SelectionUtils.getSelectionMin(editor.spannableText), endPos=SelectionUtils.getSelectionMax(editor.spannableText);
            // Both ends must exist. Otherwise the handles and the action mode are torn down and a
            // warning is logged.
            if(startPos >= 0 && endPos >= 0){
                final boolean startMoved=startHandle.updatePosition(startPos,true);
                final boolean endMoved=endHandle.updatePosition(endPos,true);
                if(startMoved||endMoved){
                    final ActionMode actionMode; if((actionMode=editor.actionMode)!=null){try{actionMode.invalidate();}catch(WindowManager.BadTokenException e){e.printStackTrace();}} }
                    return; }
            Log.w("SciView", "Update selection controller position called with no cursor");
            hide(); }}
    @Override public final boolean isActive(){return active;}
    @Override public final boolean isDragging(){return startHandle.dragging||endHandle.dragging;}
    @Override public final int moveHandle(TextHandle handle,int x,int y){
        // Returning -1 means no move: nothing is changed while gestures are pending or while there
        // is no text.
        if(editor.gestureState.pendingCount>0) return -1;
        if(editor.spannableText==null) return -1;
        boolean reversed;int newposition;
        int startPos=SelectionUtils.getSelectionMin(editor.spannableText),endPos=SelectionUtils.getSelectionMax(editor.spannableText);
        if(handle==startHandle){
            newposition=editor.positionFromPoint(x,y,startPos);
            if(startPos==newposition) return startPos;
            // getMarkerMaskAt serves as the vertical coordinate in onGetContentRect. So a start
            // dragged past the end is recomputed with findColumn from the finger's x at endPos's
            // vertical coordinate.
            if(newposition>endPos){final TextLayout layout=editor.getLayout();if(layout==null)return -1;int wrapBit=Scintilla.getMarkerMaskAt(endPos,layout.layoutPtr);
                newposition=Scintilla.findColumn(layout.layoutPtr,(int)editor.toNativeX(x),wrapBit);}
            // A start at or beyond the end is replaced by positionBefore0 of endPos, so the start
            // cannot pass the end.
            startPos=newposition>=endPos?NativeUtils. positionBefore0(editor.spannableText.nativeHandle,endPos):newposition;
            // The dragged start handle becomes the caret, so anchor and caret are swapped below
            reversed=true; }
        else{
            newposition=editor.positionFromPoint(x,y,endPos);
            if(endPos==newposition){return endPos;}
            if(newposition<startPos) {final TextLayout layout;if((layout = editor.getLayout())==null)return -1;int wrapBit=Scintilla.getMarkerMaskAt(startPos,layout.layoutPtr);
                newposition =Scintilla.findColumn(layout.layoutPtr,(int)editor.toNativeX(x),wrapBit);}
            // Mirroring the start case, an end at or before the start is replaced by
            // positionAfter0 of startPos.
            endPos=newposition<=startPos?NativeUtils. positionAfter0(editor.spannableText.nativeHandle,startPos):newposition;
            reversed=false; }
        // Example: anchor 10, caret 20, start handle dragged to 5. startPos 5 and endPos 20 swap,
        // so setSelection gets (20, 5) and 5 is returned as the dragged handle's new position.
        if(reversed) { int piv=endPos;endPos=startPos;startPos=piv; };
        SelectionUtils.setSelection(editor.spannableText,startPos,endPos); return endPos;}
    @Override
    public final void onDraw(){if(active) updatePositions();}
    @Override
    public final void onTouchModeChanged(boolean isInTouchModeNow){if(!isInTouchModeNow) hide();}}
