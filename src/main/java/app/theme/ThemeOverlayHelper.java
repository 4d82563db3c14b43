package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

/**
 * Wraps a context with the theme overlay read from a view's attributes.
 */
public class ThemeOverlayHelper {

    /** Android and app theme attributes. */
    private static final int[] themeAttrs = {
            android.R.attr.theme,
            androidx.appcompat.R.attr.theme
    };

    /** Custom theme overlay attributes. */
    private static final int[] styleAttrs = {
            com.google.android.material.R.attr.materialThemeOverlay
    };

    /**
     * Returns the theme resource identifier specified in the supplied
     * attribute set.
     */
    private static int getThemeStyleId(Context context, AttributeSet attrs) {
        // Index 0 is android:theme and index 1 is the app theme attribute; the order must match
        // themeAttrs.
        TypedArray ta = context.obtainStyledAttributes(attrs, themeAttrs);
        int themeId = ta.getResourceId(0, 0);
        // The app theme is read only when android:theme is absent, so android:theme wins when both
        // are set.
        if (themeId == 0) themeId = ta.getResourceId(1, 0);
        // The TypedArray must be recycled once its values are read.
        ta.recycle();
        return themeId;
    }

    /**
     * Returns the style resource identifier specified in the supplied
     * attribute set.
     */
    private static int getStyleAttrId(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        // defStyle and defStyleRes let the overlay come from a default style when the attribute
        // set does not name one.
        TypedArray ta = context.obtainStyledAttributes(attrs, styleAttrs, defStyle, defStyleRes);
        int styleId = ta.getResourceId(0, 0);
        ta.recycle();
        return styleId;
    }

    /**
     * <p>Returns a new theme wrapper with the style resource identifier specified in the
     * supplied attribute set applied onto the existing theme.</p>
     *
     * <p>If no style resource identifier was specified, or if the wrapper would
     * refer to the same theme resource identifier, returns the base context.</p>
     */
    public static Context wrapWithTheme(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        int styleAttrId = getStyleAttrId(context, attrs, defStyle, defStyleRes);

        // If we already have the theme requested, bail early.
        final boolean hasTheme = (context instanceof ContextThemeWrapper) &&
                ((ContextThemeWrapper) context).getThemeResId() == styleAttrId;

        // Wraps only when an overlay is set and differs from the theme of an existing wrapper;
        // otherwise the same context is returned.
        if (styleAttrId != 0 && !hasTheme ) {
            ContextThemeWrapper wrapper = new ContextThemeWrapper(context, styleAttrId);
            final int themeId = getThemeStyleId(context, attrs);
            if (themeId != 0) {
                // Applied after the overlay with force set, so the view's own theme overrides
                // values from the overlay.
                wrapper.getTheme().applyStyle(themeId, true);
            }
            return wrapper;
        }
        return context;
    }
}
