package theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import in.mfile.R;

import androidx.appcompat.view.ContextThemeWrapper;

/**
 * Theme overlay utilities.
 */
public abstract class ThemeOverlayUtils {

  public static final int[] THEME_ATTRS = new int[] {android.R.attr.theme, R.attr.theme};
  public static final int[] MATERIAL_THEME_OVERLAY_ATTRS = new int[] {R.attr.materialThemeOverlay};

  /**
   * Returns the context wrapped in the materialThemeOverlay from attrs or the default style, with
   * the view's own theme attribute applied on top; if there is no overlay, the original context is
   * returned.
   */
  public static Context wrapWithThemeOverlay(
      Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    TypedArray themeOverlayTypedArray =
        context.obtainStyledAttributes(
            attrs, MATERIAL_THEME_OVERLAY_ATTRS, defStyleAttr, defStyleRes);
    int themeOverlayResourceId = themeOverlayTypedArray.getResourceId(0, 0);
    themeOverlayTypedArray.recycle();

    // Checking for an existing wrapper with the same overlay stops the same overlay being wrapped
    // again each time a nested view inflates.
    boolean alreadyWrapped = context instanceof ContextThemeWrapper
        && ((ContextThemeWrapper) context).getThemeResId() == themeOverlayResourceId;
    if (themeOverlayResourceId == 0 || alreadyWrapped) {
      // No theme overlay to apply, or it's already been added to our context.
      return context;
    }

    ContextThemeWrapper themedContext = new ContextThemeWrapper(context, themeOverlayResourceId);

    // Read the "theme" attribute from this AttributeSet.
    TypedArray contextThemeWrapperTypedArray = context.obtainStyledAttributes(attrs, THEME_ATTRS);
    int containingContextThemeResId = contextThemeWrapperTypedArray.getResourceId(0, 0);
    int defaultContainingContextThemeResId = contextThemeWrapperTypedArray.getResourceId(1, 0);
    contextThemeWrapperTypedArray.recycle();

    // The platform android:theme attribute takes priority over the app's theme attribute.
    int themeOverlayToApply =
        containingContextThemeResId != 0
            ? containingContextThemeResId
            : defaultContainingContextThemeResId;

    // If that value is set, apply it on top of the theme overlay that was just applied so that
    // it overrides overlays specified from custom styles.
    if (themeOverlayToApply != 0) {
      // Passing true forces these values to replace any that the overlay already set.
      themedContext.getTheme().applyStyle(themeOverlayToApply, true);
    }
    return themedContext;
  }
}
