package app.preference;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dratenex.protect.NativeUtil;

import in.mfile.R;

/**
 * Adapter for the theme choice rows; getView runs in native code.
 */
public final class ThemeChoiceAdapter extends ArrayAdapter {

    public final ListPreferenceDialog owner;

    static {
        NativeUtil.classesInit0(135);
    }

    public ThemeChoiceAdapter(ListPreferenceDialog owner, Context context, CharSequence[] entries) {
        // ArrayAdapter puts each entry's text into the view with id text1, so the layout must
        // contain that id.
        super(context, R.layout.dialog_theme_single_choice_item, android.R.id.text1, entries);
        this.owner = owner;
    }

    @Override
    public final native View getView(int position, View convertView, ViewGroup parent);
}
