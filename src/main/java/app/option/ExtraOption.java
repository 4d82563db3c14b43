package app.option;

import android.view.View;

/**
 * Supplies its own panel view for an option, in place of the plain slider.
 */
public interface ExtraOption {
    View createView(int titleId, float value);
}
