/*
 * Bottom-sheet dialog that wraps any content view in a layout that also has a two-button panel.
 * setContentView routes through createContentLayout, which inflates that wrapper and places the
 * content in the design_bottom_sheet frame. It also attaches the BottomSheetBehavior that onStart
 * later sets to collapsed. The local cancelable and canceledOnTouchOutside flags decide whether
 * the sheet may be hidden and whether a tap outside it cancels. The behavior, buttons and panel
 * stay null until a content view is set.
 */
package app.ui3;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.preference.SheetDismissAccessibilityDelegate;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import androidx.core.view.ViewCompat;
import in.mfile.R;
import touch.ConsumeTouchListener;

public final class FileOpenDialog extends AppCompatDialog {
    /**
     * Kept alongside Dialog's own flag because that one is not readable here. It drives both the
     * hideable setting and the outside-tap check.
     */
    public boolean cancelable = true;
    public boolean canceledOnTouchOutside = true;
    public boolean touchOutsideSet;
    public BottomSheetBehavior behavior;
    /**
     * This and both buttons are assigned only in createContentLayout.
     */
    public View buttonPanel;
    public Button positiveButton;
    public Button negativeButton;
    /**
     * One shared instance, so every behavior created for this dialog reports to the same callback.
     */
    public final DialogTag callback = new DialogTag(this, 1);

    public FileOpenDialog(AppCompatActivity context, int theme) {
        super(context, resolveTheme(context, theme));
        // Feature 1 is Window.FEATURE_NO_TITLE, so no title bar sits above the sheet.
        getDelegate().requestWindowFeature(1);
    }

    /**
     * Static because it runs inside the super() argument, before the instance exists. Theme 0
     * means taking bottomSheetDialogTheme from the activity's theme, and falling back to the light
     * bottom-sheet style when that attribute is not set.
     */
    private static int resolveTheme(AppCompatActivity context, int theme) {
        if (theme == 0) {
            TypedValue outValue = new TypedValue();
            if (context.getTheme().resolveAttribute(R.attr.bottomSheetDialogTheme, outValue, true)) {
                theme = outValue.resourceId;
            } else {
                theme = R.style.Theme_Design_Light_BottomSheetDialog;
            }
        }
        return theme;
    }

    public final FrameLayout createContentLayout(View view, int layoutResId,
                                                      ViewGroup.LayoutParams params) {
        FrameLayout root = (FrameLayout) View.inflate(getContext(), R.layout.bottom_sheet_file_open, null);
        buttonPanel = root.findViewById(R.id.buttonPanel);
        positiveButton = root.findViewById(R.id.button1);
        negativeButton = root.findViewById(R.id.button2);
        CoordinatorLayout coordinator = (CoordinatorLayout) root.findViewById(R.id.coordinator);
        if (layoutResId != 0 && view == null) {
            // Passing the coordinator as parent with attach false keeps the inflated root's layout
            // attributes without attaching it yet.
            view = getLayoutInflater().inflate(layoutResId, coordinator, false);
        }

        FrameLayout bottomSheet = coordinator.findViewById(R.id.design_bottom_sheet);
        behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.addBottomSheetCallback(callback);
        // Hideable follows cancelable, so a non-cancelable sheet cannot be swiped into the hidden
        // state that DialogTag turns into cancel().
        behavior.setHideable(cancelable);

        if (params == null) {
            // Without params, addView keeps whatever layout params the view already carries.
            bottomSheet.addView(view);
        } else {
            bottomSheet.addView(view, params);
        }

        // Tapping outside the sheet cancels the dialog when allowed
        coordinator.findViewById(R.id.touch_outside).setOnClickListener(
                v -> {
                    // isShowing() stops a late tap from cancelling a dialog that has already
                    // closed.
                    if (cancelable && isShowing() && canceledOnTouchOutside) {
                        cancel();
                    }
                });
        ViewCompat.setAccessibilityDelegate(bottomSheet, new SheetDismissAccessibilityDelegate(7, this));
        bottomSheet.setOnTouchListener(new ConsumeTouchListener(2));

        // The whole wrapper, not just the content, becomes the dialog's content view.
        return root;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Window window = getWindow();
        if (window != null) {
            // Let the window draw the system bar backgrounds itself.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // A full-size window lets the wrapper, including its touch_outside area, cover the
            // screen around the sheet.
            window.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        BottomSheetBehavior behavior = this.behavior;
        if (behavior != null) {
            // State 4 is BottomSheetBehavior.STATE_COLLAPSED. The behavior is null if the dialog
            // starts before any content view was set.
            behavior.setState(4);
        }
    }

    @Override
    public final void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        // Before content exists, only the field is updated; createContentLayout applies it to the
        // behavior later.
        if (this.cancelable != cancelable) {
            this.cancelable = cancelable;
            if (behavior != null) {
                behavior.setHideable(cancelable);
            }
        }
    }

    @Override
    public final void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        // Enabling outside-tap cancel forces cancelable on, because the touch_outside listener
        // requires both flags.
        if (cancel && !cancelable) {
            cancelable = true;
        }
        canceledOnTouchOutside = cancel;
        touchOutsideSet = true;
    }

    @Override
    public final void setContentView(int layoutResId) {
        // Each of the three overloads wraps its content the same way, differing only in which
        // argument they fill.
        super.setContentView(createContentLayout(null, layoutResId, null));
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(createContentLayout(view, 0, null));
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(createContentLayout(view, 0, params));
    }
}
