package app.collage;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import app.blur.BlurOperation;
import app.effect2.EffectMenu;
import app.gl.GlHelper;
import app.glfilter.PingPongEffectFilter;
import app.item.EffectItem;

/**
 * A collage photo with the background blur it brings, the effect chosen for it, a preview of
 * that effect and its own effect history.
 */
public class BlurOverlay extends PingPongEffectFilter {
    private final BlurOperation blurOperation;
    private final List<EffectMenu.SavedState> savedState = new ArrayList<>();
    private EffectItem effectItem;

    public BlurOverlay(String path, BlurOperation blurOperation) {
        super(path, 0, 0, 1);
        this.blurOperation = blurOperation;
    }

    public BlurOperation getBlurOperation() {
        return blurOperation;
    }

    public EffectItem getEffectItem() {
        return effectItem;
    }

    public void setEffectItem(EffectItem effectItem) {
        this.effectItem = effectItem;
    }

    public List<EffectMenu.SavedState> getSavedState() {
        return savedState;
    }

    /** A photo is in place. */
    public boolean isActive() {
        return isBitmapLoaded();
    }

    /** Shows the rendered effect in place of the photo; needs the GL thread. */
    public void setPreviewBitmap(Bitmap bitmap) {
        GlHelper.deleteTexture(pingPongTextures[1]);
        pingPongTextures[1] = GlHelper.loadTexture(bitmap);
        pingPongFlipped = true;
    }
}
