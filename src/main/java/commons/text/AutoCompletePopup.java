/*
 * Shows code-completion choices in a PopupWindow holding a vertical RecyclerView under a
 * Scintilla-backed editor, styled from the editor's native state. The constructor inflates the
 * layout, reads the list's bottom margin, calls applyStyle and then sizes the popup from the line
 * height that applyStyle reads. While the popup is showing, handleKey takes over the up, down,
 * Enter, D-pad-center and Tab keys. The arrow keys move selectedIndex with wraparound, and
 * changeSelection rebinds only the two affected rows. Enter, center and Tab replace the range
 * replaceStart..replaceEnd with the selected SpannedItem's text and then dismiss the popup.
 * applyStyle leaves adapter null, so a caller must assign adapter (with its `first` list),
 * replaceStart, replaceEnd and selectedIndex before keys reach handleKey.
 */
package commons.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.ArrayMap;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.RecyclerAdapter;
import app.adapter.CodeTextWatcher;
import in.mfile.R;
import app.spanned.SpannedItem;

import java.util.List;

import zendelor.Scintilla;

public final class AutoCompletePopup {
    
    /**
     * The popup is not focusable and needs no input method, so the editor keeps focus and the
     * keyboard and must pass its key events to handleKey.
     */
    public final PopupWindow popupWindow;
    public final RecyclerView itemList;
    /**
     * Supplies the style values in applyStyle and the native pointer that the Tab branch reads.
     */
    public final SciEdit editor;
    /**
     * Two dips converted to pixels; for example, at density 3 this is 6.
     */
    public final int elevation;
    /**
     * The list's layout bottom margin, or 1dp when its params carry no margins; applyStyle also
     * uses it as the stroke width of the popup background.
     */
    public final int bottomMargin;
    
    // 选中的项
    public int selectedIndex;
    
    // 替换区域
    public int replaceStart, replaceEnd;
    
    
    // --- 和样式有关的属性 ---
    public int textColor, backgroundColor, highlightColor, lineHeight;
    /**
     * Looked up by name in the shared typefaces map; it is null when the name has no entry.
     */
    public Typeface typeface;
    /**
     * Highlight colour for the pressed, focused and activated states, and the background colour
     * otherwise.
     */
    public ColorStateList colorStateList;
    
    /**
     * Its `first` field is read as a List of SpannedItem indexed by selectedIndex; dismiss clears
     * it.
     */
    public RecyclerAdapter adapter;
    
    public final int[] location = new int[2];
    
    /**
     * popupWidth is 70% of the editor width at construction; the heights span two to six editor
     * lines.
     */
    public int popupWidth, minHeight, maxHeight;
    
    /**
     * Filled by applyStyle from the native editor.
     */
    public int textSize;
    
    public AutoCompletePopup(final SciEdit editor) {
        this.editor = editor;
        
        Context context = editor.getContext();
        
        elevation = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());
        
        popupWindow = new PopupWindow(context);
        // An animation style of 0 makes the popup appear and disappear without animation.
        popupWindow.setAnimationStyle(0);
        
        popupWindow.setTouchable(true);
        // No outside touches and no focus: taps go to the editor, and the popup never takes key
        // input itself.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        
        int elevation = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());
        popupWindow.setElevation(elevation);
        
        final var window = LayoutInflater.from(context).inflate(R.layout.atuo_completion_window, null);
        this.itemList = (RecyclerView) window.findViewById(R.id.item_list);
        
        itemList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // With no item animator, the change notifications in changeSelection redraw rows at once
        // instead of cross-fading.
        itemList.setAnimation(null);
        itemList.setItemAnimator(null);
        
        ViewGroup.LayoutParams params = itemList.getLayoutParams();
        // The bottom margin is stored once because the final field is needed by applyStyle, which
        // runs a few steps later.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            int margin = ((ViewGroup.MarginLayoutParams) params).bottomMargin;
            bottomMargin = margin;
        } else {
            bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
        }
        
        popupWindow.setContentView(window);
        
        // Must run after bottomMargin is assigned, because the stroke width uses it, and before
        // the heights, because it sets lineHeight.
        applyStyle(editor);
        popupWidth = (int) (editor.getWidth() * 0.7);
        
        // For example, a lineHeight of 40 gives a height range of 80 to 240 pixels.
        minHeight = lineHeight * 2;
        maxHeight = lineHeight * 6;
    }
    
    /**
     * 关闭popupWindow并清空Adapter的数据
     */
    public final void dismiss() {
        // The adapter's list is cleared only when a showing popup is closed; the null check covers
        // the null adapter left by applyStyle.
        final PopupWindow popup = this.popupWindow;
        if (popup.isShowing()) {
            popup.dismiss();
            if (adapter != null) {
                adapter.first = null;
            }
        }
    }
    
    /**
     * 处理键按下事件
     */
    public final boolean handleKey(final ScintillaView editor, final int keyCode, final KeyEvent event) {
        // 强行占领 up down Enter Tab 事件
        final var itemList = this.itemList;
        final var editor2 = this.editor;
        
        final var popup = this.popupWindow;
        
        // When the popup is hidden, the key is not consumed and goes on to the editor as usual.
        if (!popup.isShowing()) {
            return false;
        }
        
        // Both key-down and key-up return true for the handled keys, but they act only on
        // key-down, so the matching key-up also never reaches the editor.
        final int action = event.getAction();
        
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP: {
                if (action == KeyEvent.ACTION_DOWN) {
                    itemList.stopScroll();
                    // Moving up from index 0 in a list of 5 wraps to 4.
                    int last = selectedIndex;
                    selectedIndex--;
                    if (selectedIndex < 0) {
                        selectedIndex = adapter.getItemCount() - 1;
                    }
                    changeSelection(last, selectedIndex);
                }
                return true;
            }
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                if (action == KeyEvent.ACTION_DOWN) {
                    itemList.stopScroll();
                    int last = selectedIndex;
                    selectedIndex++;
                    // Moving down from index 4 in a list of 5 wraps to 0.
                    if (selectedIndex >= adapter.getItemCount()) {
                        selectedIndex = 0;
                    }
                    changeSelection(last, selectedIndex);
                }
                return true;
            }
            
            //替换选中项
            case KeyEvent.KEYCODE_ENTER:
            // Enter and D-pad center share the same branch and replace with the stored range
            // unchanged.
            case KeyEvent.KEYCODE_DPAD_CENTER: {
                if (action == KeyEvent.ACTION_DOWN) {
                    int start = replaceStart, end = replaceEnd;
                    
                    // This throws if adapter.first is not a list with an entry at selectedIndex.
                    var item = (SpannedItem) ((List) adapter.first).get(selectedIndex);
                    
                    // 替换文本
                    editor.getText().replaceRange(start, end, item.text, 0, item.text.length());
                    // Dismissing after the replacement hides the popup and clears the adapter's
                    // list.
                    dismiss();
                }
                return true;
            }
            
            case KeyEvent.KEYCODE_TAB: {
                if (action == KeyEvent.ACTION_DOWN) {
                    int start = replaceStart;
                    
                    int end = replaceEnd;
                    // With a native pointer of 0 the stored replaceEnd is used as is; otherwise
                    // the end comes from Scintilla.getStyleAtBool at that position.
                    if (editor2.scintillaPtr != 0) {
                        end = Scintilla.getStyleAtBool(editor2.scintillaPtr, end, true);
                    }
                    
                    SpannedItem item = (SpannedItem) ((List) adapter.first).get(selectedIndex);
                    
                    // 替换文本
                    editor2.getText().replaceRange(start, end, item.text, 0, item.text.length());
                    
                    // As in the Enter branch, the popup closes and its list is cleared once the
                    // text is replaced.
                    dismiss();
                }
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * 改变选中项
     */
    public final void changeSelection(final int last, final int current) {
        // With a one-item list, moving up wraps 0 to -1 and then back to 0, so nothing is rebound.
        if (last == current) {
            return;
        }
        
        final var adapter = this.adapter;
        final var list = this.itemList;
        // Each row is notified on its own, so only the previously and newly selected rows rebind.
        adapter.notifyItemRangeChanged(last, 1, null);
        
        adapter.notifyItemRangeChanged(current, 1, null);
        
        // Scrolls so that the new selection is visible after wrapping from one end of the list to
        // the other.
        list.scrollToPosition(current);
    }
    
    /**
     * 应用样式
     */
    public final void applyStyle(final ScintillaView editorView) {
        // Every value below comes from the native editor object of the given view.
        final var editor = editorView.getScintilla();
        
        this.textSize = Scintilla.getCaretLineColor(32, editor);
        this.highlightColor = Scintilla.getMarkerBackColor(32, editor);
        this.lineHeight = Scintilla.getMarginTypeAt(0, editor);
        
        final String name = Scintilla.getStyleBackColor(32, editor);
        // The typeface name comes from the native editor, and the map is shared through the
        // application context.
        this.typeface = (Typeface) ((ArrayMap) CodeTextWatcher.getInstance(editorView.getContext().getApplicationContext()).typefaces).get(name);
        
        textColor = Scintilla.getCaretForeColorAt(34, editor);
        backgroundColor = Scintilla.getCaretForeColorAt(32, editor);
        
        // 设置背景
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(backgroundColor);
        
        int strokeColor = Scintilla.getMarkerBackColor(33, editor);
        // The border uses the list's bottom margin as its width, and the colour from
        // Scintilla.getMarkerBackColor with 33.
        gd.setStroke(this.bottomMargin, strokeColor);
        popupWindow.setBackgroundDrawable(gd);
        
        com.bumptech.glide.d_2.g(itemList, strokeColor);
        
        // 颜色
        int[][] states = new int[4][];
        // ColorStateList picks the first state set that matches, so the empty set must come last
        // as the default.
        states[0] = new int[]{android.R.attr.state_pressed};
        states[1] = new int[]{android.R.attr.state_focused};
        states[2] = new int[]{android.R.attr.state_activated};
        states[3] = new int[]{};
        
        colorStateList = new ColorStateList(states, new int[]{
                highlightColor,
                highlightColor,
                highlightColor,
                backgroundColor
        });
        
        // Any previous adapter is dropped, so a caller must set a new one before the popup is
        // used.
        this.adapter = null;
    }
    
}
