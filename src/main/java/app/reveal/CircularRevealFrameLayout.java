/*
 * Provides a FrameLayout that declares CircularRevealWidget but keeps revealHelper null, so draw
 * and isOpaque always fall through to FrameLayout's own behaviour. actualDraw and actualIsOpaque
 * reach that behaviour directly for callers of the widget interface.
 */
package app.reveal;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

import com.google.android.material.circularreveal.CircularRevealHelper;
import com.google.android.material.circularreveal.CircularRevealWidget;

public class CircularRevealFrameLayout extends FrameLayout implements CircularRevealWidget {

    // Never assigned, so the reveal members below are unsupported and fail when called.
    private CircularRevealHelper revealHelper;

    /**
     * The lint suppression is needed because super.draw is called on only one branch.
     */
    @SuppressLint("MissingSuperCall")
    @Override public void draw(Canvas canvas) {
        if (revealHelper != null) {
            throw null;
        } else {
            super.draw(canvas);
        }
    }

    @Override public boolean isOpaque() {
        if (revealHelper != null) {
            throw null;
        }
        return super.isOpaque();
    }

    @Override public RevealInfo getRevealInfo() {
        throw null;
    }

    @Override public void setRevealInfo(RevealInfo revealInfo) {
        throw null;
    }

    @Override public int getCircularRevealScrimColor() {
        throw null;
    }

    @Override public void setCircularRevealScrimColor(int color) {
        throw null;
    }

    public Drawable getCircularRevealOverlayDrawable() {
        throw null;
    }

    @Override public void setCircularRevealOverlayDrawable(Drawable drawable) {
        throw null;
    }

    @Override public void buildCircularRevealCache() {
        throw null;
    }

    @Override public void destroyCircularRevealCache() {
        throw null;
    }

    /**
     * Calls FrameLayout.draw directly, bypassing this class's draw override.
     */
    @Override public void actualDraw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override public boolean actualIsOpaque() {
        return super.isOpaque();
    }

    protected CircularRevealFrameLayout() {
        super(null);
    }
}
