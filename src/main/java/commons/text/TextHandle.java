/*
 * A small View that draws one handle drawable inside its own PopupWindow, placed over the
 * ScintillaView. updatePosition converts a text position into a pixel offset in the editor and
 * clamps it. It then shows, moves or dismisses the popup depending on whether that point lies in
 * the editor's visible content area. Touches on the handle go to the editor first. During a drag,
 * finger positions become points for the owning controller's moveHandle, whose result also drives
 * the editor's DragController. offsetX and offsetY link positioning, visibility checks and
 * dragging.
 */
package commons.text;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.PopupWindow;

import in.mfile.R;

import zendelor.Scintilla;

public class TextHandle extends View{
    public final ScintillaView editor;
    public final PopupWindow popup;
    public final Node2 controller;
    public final Drawable drawable;
    /**
     * offsetX and offsetY are the popup's top-left relative to the editor view. offsetX is already
     * shifted left by hotspotX.
     */
    public int offsetX, offsetY;
    /**
     * touchOffsetX and touchOffsetY are the raw finger position minus the handle offset at the
     * press. They are adjusted if the editor moves in the window during the drag.
     */
    public float touchOffsetX, touchOffsetY;
    public boolean dragging; public int lastScreenX, lastScreenY;
    /**
     * hotspotX is the x inside the drawable that sits on the text position. hotspotY is negative,
     * so drag points are taken 30% of the drawable height above the handle's top, which is the
     * line bottom.
     */
    public final float hotspotX, hotspotY;
    public TextHandle(ScintillaView editor, Node2 controller, int handleType) {
        super(editor.getContext());
        this.editor=editor;this.controller=controller;this.popup=new PopupWindow(editor.getContext(), null,  android.R.attr.textSelectHandleWindowStyle);
        // With clipping disabled the popup can extend past the screen edges; split touch lets it
        // share touches with other windows.
        popup.setSplitTouchEnabled(true);popup.setClippingEnabled(false);
        popup.setWindowLayoutType(WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        int handleMinSize=getContext().getResources().getDimensionPixelSize(R.dimen.text_handle_min_size);
        // Type 0 uses cursorDrawable with hotspot at 3/4 width, type 2 uses endDrawable at 1/4,
        // and any other type uses startDrawable centered. Drawables are loaded on first need and
        // cached on the editor. Example: a 48 px wide end drawable gets hotspotX 48/4 = 12.
        switch (handleType){case 0:
            if(editor.cursorDrawable == null) editor.cursorDrawable = getContext().getDrawable(editor.cursorDrawableRes);
            drawable = editor.cursorDrawable;
            hotspotX = (drawable.getIntrinsicWidth() * 3) / 4;break;
        case 2:
            if(editor.endDrawable == null) editor.endDrawable = getContext().getDrawable(editor.endDrawableRes);
            drawable = editor.endDrawable;
            hotspotX = drawable.getIntrinsicWidth() / 4;break;
        default:
            if(editor.startDrawable == null) editor.startDrawable = getContext().getDrawable(editor.startDrawableRes);
            drawable = editor.startDrawable;
            hotspotX = drawable.getIntrinsicWidth() / 2;break;}
        hotspotY= -drawable.getIntrinsicHeight()*0.3f;invalidate();}
    public void dismiss(){dragging =false;popup.dismiss();}
    public final boolean isPositionVisible(){
        // A dragged handle always counts as visible, so it is not dismissed from under the finger.
        if(dragging) return true;final int left,top,right,bottom;
        final ScintillaView editorView =this.editor;final Rect clip=editorView.visibleRect;final int length=editorView.getWidth();final int length1=editorView.getHeight();
        // The clip starts as the editor's content box in view coordinates, with its left edge
        // pushed past the margins when a layout exists. getChildVisibleRect then limits it to what
        // the ancestors show, and false means nothing is visible.
        left=editorView.getCompoundPaddingLeft() + (editorView.layout != null ? NativeUtils.totalMarginsWidth0(editor.layout.layoutPtr) : 0);
        top=editor.getExtendedPaddingTop();right=length - editor.getCompoundPaddingRight();bottom=length1 - editor.getExtendedPaddingBottom();   clip.left=left;clip.top=top;clip.right=right;clip.bottom=bottom;
        final ViewParent parent=editorView.getParent();
        if(parent==null||!parent.getChildVisibleRect(editorView, clip, null)) {
            return false;
        };final int[] location=editor.windowLocation;editorView.getLocationInWindow(location);
        // The point tested is the text position itself: window location plus offset plus hotspotX,
        // at the line bottom.
        final int finalLocationX=location[0]+offsetX+(int)hotspotX;
        final int finalLocationY=location[1]+offsetY+(int)0;
        return finalLocationX>=clip.left&&finalLocationX<=clip.right&&finalLocationY>=clip.top&&finalLocationY<=clip.bottom;}
    public boolean updatePosition(int position,boolean parentPositionChanged){
        if(editor.layout==null) {
            return false;
        };final int lineBottom, offsetX_1, offsetY_1;
        // The handle's top sits at the position's line bottom, and its left is shifted by hotspotX
        // so the hotspot lands on the position's x.
        lineBottom=NativeUtils.getPositionBottom0(editor.layout.layoutPtr, position);
        final Rect rectTemp = ScintillaView.tempRect;
        rectTemp.left = (int) (Scintilla.getMarkerBits(position, editor.layout.layoutPtr)-hotspotX);
        rectTemp.top = lineBottom;
        editor.clampRect(rectTemp);
        offsetX_1 = rectTemp.left; offsetY_1 = rectTemp.top;
        final ScintillaView editorView =this.editor;final PopupWindow popupWindow =this.popup;
        // The change is measured before visibility is decided, so callers invalidate their action
        // mode even when the handle ends up hidden.
        final boolean positionChanged=offsetX!= offsetX_1|| this.offsetY != offsetY_1;
        offsetX = offsetX_1; this.offsetY = offsetY_1;
        if(isPositionVisible()){
            final int[] location0;
            // A showing popup is moved in place, and any exception from update is ignored. A
            // hidden one goes through show, which checks visibility again.
            if(popupWindow.isShowing()){
                location0 = editorView.windowLocation;editorView.getLocationInWindow(location0);
                try {
                    popupWindow.update(location0[0] + offsetX, location0[1] + offsetY, getWidth(), getHeight());
                } catch (Exception e) { }}
                else{location0=null;
            show();}
            final int[] location;
            // While dragging, if the editor moved in its window, touchOffset shifts by the same
            // amount so a still finger maps to the same text. Example: the editor moves down 30
            // px, so touchOffsetY grows by 30.
            if(dragging){
                if(location0==null){location = editorView.windowLocation;editorView.getLocationInWindow(location);} else{location=location0;}
                if (location[0] != lastScreenX || location[1] != lastScreenY){
                    touchOffsetX += (location[0] - lastScreenX);
                    touchOffsetY += (location[1] - lastScreenY);
                    lastScreenX = location[0];
                    lastScreenY = location[1];}}}
        else{
            if(popupWindow.isShowing()){dismiss();}}
        return positionChanged;}
    public void show() {
        if(!isPositionVisible()) {
            dismiss();
            return;
        };final PopupWindow popupWindow=this.popup;popupWindow.setContentView(this);
        final ScintillaView editorView=this.editor;final int[] location=editorView.windowLocation;editorView.getLocationInWindow(location);
        // The += writes into editor.windowLocation, a shared scratch array, which each use here
        // refreshes with getLocationInWindow first.
        final int offsetX_1=location[0]+=offsetX;final int offsetY_1=location[1]+=offsetY;
        try { popupWindow.showAtLocation(editorView, Gravity.NO_GRAVITY, offsetX_1, offsetY_1);
        } catch (WindowManager.BadTokenException e) { Log.e("SciView","show: ",e); }}
    @Override
    public final void onDraw(Canvas canvas) {
        final Drawable drawable=this.drawable;final int intrinsicWidth=drawable.getIntrinsicWidth(),intrinsicHeight=drawable.getIntrinsicHeight(); drawable.setBounds(0,0,intrinsicWidth,intrinsicHeight);drawable.draw(canvas);}
    @Override
    public final void onMeasure(int widthSpec, int heightSpec) {
        final Drawable drawable=this.drawable;setMeasuredDimension(drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());}
    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // The editor sees every handle touch before the handle acts on it.
        ScintillaView editor=this.editor;editor.handleTouchEvent(me);
        final int actionMasked=me.getActionMasked();
        switch (actionMasked){
            case MotionEvent.ACTION_DOWN:
                final float rawX=me.getRawX(), rawY=me.getRawY();
                // Remembering where on the handle the finger pressed keeps the handle from jumping
                // to the finger when the drag starts.
                touchOffsetX = rawX - offsetX; touchOffsetY = rawY - offsetY;
                final ScintillaView editorView=editor;final int[] location=editorView.windowLocation;editorView.getLocationInWindow(location);
                lastScreenX=location[0];lastScreenY=location[1];
                dragging =true; editor.setCursorAlwaysShow(true);break;
            case MotionEvent.ACTION_MOVE:
                // Example: offsetX 100, hotspotX 12, pressed at raw x 300 gives touchOffsetX 200.
                // Moving to raw x 350 then gives 350 - 200 + 12 = 162, the new hotspot x in editor
                // coordinates.
                final float premovingX=me.getRawX()-touchOffsetX+hotspotX,premovingY=me.getRawY()-touchOffsetY+0+hotspotY;
                final int pos=Math.round(premovingX);final int posY=Math.round(premovingY);
                int newpos=controller.moveHandle(this,pos,posY);
                final DragController dragController=ScintillaView.getDragController(editor);
                // A negative result means the controller made no move, so the drag controller is
                // not driven.
                if(dragController!=null&&newpos>=0){
                    final int newposBottom=NativeUtils.getPositionBottom0(editor.layout.layoutPtr, newpos);
                    // The y given to dragTo is the new position's line bottom minus half of
                    // getMarginTypeAt(0), converted to view coordinates with top padding and
                    // scroll.
                    final int line=newposBottom-Scintilla.getMarginTypeAt(0, editor.layout.layoutPtr)/2+editor.getExtendedPaddingTop()-editor.getSciScrollY();
                    dragController.dragTo(editor,pos,line);}
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                final DragController dragController_1=ScintillaView.getDragController(editor);
                if(dragController_1 !=null){dragController_1.endDrag();}
                // Up and cancel both end any drag and turn off the editor's forced cursor display.
                dragging =false; editor.setCursorAlwaysShow(false);break;}
        return true;}}
