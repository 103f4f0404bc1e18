/*
 * Takes the string from its text argument in onAttach, unless text is already set, and shows it in
 * onCreateDialog inside a scrolling monospace TextView with only an OK button.
 */
package app.settings;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import in.mfile.R;

import com.dratenex.protect.NativeUtil;

import androidx.fragment.app.DialogFragment;

/**
 * Dialog fragment that shows a single String, such as a command's output.
 */
public class TextDialogFragment extends DialogFragment {

    public String text;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // An existing value lets a caller set text directly before showing; with neither field nor
        // argument set, text stays null and the view shows nothing.
        if (text == null) {
            text = requireArguments().getString("text");
        }
    }

    static
    {
        NativeUtil.classesInit0(180);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The text in a scrolling view whose characters can be selected and copied.
        TextView view = new TextView(requireContext());
        view.setText(text);
        view.setTextIsSelectable(true);
        view.setTypeface(Typeface.MONOSPACE);
        // Converts 16 dp to pixels: at density 2.0 this is 32 px. The bottom edge gets no padding.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, 0);
        // The ScrollView lets long output scroll instead of stretching the dialog past the screen.
        ScrollView scroll = new ScrollView(requireContext());
        scroll.addView(view);
        return new AlertDialog.Builder(requireContext()).setView(scroll).setPositiveButton(R.string.ok, null).create();
    }
}
