/*
 * Extends TextHandle with caret behaviour: an auto-hide timer posted on
 * ScintillaView.callbackHandler and a two-slot ring of recent caret offsets and their times.
 * ACTION_DOWN resets the ring with the current caret, and updatePosition adds an entry whenever
 * the offset changes. On ACTION_UP the ring decides whether the handle goes back to an older
 * offset. A lift with no position change that stays within the touch slop toggles the editor's
 * action mode. Dismissing the handle also cancels the timer and finishes the action mode.
 */
package commons.text;

import android.os.Handler;
import android.os.SystemClock;
import android.view.ActionMode;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public final class CursorHandle extends TextHandle {
    public static final int FLAG_NONE = 0;
    public final ScintillaView editor3;
    /**
     * eventTimes and eventOffsets form a two-entry ring indexed by eventIndex. eventCount counts
     * entries since the last ACTION_DOWN and can grow past 2.
     */
    public final long[] eventTimes;
    public final int[] eventOffsets;
    public float downX, downY;
    public int lastOffset; public final int touchSlop; public int eventIndex,eventCount;
    public CursorHandle(ScintillaView editor2, CursorController controller){
        super(editor2, controller,1);
        this.editor3=editor2;
        this.eventTimes=new long[2];
        this.eventOffsets=new int[2];
        // touchSlop is in pixels, and a lift within this distance of the down point counts as a
        // tap.
        this.eventIndex=0;this.eventCount=0;this.touchSlop=ViewConfiguration.get(getContext()).getScaledTouchSlop(); }
    @Override
    public final void dismiss(){
        super.dismiss();
        cancelHide();
        editor3.finishActionMode(); }
    @Override
    public final boolean updatePosition(int newpos, boolean parentPositionChanged){
        final boolean positionChanged=super.updatePosition(newpos, parentPositionChanged);
        // Only a new offset is recorded, so redrawing at the same spot leaves the ring and its
        // times unchanged.
        if(lastOffset!=newpos){
            // This advances the ring to the other slot: with eventIndex 1 the next slot is (1+1)%2
            // = 0, which overwrites the older entry.
            int i=(eventIndex+1)%2;
            eventIndex=i;
            eventOffsets[i]=newpos;
            eventTimes[i]=SystemClock.uptimeMillis();
            eventCount++;
            lastOffset=newpos; }
        return positionChanged; }
    @Override
    public final void show() {
        super.show();
        scheduleHide(); }
    public final void scheduleHide() {
        cancelHide();
        // No timer is posted while an action mode is open. The message (what 1, this handle as
        // obj) fires 4000 ms later, and cancelHide removes it by the same what and object.
        if(editor3.actionMode==null){
            Handler handler=ScintillaView.callbackHandler;
            handler.sendMessageDelayed(handler.obtainMessage(1,this),4000L); } }
    public final void cancelHide() {
        ScintillaView.callbackHandler.removeMessages(1,this); }
    @Override
    public final boolean onTouchEvent(MotionEvent me) {
        super.onTouchEvent(me);
        switch(me.getActionMasked()) {
            case MotionEvent.ACTION_UP: {
                me.isFromSource(InputDevice.SOURCE_TOUCHSCREEN);
                final long[] times=eventTimes;long uptime=SystemClock.uptimeMillis();
                int i=eventIndex;
                // At most two ring entries hold data, even when eventCount is larger.
                int size=Math.min(eventCount,2);
                int j,k;
                // Count the recent position changes that happened in a quick burst
                for(j=0,k=i;j<size;j++,k=((i-j)+2)%2){
                    // The loop walks from newest to oldest and breaks at the first entry at least
                    // 150 ms old, leaving k on it. For example, with the newest entry 40 ms old
                    // and the older one 500 ms old, it ends with j=1 and k on the older slot.
                    if(uptime-times[k]>=150L) break;}
                // A quick last move that followed an entry resting more than 350 ms puts the
                // handle back at that older offset. In the example, 500 > 350, so the handle
                // returns to the older offset, with parentPositionChanged false.
                if(j>0&&j<size){
                    if ((uptime - times[k]) > 350L) {
                        updatePosition(eventOffsets[k],false); } }
                // More than one entry means the caret moved during this touch, so only the
                // toolbar's content rect is refreshed and the mode is not toggled.
                if(eventCount>1){
                    ActionMode actionMode=editor3.actionMode;
                    if(actionMode!=null){
                        actionMode.invalidateContentRect(); } }
                else{
                    float f=downX-me.getRawX(),f2=downY-me.getRawY();
                    int slop=this.touchSlop;
                    // Squared distances avoid a square root. With a slop of 8, a lift 5 px right
                    // and 5 px down gives 50 < 64 and counts as a tap.
                    if(f*f+f2*f2<(float)(slop*slop)){
                        ScintillaView editor=editor3;
                        if(editor.actionMode!=null){
                            editor.finishActionMode(); }
                        else{
                            editor.showActionMode(); } } }
                scheduleHide();
            }break;
            case MotionEvent.ACTION_DOWN:
                downX=me.getRawX();downY=me.getRawY();
                // A new press restarts the history with the current caret as its only entry.
                int j=SelectionUtils.getSelectionStart(editor3.spannableText); eventCount = 0;
                int i=(eventIndex+1)%2; this.eventIndex=i;this.eventOffsets[i]=j; this.eventTimes[i]=SystemClock.uptimeMillis(); eventCount++;
                break;
            case MotionEvent.ACTION_CANCEL:
                scheduleHide();
                break;
            default:
                break; }
        return true; } }
