/*
 * Drop-down list for an AppCompatSpinner, built on ListPopupWindow: it is anchored to the spinner,
 * modal, and routes item clicks through a listener that holds this popup. show first sizes and
 * positions the popup with measureContentWidth, then displays it and mirrors the spinner's
 * selected position in its list. The adapter passed to setAdapter is kept so the width can be
 * measured from its items. The value given to setHorizontalOffset is only stored and later folded
 * into the offset computed at show time. On a hidden-to-shown transition the popup also registers
 * a global layout listener and installs a dismiss listener built around it.
 */
package app.spinner;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.ListPopupWindow;

import in.mfile.R;
import scroll.GlobalLayoutTask;

public final class SpinnerPopupWindow extends ListPopupWindow implements ListPopup {

    public CharSequence promptText;

    public Object adapter;

    /**
     * Requested extra horizontal offset; it takes effect only when measureContentWidth recomputes
     * the real offset.
     */
    public int horizontalOffset;
    public final AppCompatSpinner spinner;
    /**
     * Reused scratch rectangle that receives the background's padding.
     */
    public final Rect bounds = new Rect();

    public SpinnerPopupWindow(AppCompatSpinner appCompatSpinner, Context context, AttributeSet attributeSet) {
        super(context, attributeSet, R.attr.spinnerStyle, 0);
        spinner = appCompatSpinner;
        setAnchorView(appCompatSpinner);
        setModal(true);
        setOnItemClickListener(new SpinnerAnchorListener(0, this));
    }

    @Override
    public void setPromptText(CharSequence charSequence) {
        promptText = charSequence;
    }

    @Override
    public void setHorizontalOffset(int i) {
        horizontalOffset = i;
    }

    @Override
    public void show(int i, int i2) {
        ListPopupWindow popupWindow = this;
        // Captured before super.show so the listeners below are added only when the popup was
        // hidden, not when an already visible popup is shown again.
        boolean isShowing = popupWindow.isShowing();
        measureContentWidth();
        setInputMethodMode(ListPopupWindow.INPUT_METHOD_NOT_NEEDED);
        super.show();
        ListView dropDownListView = getListView();
        dropDownListView.setChoiceMode(1);
        dropDownListView.setTextDirection(i);
        dropDownListView.setTextAlignment(i2);
        AppCompatSpinner appCompatSpinner = spinner;
        int selectedItemPosition = appCompatSpinner.getSelectedItemPosition();
        // The spinner's selected position is selected and checked in the list only once the popup
        // is actually showing.
        if (popupWindow.isShowing() && dropDownListView != null) {
            setSelection(selectedItemPosition);
            dropDownListView.setSelection(selectedItemPosition);
            if (dropDownListView.getChoiceMode() != 0) {
                dropDownListView.setItemChecked(selectedItemPosition, true);
            }
        }
        if (!isShowing) {
            ViewTreeObserver viewTreeObserver = appCompatSpinner.getViewTreeObserver();
            if (viewTreeObserver != null) {
                GlobalLayoutTask globalLayoutTask = new GlobalLayoutTask(5, this);
                viewTreeObserver.addOnGlobalLayoutListener(globalLayoutTask);
                setOnDismissListener(new LoadTask(this, globalLayoutTask));
            }
        }
    }

    @Override
    public CharSequence getPromptText() {
        return promptText;
    }

    @Override  
    public void setAdapter(ListAdapter listAdapter) {
        super.setAdapter(listAdapter);
        adapter = listAdapter;
    }

    // 根据内容与 spinner 尺寸计算弹窗宽度和水平偏移
    public void measureContentWidth() {
        AppCompatSpinner spinner = this.spinner;
        Rect bounds = this.bounds;
        ListPopupWindow popupWindow = this;
        Drawable background = popupWindow.getBackground();
        int i = 0;
        // In LTR the offset shifts left by the background's left padding, and in RTL right by its
        // right padding, so the list content lines up with the spinner rather than with the
        // background edge. With no background, both paddings are zeroed.
        if (background != null) {
            background.getPadding(bounds);
            boolean z = LayoutUtils.supportsRtl;
            i = spinner.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? bounds.right : -bounds.left;
        } else {
            bounds.right = 0;
            bounds.left = 0;
        }
        int paddingLeft = spinner.getPaddingLeft();
        int paddingRight = spinner.getPaddingRight();
        int width = spinner.getWidth();
        int i2 = spinner.getDropDownWidth();
        // -2 and -1 are the wrap-content and match-parent layout values. Wrap uses the measured
        // content width, capped at the screen width less the background paddings, but never
        // narrower than the spinner's inner width. Example: a 200-wide spinner with 10 padding on
        // each side gets at least 180; match-parent gives exactly 180; any other value is used as
        // given.
        if (i2 == -2) {
            int a = LayoutUtils.measureContentWidth(spinner, (SpinnerAdapter) this.adapter, popupWindow.getBackground());
            int i3 = spinner.getContext().getResources().getDisplayMetrics().widthPixels - bounds.left - bounds.right;
            if (a > i3) {
                a = i3;
            }
            setContentWidth(Math.max(a, (width - paddingLeft) - paddingRight));
        } else if (i2 == -1) {
            setContentWidth((width - paddingLeft) - paddingRight);
        } else {
            setContentWidth(i2);
        }
        boolean z2 = LayoutUtils.supportsRtl;
        // LTR example: paddingLeft 10, horizontalOffset 0 and background left padding 8 give 10 +
        // 0 - 8 = 2. In RTL the popup's right edge is aligned to the spinner's inner right edge,
        // using the popup's current width.
        setDropDownHorizontalOffset(spinner.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? (((width - paddingRight) - getWidth()) - this.horizontalOffset) + i : paddingLeft + this.horizontalOffset + i);
    }

    /** Sets the offset the dropdown is shown at (the list popup's own horizontal offset). */
    @Override
    public void setDropDownHorizontalOffset(int i) {
        // Goes to the base class setter, because this class's setHorizontalOffset only records the
        // requested value.
        super.setHorizontalOffset(i);
    }
}
