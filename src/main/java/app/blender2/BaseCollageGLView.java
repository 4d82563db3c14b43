/*
 * Collage variant of the editor view. Effect calls go to the selected overlay, cast to
 * PingPongEffectFilter, instead of the single effect layer. Border width and radius are plain
 * stored values for callers to read back. On surface creation it installs a RegionSampleFilter
 * background before the editor and base setup run, so the base keeps it and only rebuilds its
 * program. On surface change it sizes that background after the editor has resized its overlays.
 * getBlurBgOps gathers the blur operations held by the overlays.
 */
package app.blender2;

import android.graphics.RectF;
import android.media.effect.Effect;

import app.blur.BlurOperation;
import app.collage.BlurOverlay;
import app.filter.RegionSampleFilter;
import app.glfilter.PingPongEffectFilter;
import app.glfilter.ViewportTransformFilter;
import app.item.EffectItem;

import java.util.ArrayList;
import java.util.List;

public class BaseCollageGLView extends BaseEditorGLView {
    protected float borderWidth;
    protected float borderRadius;

    protected BaseCollageGLView() {
        super(null, null, null);
    }

    @Override
    public void onMySurfaceChanged() {
        super.onMySurfaceChanged();
        logBuilder.append(" BaseCollageGLSV.onMySurfaceChanged()");
        // Runs after the editor's surface-change work, so the background gets the same view size
        // the overlays just received.
        backgroundLayer.setViewSize((int) viewWidth, (int) viewHeight);
    }

    @Override
    public void onMySurfaceCreated() {
        logBuilder.append(" BaseCollageGLSV.onMySurfaceCreated()");
        // Set before calling up the chain so that BaseGLView sees a non-null background and skips
        // creating its default BlendColorFilter.
        this.backgroundLayer = new RegionSampleFilter();
        this.backgroundLayer.rebuildProgram();
        super.onMySurfaceCreated();
    }

    /**
     * Builds a new list on each call and casts every overlay to BlurOverlay. Overlays without a
     * blur operation are skipped, so the result can be shorter than overlays or empty.
     */
    public List<EffectItem> getBlurBgOps() {
        ArrayList<EffectItem> opList = new ArrayList<>();
        for (ViewportTransformFilter shaderFilter : overlays) {
            BlurOperation blurOp = ((BlurOverlay) shaderFilter).getBlurOperation();
            if (blurOp != null) {
                opList.add(blurOp);
            }
        }
        return opList;
    }

    public float getBorderRadius() {
        return borderRadius;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public int getNumOfEmptyOverlays() {
        return 0;
    }

    public List<ViewportTransformFilter> getOverlays() {
        return overlays;
    }

    public ViewportTransformFilter getSelectedOverlay() {
        return selectedOverlay;
    }

    public RectF getViewPort() {
        return null;
    }

    public void setBorderRadius(float radius) {
        borderRadius = radius;
    }

    public void setBorderWidth(float width) {
        borderWidth = width;
    }

    public void setSelectedOverlay(ViewportTransformFilter overlay) {
        selectedOverlay = overlay;
    }

    @Override
    public void refreshOverlay() {
        // Swaps the textures of the selected overlay rather than the effect layer. Nothing
        // happens, and no render is requested, when nothing is selected.
        if (selectedOverlay != null) {
            ((PingPongEffectFilter) selectedOverlay).swapTextures();
            requestRender();
        }
    }

    @Override
    public void applyEffect(Effect shaderEffect) {
        // Runs on the calling thread and swaps straight after applying, with no render request.
        // applyEffectAsync applies on the GL thread, does not swap, and then renders.
        if (selectedOverlay != null) {
            ((PingPongEffectFilter) selectedOverlay).applyEffect(shaderEffect);
            ((PingPongEffectFilter) selectedOverlay).swapTextures();
        }
    }

    @Override
    public void applyEffectAsync(final Effect shaderEffect) {
        if (selectedOverlay != null) {
            // selectedOverlay is only checked at queue time and is read again inside the task, so
            // a selection change before the task runs changes which overlay gets the effect.
            queueEvent(new Runnable() {

                @Override
                public void run() {
                    try {
                        ((PingPongEffectFilter) selectedOverlay).applyEffect(shaderEffect);
                        requestRender();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void resetOverlay() {
        // Only blur overlays are reset; any other selected overlay type is left unchanged.
        if (selectedOverlay != null && (selectedOverlay instanceof BlurOverlay)) {
            ((PingPongEffectFilter) selectedOverlay).resetFlip();
            requestRender();
        }
    }
}
