/*
 * A single-row view that draws up to five single-line, end-ellipsized text columns side by side at
 * fixed pixel widths, with an optional tinted icon before the first column that can be indented by
 * a level. Text enters through setColumnText, which builds one StaticLayout per column; onMeasure
 * and onDraw then place those layouts at the running sum of column widths. The down-touch x is
 * kept in touchX, and the click and long-click listeners and the touch highlight map an x to a
 * column with the same left-to-right walk over columnWidths. An unconsumed long press shows a
 * popup with the full text of the pressed column.
 */
package com.dratenex.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.LocaleList;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.font.FontLoader;

import styles.Buffer2;

import app.files.AppUtils;

import java.util.Arrays;
import java.util.Locale;

public class FiveColumnTextView extends View implements View.OnClickListener,
        View.OnLongClickListener {
    /**
     * Pixel width of each of the five columns; their sum is the measured width and their running
     * sums are the column edges used for drawing and hit tests.
     */
    public final int[] columnWidths;
    /**
     * Last text set per column, kept so setColumnText can skip unchanged text and the long-press
     * popup can show the full string rather than the ellipsized one.
     */
    public final CharSequence[] texts;
    public final TextPaint labelPaint;
    /**
     * One single-line layout per column; index 0 is built in the constructor, so onMeasure can
     * read its height before any text is set.
     */
    public final Layout[] layouts;
    /**
     * Intrinsic size of the start drawable, left at 0 when there is none so the offsets and the
     * first column's width need no null checks.
     */
    public int startDrawableWidth;
    public int startDrawableHeight;
    public final Drawable startDrawable;
    /**
     * Reused buffer for getLocationInWindow when placing the popup.
     */
    public final int[] location;
    public final boolean showDivider;
    /**
     * Indent per level in pixels, 24dp by default; setStartX also adds it once on top of the
     * requested offset when checking that the icon fits.
     */
    public final int levelStep;
    public final int textAppearance;
    /**
     * Current indent of the start drawable and the first column's text in pixels, set through
     * setStartX.
     */
    public int startX;
    /**
     * X of the last ACTION_DOWN, recorded only when the view has a background; onClick and
     * onLongClick read it because those callbacks carry no coordinates.
     */
    public int touchX;
    public View.OnClickListener globalClickListener;
    public View.OnClickListener startDrawableClickListener;
    public View.OnLongClickListener globalLongClickListener;
    public Paint dividerPaint;
    /**
     * Created on the first unconsumed long press and reused; dismissed and cleared on touch up,
     * cancel and detach.
     */
    public PopupWindow popupWindow;
    /**
     * Indexed by column; a null entry lets clicks in that column fall through to the global
     * listener.
     */
    public final View.OnClickListener[] clickListeners;
    public final View.OnLongClickListener[] longClickListeners;

    public FiveColumnTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FiveColumnTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0);
        labelPaint = new TextPaint();
        layouts = new Layout[5];
        columnWidths = new int[5];
        texts = new CharSequence[5];
        clickListeners = new View.OnClickListener[5];
        longClickListeners = new View.OnLongClickListener[5];
        location = new int[2];
        // Registering itself makes the view clickable and long-clickable, so every click and long
        // click is routed through onClick and onLongClick, which split it by column.
        setOnClickListener(this);
        setOnLongClickListener(this);
        TypedArray attributes = context.obtainStyledAttributes(attrs, Buffer2.FIVE_COLUMN_TEXT_VIEW);
        showDivider = attributes.getBoolean(10, false);
        if (showDivider) {
            dividerPaint = new Paint();
            dividerPaint.setColor(
                    attributes.getColor(11, Color.LTGRAY));
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Defaults for the five widths are 180, 130, 90, 90 and 150dp, 640dp in total; at a
        // density of 2 the first column is 360px.
        columnWidths[0] = attributes.getDimensionPixelSize(5,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, metrics));
        columnWidths[1] = attributes.getDimensionPixelSize(6,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130, metrics));
        columnWidths[2] = attributes.getDimensionPixelSize(7,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, metrics));
        columnWidths[3] = attributes.getDimensionPixelSize(8,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, metrics));
        columnWidths[4] = attributes.getDimensionPixelSize(9,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, metrics));
        startDrawable = attributes.getDrawable(3);
        if (startDrawable != null) {
            startDrawable.setTint(attributes.getColor(2, Color.GRAY));
            startDrawableWidth = startDrawable.getIntrinsicWidth();
            startDrawableHeight = startDrawable.getIntrinsicHeight();
        }
        // Builds the column 0 layout right away so layouts[0] is never null when onMeasure runs.
        setColumnText(0, "", false);
        levelStep = attributes.getDimensionPixelSize(4,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, metrics));
        textAppearance = attributes.getResourceId(0, -1);
        if (textAppearance != -1) {
            // Text appearance values, when given, configure labelPaint; the explicit text size
            // read at the end of the constructor overrides the appearance size.
            TypedArray appearance = getContext().getTheme().obtainStyledAttributes(textAppearance,
                    textstyle.TextAppearanceStyleable.TEXT_APPEARANCE);

            try {
                Typeface typeface = null;
                labelPaint.setTextSize(appearance.getDimensionPixelSize(0, 0));
                // A font resource at index 12 is loaded through FontLoader unless the context is
                // restricted; a non-resource value there falls back to the family name at index
                // 10; without index 12, the int at index 1 picks sans-serif, serif or monospace,
                // and any other value leaves the typeface null.
                if (appearance.hasValue(12)) {
                    int fontFamily = appearance.getResourceId(12, -1);
                    if (fontFamily != -1) {
                        if (!context.isRestricted()) {
                            typeface = FontLoader.loadFont(context, fontFamily, new TypedValue(), 0, null, false, false);
                        }
                    } else {
                        typeface = Typeface.create(
                                appearance.getString(10),
                                Typeface.NORMAL);
                    }
                } else {
                    switch (appearance.getInt(1, -1)) {
                        case 1:
                            typeface = Typeface.SANS_SERIF;
                            break;
                        case 2:
                            typeface = Typeface.SERIF;
                            break;
                        case 3:
                            typeface = Typeface.MONOSPACE;
                            break;
                    }
                }

                int styleIndex = appearance.getInt(2, -1);
                if (styleIndex != -1) {
                    if (typeface != null) {
                        typeface = Typeface.create(typeface, styleIndex);
                    }

                    // For a non-normal style, need holds the requested style bits the resolved
                    // typeface lacks, and those are faked on the paint. Example: requesting 3
                    // (bold italic) from a typeface whose style is 1 (bold) gives need 2, so no
                    // fake bold and a -0.25 skew for italic.
                    if (styleIndex > 0) {
                        Typeface tf;
                        if (typeface == null) {
                            tf = Typeface.defaultFromStyle(styleIndex);
                        } else {
                            tf = Typeface.create(typeface, styleIndex);
                        }
                        setLabelTypeface(tf);
                        int need = styleIndex & ~(tf != null ? tf.getStyle() : 0);
                        labelPaint.setFakeBoldText((need & Typeface.BOLD) != 0);
                        labelPaint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0.f);
                    } else {
                        // Normal style clears any fake bold or skew left from earlier settings.
                        labelPaint.setFakeBoldText(false);
                        labelPaint.setTextSkewX(0);
                        setLabelTypeface(typeface);
                    }
                }

                labelPaint.setColor(appearance.getColor(3, 0));
                int shadowcolor = appearance.getColor(6, 0);
                // A shadow is applied only for a non-zero color, with radius, dx and dy taken from
                // indices 9, 7 and 8.
                if (shadowcolor != 0) {
                    labelPaint.setShadowLayer(appearance.getFloat(9, 0.0f),
                            appearance.getFloat(7, 0.0f),
                            appearance.getFloat(8, 0.0f),
                            shadowcolor);
                }

                // Comma-separated language tags, e.g. "en-US,fr", become a two-entry LocaleList on
                // the paint.
                String languageTags = appearance.getString(15);
                if (languageTags != null && !languageTags.equals("")) {
                    String[] modifiedArray = languageTags.split(",");
                    Locale[] locales = new Locale[modifiedArray.length];
                    for (int i = 0, length = locales.length; i < length; i++) {
                        locales[i] = Locale.forLanguageTag(modifiedArray[i]);
                    }
                    labelPaint.setTextLocales(new LocaleList(locales));
                }
            } finally {
                // Recycled in finally so the TypedArray is returned even if font loading throws.
                appearance.recycle();
            }
        }

        // A positive size here wins over the appearance's size; 0 or an absent value keeps it.
        float textSize = attributes.getDimension(1, 0.0f);
        if (textSize > 0) {
            labelPaint.setTextSize(textSize);
        }
        attributes.recycle();
    }

    private int getColumnTotalWidth() {
        return Arrays.stream(columnWidths).sum();
    }

    /**
     * Sets the typeface only when it differs from the paint's current one, including a change to
     * or from null, so an equal typeface leaves the paint untouched.
     */
    private void setLabelTypeface(Typeface tf) {
        if ((labelPaint.getTypeface() != null && !labelPaint.getTypeface().equals(tf))
                ||
                (labelPaint.getTypeface() == null && tf != null)) {
            labelPaint.setTypeface(tf);
        }
    }

    /**
     * An index outside 0..4 is ignored without a redraw, and null text becomes "". The layout is
     * rebuilt only when force is set, the column has no text yet or the text changed, but the view
     * is invalidated on every valid call.
     */
    public final void setColumnText(int index, CharSequence text, boolean force) {
        if (index >= 0 && index < 5) {
            if (text == null) {
                text = "";
            }

            CharSequence oldText = texts[index];
            if (force || oldText == null || !TextUtils.equals(oldText, text)) {
                int columnWidth = columnWidths[index];
                // The first column leaves room for the indent and the start drawable
                if (index == 0) {
                    // Example: a 360px first column with startX 48 and a 48px drawable leaves
                    // 264px for text.
                    columnWidth -= startX + startDrawableWidth;
                }
                // One line, cut with an ellipsis at the column width, with direction detected from
                // the text and left-to-right as the default.
                StaticLayout layout = StaticLayout.Builder.obtain(
                                text, 0, text.length(),
                                labelPaint,
                                columnWidth)
                        .setMaxLines(1)
                        .setTextDirection(TextDirectionHeuristics.ANYRTL_LTR)
                        .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                        .setEllipsize(TextUtils.TruncateAt.END)
                        .setEllipsizedWidth(columnWidth)
                        .build();
                layouts[index] = layout;
                texts[index] = text;
            }
            invalidate();
        }
    }

    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable drawable = startDrawable;
        if (drawable != null) {
            // setState returns true only when the drawable's appearance changed, so the view
            // redraws only then.
            boolean state = drawable.setState(getDrawableState());
            if (state) {
                invalidate();
            }
        }
    }

    /**
     * Routes a click by touchX: inside the start drawable's horizontal bounds, with a drawable
     * listener set, only that listener runs; otherwise the first column whose open interval holds
     * x and has a listener gets it, else the global listener. Example: widths 360, 260, … and x
     * 400 hit column 1 since 360 < 400 < 620; x exactly 360 matches no column.
     */
    @Override
    public final void onClick(View v) {
        int x = touchX;
        int l = 0;
        int r;
        boolean handled = false;

        if (startDrawable != null && startDrawableClickListener != null) {
            Rect bounds = startDrawable.getBounds();
            if (x > bounds.left && x < bounds.right) {
                startDrawableClickListener.onClick(v);
                return;
            }
        }

        for (int i = 0; i < 5; i++) {
            View.OnClickListener listener = clickListeners[i];
            r = l + columnWidths[i];
            if (listener != null && x > l && x < r) {
                listener.onClick(v);
                handled = true;
                break;
            }
            l = r;
        }
        if (!handled && globalClickListener != null) {
            globalClickListener.onClick(v);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // Dismissing here keeps the popup from staying on screen after the view leaves its window.
        super.onDetachedFromWindow();
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Draws the start drawable at the bounds set by onMeasure or setStartX, column 0 shifted right
     * by the drawable width plus the indent, and each later column 2px past its left edge, the
     * running sum of earlier widths. Text is offset vertically by the top padding only.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (startDrawable != null) startDrawable.draw(canvas);
        int paddingTop = getPaddingTop();

        // Running left edge of column i; it shadows the indent field, which is read here only as
        // this.startX.
        int startX = 0;
        final Layout firstLayout = layouts[0];
        if (firstLayout != null) {
            int tx = startDrawableWidth + this.startX;

            // save and restore undo each translate, so the next column is placed from the canvas
            // origin.
            canvas.save();
            if (tx != 0 || paddingTop != 0) {
                canvas.translate(tx, paddingTop);
            }
            firstLayout.draw(canvas);
            canvas.restore();
        }

        final int minLength = Math.min(layouts.length, columnWidths.length);
        for (int i = 1; i < minLength; i++) {
            Layout layout = layouts[i];
            startX += columnWidths[i - 1];

            // Column dividers are drawn even when showDivider is false, using dividerPaint, which
            // is only created when showDivider is true: the layouts of this view set it.
            canvas.drawLine(startX, 0, startX, h, dividerPaint);
            if (layout != null) {
                int tx = startX + 2;
                canvas.save();
                if (tx != 0 || paddingTop != 0) {
                    canvas.translate(tx, paddingTop);
                }
                layout.draw(canvas);
                canvas.restore();
            }
        }
        if (showDivider) {
            // The bottom line sits on the last pixel row, h - 1, so it stays inside the view.
            canvas.drawLine(0, h - 1, w, h - 1, dividerPaint);
        }
    }

    /**
     * Same column walk as onClick but without the start drawable check; returns the matching
     * column listener's result, else the global listener's, else false, which lets
     * performLongClick show the popup.
     */
    @Override
    public final boolean onLongClick(View v) {
        int x = touchX;
        int l = 0;
        int r;
        View.OnLongClickListener listener;
        for (int i = 0; i < 5; i++) {
            listener = longClickListeners[i];
            r = l + columnWidths[i];
            if (listener != null && x > l && x < r) {
                return listener.onLongClick(v);
            }
            l = r;
        }
        if (globalLongClickListener != null) {
            return globalLongClickListener.onLongClick(v);
        }
        return false;
    }

    /**
     * Width is always the sum of the column widths, whatever the width spec says.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int hSpecSize = 0;
        int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        Layout firstLayout = layouts[0];
        // Height comes from the first column's single line plus padding, at least the drawable
        // height, capped by the spec size under AT_MOST, or the spec size as is under EXACTLY.
        hSpecSize = firstLayout.getHeight() + getPaddingTop();
        hSpecSize += getPaddingBottom();

        // Example: a 40px line with 8px top and bottom padding gives 56, above a 48px drawable;
        // under AT_MOST 50 it becomes 50.
        hSpecSize = Math.max(hSpecSize, startDrawableHeight);

        if (hSpecMode == MeasureSpec.EXACTLY) {
            hSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        } else if (hSpecMode == MeasureSpec.AT_MOST) {
            hSpecSize = Math.min(hSpecSize, MeasureSpec.getSize(heightMeasureSpec));
        }

        if (startDrawable != null) {
            final int startDrawableHeight_dup = startDrawableHeight;
            // Centers the drawable vertically in the measured height, e.g. (56 - 48) / 2 = 4, at
            // the current indent.
            final int l = (hSpecSize - startDrawableHeight_dup) / 2;
            startDrawable.setBounds(startX, l, startX + startDrawableWidth, l + startDrawableHeight_dup);
        }

        setMeasuredDimension(getColumnTotalWidth(), hSpecSize);
    }

    /**
     * On ACTION_DOWN with a background, moves the background bounds so the pressed highlight
     * covers only the touched target: zero size over a start drawable that has a listener, the
     * column span for a column with a click or long-click listener, else the full width. Each
     * branch still passes the event to super, which runs the click and long-press handling.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            final Drawable background = getBackground();
            if (background != null) {
                int x = (int) event.getX();
                touchX = x;

                if (startDrawable != null && startDrawableClickListener != null) {
                    Rect bounds = startDrawable.getBounds();
                    if (x > bounds.left && x < bounds.right) {
                        background.setBounds(0, 0, 0, 0);
                        return super.onTouchEvent(event);
                    }
                }

                int y = getHeight();
                int l = 0;
                int r;
                View.OnClickListener clickListener;
                View.OnLongClickListener longClickListener;
                for (int i = 0; i < 5; i++) {
                    clickListener = clickListeners[i];
                    longClickListener = longClickListeners[i];
                    r = l + columnWidths[i];
                    if ((clickListener != null || longClickListener != null) &&
                            x > l && x < r) {
                        background.setBounds(l, 0, r, y);
                        return super.onTouchEvent(event);
                    }
                    l = r;
                }
                background.setBounds(0, 0, getWidth(), y);
            }
        } else if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_CANCEL) {
            // The long-press popup stays visible only until the finger lifts or the gesture is
            // cancelled.
            if (popupWindow != null) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Runs normal long-click dispatch first; only when nothing consumed it, shows a popup with the
     * full text of the column under x. An x outside every column or on an edge between two shows
     * an empty popup.
     */
    @Override
    public final boolean performLongClick(float x, float y) {
        boolean longClick = super.performLongClick(x, y);
        if (!longClick) {
            Context context = getContext();
            if (popupWindow == null) {
                // Created once at 260 by 200dp in the list popup style; later long presses only
                // swap its content view.
                popupWindow = new PopupWindow(context, null, android.R.attr.listPopupWindowStyle);
                popupWindow.setWidth(AppUtils.dpToPx(260.0F, context));
                popupWindow.setHeight(AppUtils.dpToPx(200.0F, context));
            }
            TextView textView = new TextView(context, null);
            textView.setTextAppearance(textAppearance);
            final int dpToPx = AppUtils.dpToPx(4.0F, context);
            textView.setPadding(dpToPx, dpToPx, dpToPx, dpToPx);

            int columnIndex = -1;
            int xi = (int) x;
            int left = 0;
            int right;
            for (int i = 0; i < 5; i++) {
                right = left + columnWidths[i];
                if (xi > left && xi < right) {
                    columnIndex = i;
                    break;
                }
                left = right;
            }

            final CharSequence text;
            if (columnIndex != -1 && columnIndex >= 0 && columnIndex < 5) {
                CharSequence columnText = texts[columnIndex];
                text = columnText == null ? "" : columnText;
            } else {
                text = "";
            }

            textView.setText(text);
            popupWindow.setContentView(textView);
            final int[] location = this.location;
            getLocationInWindow(location);
            // Centered horizontally on the touch x in window coordinates, with its bottom 30px
            // above the view's top. Example: a view at window y 500 and a 400px popup give a top
            // of 70.
            popupWindow.showAtLocation(this, Gravity.NO_GRAVITY,
                    (int) (x + location[0]) - popupWindow.getWidth() / 2,
                    location[1] - popupWindow.getHeight() - 30);
        }
        return longClick;
    }

    /**
     * Negative levels are ignored; level n asks for an indent of n * levelStep, e.g. level 3 with
     * a 48px step asks for 144px.
     */
    public void setLevel(int level) {
        if (level < 0) {
            return;
        }
        setStartX(levelStep * level);
    }

    public void setOnGlobalClickListener(View.OnClickListener listener) {
        this.globalClickListener = listener;
    }

    public void setOnGlobalLongClickListener(View.OnLongClickListener listener) {
        this.globalLongClickListener = listener;
    }

    public void setStartDrawableClickListener(View.OnClickListener l) {
        this.startDrawableClickListener = l;
    }

    /**
     * The fit check adds levelStep once to x plus the drawable width and compares with column 0;
     * on overflow the indent is clamped. Example: a 360px column, 48px step and drawable, x 288:
     * 48 + 288 + 48 = 384 > 360, so startX becomes 360 - 48 - 48 - 10 = 254; x 200 gives 296, so
     * startX stays 200.
     */
    public void setStartX(int x) {
        int startX = levelStep + x;
        int totalXUsed = startX + startDrawableWidth;
        int firstColumnWidth = columnWidths[0];
        if (totalXUsed > firstColumnWidth) {
            this.startX = firstColumnWidth - levelStep - startDrawableWidth - 10;
        } else {
            this.startX = x;
        }

        // Re-centers the drawable on the current height, which is 0 before the first layout;
        // onMeasure sets the bounds again then.
        final int h = getHeight();
        Drawable drawable = startDrawable;
        if (drawable != null) {
            final int startDrawableHeight_dup = startDrawableHeight;
            final int l = (h - startDrawableHeight_dup) / 2;
            startDrawable.setBounds(this.startX, l, this.startX + startDrawableWidth, l + startDrawableHeight_dup);
        }
        // Forces a rebuild of column 0 because its available width depends on the indent just
        // changed.
        setColumnText(0, texts[0], true);
    }
}
