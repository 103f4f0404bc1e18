/*
 * Shows and saves the diff comparison options. The constructor reads the saved diff flags and
 * inline highlight flags (defaults 0 and 2), copies them into a DiffOptions bound to the popup
 * layout, and builds a focusable drop-down. show opens it and, on dismissal, saves any change and
 * applies the current values to the diff view. applySaved puts the saved values on a view without
 * any UI.
 */
package diff.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.ui.binding.OptionsBinding;

import com.dratenex.nmm.TextEditorPrefs;
import com.dratenex.protect.NativeUtil;

import in.mfile.R;

import androidx.databinding.DataBindingUtil;

/**
 * Popup window for diff options configuration.
 * Allows configuring diff flags and inline highlight flags.
 */
public final class DiffOptionsPopup
        implements PopupWindow.OnDismissListener {
    /** The popup window instance */
    public final PopupWindow popup;

    /** Diff flags */
    public final int diffFlags;
    /** Inline highlight flags */
    public final int inlineFlags;
    /** Observable options state for data binding */
    public final DiffOptions options;

    static {
        NativeUtil.classesInit0(94);
    }

    /**
     * Creates a new DiffOptionsPopup with preferences loaded.
     *
     * @param context activity context for inflating layout
     */
    public DiffOptionsPopup(androidx.appcompat.app.AppCompatActivity context) {
        // The values read here are kept unchanged so that onDismiss can tell whether anything was
        // edited.
        diffFlags = TextEditorPrefs.getPreferences().getInt("diff_flags", 0);
        inlineFlags = TextEditorPrefs.getPreferences().getInt("inline_highlight_flags", 2);

        DiffOptions options = new DiffOptions();
        options.diffFlags = diffFlags;
        options.inlineFlags = inlineFlags;
        this.options = options;

        OptionsBinding binding = (OptionsBinding) DataBindingUtil.inflate(
                R.layout.popup_window_diff_options,
                LayoutInflater.from(context), null);
        // bind the options model and refresh the views
        binding.updateRegistration(0, options);
        binding.model = options;
        synchronized (binding) {
            binding.dirtyFlags |= 1L;
        }
        binding.notifyPropertyChanged(60);
        binding.requestRebind();
        // Bindings are executed now instead of on the next frame, so the popup opens already
        // showing the saved options.
        binding.executePendingBindings();

        this.popup = new PopupWindow(context, null, R.attr.actionOverflowMenuStyle);
        popup.setContentView(binding.root);
        popup.setFocusable(true);
        // Focusable is set so the popup takes touches and closes when tapped outside, and no soft
        // keyboard is requested for it.
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // This listener only saves; show replaces it with a listener that saves and also updates
        // the diff view.
        popup.setOnDismissListener(this);
    }

    /** Puts the comparison options last chosen on the diff view. */
    public static void applySaved(commons.text.TextDiffView diffView) {
        // Uses the same keys and defaults as the constructor, so a first run with nothing saved
        // gets 0 and 2.
        diffView.setDiffFlags(TextEditorPrefs.getPreferences().getInt("diff_flags", 0));
        diffView.setDiffHighlightType(TextEditorPrefs.getPreferences().getInt("inline_highlight_flags", 2));
    }

    /** Shows the popup under the button; the options chosen reach the diff view when it closes. */
    public static PopupWindow show(androidx.appcompat.app.AppCompatActivity context, android.view.View button, commons.text.TextDiffView diffView) {
        DiffOptionsPopup options = new DiffOptionsPopup(context);
        // Saving runs before the values reach the diff view, and both use whatever the bound
        // options hold at dismissal.
        options.popup.setOnDismissListener(() -> {
            options.onDismiss();
            diffView.setDiffFlags(options.options.diffFlags);
            diffView.setDiffHighlightType(options.options.inlineFlags);
        });
        options.popup.showAsDropDown(button);
        // The caller keeps the returned window; DiffFragment stores it in optionsPopup.
        return options.popup;
    }

    @Override
    public final void onDismiss() {
        // Changed options are kept for the next comparison.
        if (options.diffFlags != diffFlags || options.inlineFlags != inlineFlags) {
            // Both keys are written together even when only one value changed; for example, if
            // diffFlags moved from 0 to 1 while inline stayed at 2, both 1 and 2 are stored, and
            // apply writes them asynchronously.
            TextEditorPrefs.getPreferences().edit().putInt("diff_flags", options.diffFlags)
                    .putInt("inline_highlight_flags", options.inlineFlags).apply();
        }
    }


}
