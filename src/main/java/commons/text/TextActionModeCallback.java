/*
 * Builds and handles the text action menu for a ScintillaView. onCreateActionMode adds cut, copy
 * and paste according to the editor's checks, and adds or removes select-all. It then lets the
 * editor's selectCallback or cursorCallback add items, and for the primary type lists installed
 * PROCESS_TEXT activities. onActionItemClicked first sends PROCESS_TEXT items to their activity
 * with the selected text. Otherwise it offers the item to the same editor callback, and finally
 * falls back to the editor's performMenuAction. SelectionActionModeCallback reads handleHeight to
 * pad its content rectangle.
 */
package commons.text;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import aterm.terminal.MultiRoleHolder;

import in.mfile.R;

import java.util.ArrayList;

import zendelor.Scintilla;

public final class TextActionModeCallback implements ActionMode.Callback {
    public final ScintillaView editor;
    public final boolean isPrimary;
    public final int handleHeight;
    public MultiRoleHolder processTextHelper;
    public TextActionModeCallback(ScintillaView editor,int type) {
        // Type 0 is primary; any other value gives the secondary form, which is sized by the start
        // drawable and uses cursorCallback.
        this.editor=editor; this.isPrimary=(type==0);
        if(isPrimary) {
            final int cursorMinHeight=editor.cursorDrawable.getMinimumHeight();
            final int endMinHeight=editor.endDrawable.getMinimumHeight();
            // The primary form takes the taller of the cursor and end drawables, the ones
            // SelectionController's two handles draw.
            this.handleHeight=Math.max(cursorMinHeight,endMinHeight);
        } else {
            this.handleHeight=editor.startDrawable.getMinimumHeight(); } }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {editor.actionMode=null;}
    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.setTitle(null);
        mode.setSubtitle(null);
        mode.setTitleOptionalHint(true);
        final ScintillaView editor=this.editor;
        if(editor.canCut()) {
            menu.add(Menu.NONE,android.R.id.cut,4,R.string.cut).setAlphabeticShortcut('x').setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        // Copy also requires the text to exist and Scintilla.getAnchor on its native handle to be
        // above zero.
        if(editor.spannableText!=null&&Scintilla.getAnchor(editor.spannableText.nativeHandle)>0&&editor.canCopy()) {
            menu.add(Menu.NONE,android.R.id.copy,5,R.string.copy).setAlphabeticShortcut('c').setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        if(editor.canPaste()) {
            menu.add(Menu.NONE,android.R.id.paste,6,R.string.paste).setAlphabeticShortcut('v').setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }if(menu.findItem(android.R.id.selectAll)==null){
            menu.add(Menu.NONE,android.R.id.selectAll,8, R.string.select_all).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);;
        }else{
            menu.removeItem(android.R.id.selectAll);
        }
        // Primary menus consult selectCallback and others cursorCallback; a null callback adds
        // nothing.
        final ActionModeCallback selectCallback=isPrimary ? editor.selectCallback : editor.cursorCallback;
        if(selectCallback!=null){
            selectCallback.onCreateMenu(editor, menu);
        };
        if(isPrimary){
            if(this.processTextHelper==null){
                this.processTextHelper = new MultiRoleHolder(this.editor);
            }
            // Offer the installed text processing activities for small selections
            final MultiRoleHolder helper=this.processTextHelper;
            // The holder's fields are used through casts: first as the editor, second as a
            // Context, third as a PackageManager and fourth as a package-name String.
            final PackageManager packageManager=(PackageManager)helper.third;
            final NativeSpannableText spannableText=((ScintillaView)helper.first).getText();
            final int min=SelectionUtils.getSelectionMin(spannableText);
            final int max=SelectionUtils.getSelectionMax(spannableText);
            // Selections spanning more than 204800 positions get no process-text items.
            // onActionItemClicked caps the text it sends at the same length.
            if(max-min<=204800){
                final ArrayList<ResolveInfo> primaryMenuIntentActivities = new ArrayList<>();
                if(packageManager!=null){
                    for(ResolveInfo resolveInfo:packageManager.queryIntentActivities(new Intent().setAction("android.intent.action.PROCESS_TEXT").setType("text/plain"),0)){
                        // Activities from the holder's own package are kept without checks. Others
                        // must be exported, and if they declare a permission, checkSelfPermission
                        // must report it as granted.
                        if(!((String)helper.fourth).equals(resolveInfo.activityInfo.packageName)){
                            final ActivityInfo activityInfo=resolveInfo.activityInfo;
                            if(!activityInfo.exported){
                                continue;
                            }
                            final String permission=activityInfo.permission;
                            if((permission)!=null&&(((Context)helper.second).checkSelfPermission(permission))!=PackageManager.PERMISSION_GRANTED){
                                continue;
                            };
                        };
                        primaryMenuIntentActivities.add(resolveInfo);
                    }
                };int size = primaryMenuIntentActivities.size();
                for(int i=0;i<size;i++){
                    ResolveInfo resolveInfo=primaryMenuIntentActivities.get(i);
                    // Order i+1000 places these items after the fixed ones (orders 4 to 8) and
                    // keeps the query order.
                    MenuItem item=menu.add(Menu.NONE,Menu.NONE,i+1000,resolveInfo.loadLabel(packageManager));
                    // An explicit class name sends the click to exactly that activity; the text
                    // itself is attached only when the item is clicked.
                    item.setIntent(new Intent().setAction("android.intent.action.PROCESS_TEXT")
                            .setType("text/plain").putExtra("android.intent.extra.PROCESS_TEXT_READONLY", true)
                            .setClassName(resolveInfo.activityInfo.packageName,resolveInfo.activityInfo.name))
                            .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                }
            }
        };return true; }
    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu){
        return true; }
    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if(isPrimary){
            final MultiRoleHolder helper=this.processTextHelper;
            if(helper!=null){
                final Intent intent_1=item.getIntent();
                // Only items built above carry a PROCESS_TEXT intent. The selection is read at
                // click time, so it reflects any change made since the menu was built.
                if(intent_1!=null&&"android.intent.action.PROCESS_TEXT".equals(intent_1.getAction())){
                    final NativeSpannableText textWidget=((ScintillaView)helper.first).getText();
                    final int min=SelectionUtils.getSelectionMin(textWidget);
                    final int max=SelectionUtils.getSelectionMax(textWidget);
                    // Example: min 100 and max 300000 give a span of 299900 > 204800, so the text
                    // ends at 204900.
                    final String text=textWidget.subSequence(min,max-min>204800?min+204800:max).toString();
                    intent_1.putExtra("android.intent.extra.PROCESS_TEXT",text);
                    intent_1.putExtra("android.intent.extra.PROCESS_TEXT_READONLY",true);
                    ((Context)helper.second).startActivity(intent_1);
                    return true;
                }
            }
        }
        final ScintillaView editor=this.editor; final ActionModeCallback selectCallback=isPrimary?editor.selectCallback:editor.cursorCallback;
        if(selectCallback!=null&&selectCallback.onMenuItemClicked(editor,mode,item)){
            return true;
        }
        // performMenuAction's result is both the click result and the condition for the copy
        // toast.
        int actionId=item.getItemId();
        boolean isLoggingNeeded=editor.performMenuAction(actionId);
        if(actionId==android.R.id.copy&&isLoggingNeeded){
            Toast.makeText(editor.getContext(),R.string.copied,Toast.LENGTH_SHORT).show();
        };
        return isLoggingNeeded; }
}
