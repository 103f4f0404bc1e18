/*
 * List adapter for ListPreferenceDialog rows. Each entry goes into the text1 view of the theme
 * choice row layout. getView puts a round dot before the text, coloured from the main theme colour
 * array at the same position.
 */
package app.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dratenex.protect.NativeUtil;

import in.mfile.R;

public final class ThemeChoiceAdapter extends ArrayAdapter {

    public final ListPreferenceDialog owner;

    static {
        NativeUtil.classesInit0(135);
    }

    public ThemeChoiceAdapter(ListPreferenceDialog owner, Context context, CharSequence[] entries) {
        super(context, R.layout.dialog_theme_single_choice_item, android.R.id.text1, entries);
        this.owner = owner;
    }

    /**
     * The row of the theme at position, led by a dot in the theme's primary colour.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        // The colour array is opened and recycled for every row drawn. Entry positions and colour
        // positions must line up.
        TypedArray colors = getContext().getResources().obtainTypedArray(R.array.main_theme_colors);
        int color = colors.getColor(position, 0);
        colors.recycle();
        float density = getContext().getResources().getDisplayMetrics().density;
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        // Sizes are given in dp and scaled to pixels. At density 2.0, for example, the dot is 48
        // px across and the padding is 32 px.
        dot.setSize((int) (24 * density), (int) (24 * density));
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(dot, null, null, null);
        view.setCompoundDrawablePadding((int) (16 * density));
        return view;
    }
}
