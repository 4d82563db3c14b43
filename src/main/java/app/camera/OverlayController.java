/*
 * Panel controller that builds the lists of effect and frame overlays for the GL preview, picks
 * overlays at random and hands the primary and secondary choice to the view through setOperation.
 * initialize runs initHelper once, which fills the lists and sets first-item defaults; resetState
 * then re-randomizes and applies. Rendering starts through startRender, which prepares the host on
 * the first call only and notifies it on every call. onRefresh and updateLayout post their work to
 * the UI thread, and a log builder collects the class name and init steps.
 */
package app.camera;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import app.blender2.BaseEditorGLView;
import app.blender2.BaseGLView;
import app.editor.ui.BaseActivity;
import app.effect.AdjustableEffect;
import app.effect.AmaroFilter;
import app.glfilter.ViewportTransformFilter;
import app.item.EffectItem;
import app.render.RenderCallback;
import app.util2.GpuChecker;
import app.util2.OverlayListFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import tool.video.multipleblender.bgeraser.magiccut.R;

public class OverlayController extends OperationsPanel
        implements OperationsPanel.OperationListener, RenderCallback {
    /**
     * Guards initHelper so the lists are built only once per instance.
     */
    private boolean initialized;
    protected List<EffectItem> overlays;
    protected List<EffectItem> defaultOverlays;
    protected List<EffectItem> secondaryOverlays;
    private boolean started;
    protected Set<String> overlayKeys;
    protected EffectItem primaryOverlay;
    protected EffectItem tertiaryOverlay;
    protected EffectItem secondaryOverlay;
    /**
     * Overlays eligible for random picks: every entry except multi-pass effects and AmaroFilter.
     */
    protected List<EffectItem> selectableOverlays;
    public BaseGLView glView;
    int renderMode;
    /**
     * Width-to-height ratio applied to the view; initHelper sets it to 1, which also enables
     * overlay rotation in updateLayout.
     */
    protected float scale;
    protected StringBuilder log;
    protected String rendererName;

    public void showViewDelayed() {
        // After 100 ms the view is made opaque and inserted at child index 0 of previewLayout,
        // below the other children, filling the width and wrapping the height. new Handler() binds
        // to the calling thread's looper, so this must be called from a thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                glView.setAlpha(1.0f);
                previewLayout.addView(glView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }, 100);

    }

    @Override
    public void onOpacityCommitted(float opacity) {

    }

    @Override
    public void onColorChanged(int color) {
    }

    public void onPrepare() {
    }

    /**
     * With one list, a random element is returned; otherwise a random list is picked first, then
     * an element from it. Math.random() is below 1, so for size 5 the index is 0 to 4. Every list
     * passed must be non-empty or get throws.
     */
    public EffectItem pickRandomOverlay(List<EffectItem>... list) {
        if (null == list) {
            return null;
        }
        if (list.length == 1) {
            return list[0].get((int) (list[0].size() * Math.random()));
        }
        List<EffectItem> tmp = list[(int) (list.length * Math.random())];
        return tmp.get((int) (tmp.size() * Math.random()));
    }

    public void onRelease() {
    }

    public void initHelper() {
        log.append(" initHelper()");
        // The renderer string decides whether the low-end effect list is built; without a view it
        // is empty.
        String rendererName = null != glView ? glView.getGlRenderer() : "";
        secondaryOverlays = OverlayListFactory.loadFrameItems(host.getAssets());

        overlays = OverlayListFactory.buildEffectList(false, GpuChecker.isLowEndGpu(rendererName));

        defaultOverlays = OverlayListFactory.loadRatioItems();

        selectableOverlays = new ArrayList<>();
        for (EffectItem item : overlays) {
            // Each entry of overlays is cast to AdjustableEffect, so the effect list must hold
            // only that type.
            if (((AdjustableEffect) item).isMultiPass() || item instanceof AmaroFilter) {
                continue;
            }
            selectableOverlays.add(item);
        }

        // Defaults take the first entry of each list. overlays and defaultOverlays must be
        // non-empty, while an empty frame list leaves secondaryOverlay unset.
        primaryOverlay = overlays.get(0);
        if (secondaryOverlays.size() > 0) {
            secondaryOverlay = secondaryOverlays.get(0);
        }

        tertiaryOverlay = defaultOverlays.get(0);
        scale= 1f;
    }

    public void resetView() {
        host.setSupportActionBar(toolbar);
        if (null != host.getSupportActionBar()) {
            host.getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setContentInsetsRelative(0, 0);
    }

    public void startRender() {
        if (!started) {
            started = true;
            host.prepare();
        }
        notifyHost();
    }

    public void loadOverlay() {
        if (glView != null) {
            glView.onPause();
        }
    }

    public void onLoaded() {
    }

    public void onIndexChanged(final int index) {

    }


    public void randomizeOverlay() {
        if (null != selectableOverlays) {
            int index1 = (int) (selectableOverlays.size() * Math.random());
            // Always true for a non-empty list. For an empty list, index 0 fails the check and the
            // current overlay is kept.
            if (index1 < selectableOverlays.size()) {
                primaryOverlay = selectableOverlays.get(index1);
            }
        }
    }
    public void randomizeSecondary() {
        if (null != secondaryOverlays) {
            int index1 = (int) (secondaryOverlays.size() * Math.random());
            if (index1 < secondaryOverlays.size()) {
                secondaryOverlay = secondaryOverlays.get(index1);
            }
        }
    }

    public void resetState() {
        hidePanel();

        activeOption = -1;

        // Randomizes once per key, so the number of keys sets how many draws are made, and only
        // the last draw is kept. With no keys, the current overlays are reapplied.
        if (overlayKeys != null) {
            for (String ignored : overlayKeys) {
                randomizeOverlay();
                randomizeSecondary();
            }
        }

        applyOperation();
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    @Override
    public void initialize() {
        if (!initialized) {
            initHelper();
            initialized = true;
        }

        if (Build.VERSION.SDK_INT >= 16) {
            // Stores 5 on SDK 16 and above; older devices keep whatever renderMode was set.
            this.renderMode = 5;
        }
    }

    public void applyOperation() {
        // glView must be set before this runs.
        glView.setOperation(primaryOverlay, secondaryOverlay);
    }

    @Override
    public void onOpacityChanged(float opacity) {
    }

    @Override
    public void onInputFrame(ViewportTransformFilter frame) {

    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        notifyHost();
    }

    @Override
    public void onOptionSelected(int optionType) {

    }

    @Override
    public void onItemSelected(int position) {
    }

    @Override
    public void updateLayout() {
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread because it resizes views; overlay rotation is allowed only
                // when the ratio is exactly 1.
                glView.setWhRatio(scale);

                OverlayListFactory.fitViewsToRatio(previewLayout, scale, glView);
                if (glView instanceof BaseEditorGLView) {
                    ((BaseEditorGLView) glView).setEnableOverlayRotate(1 == scale);
                }
            }
        });
    }


    @Override
    public void onOverlaySelected(ViewportTransformFilter frame) {

    }

    @Override
    public void onSelectedOverlayDrawn(ViewportTransformFilter frame) {

    }

    @Override
    public void onEffectChanged(boolean has) {
    }

    @Override
    public void onRefresh() {
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startRender();
            }
        });
    }

    OverlayController(BaseActivity activity) {
        // The root layout view is passed to the parent as its toolbar argument.
        this(activity, activity.findViewById(R.id.root_rl));
    }

    OverlayController(BaseActivity activity, View toolbar) {
        super(activity, toolbar);
        this.log = new StringBuilder();
        this.log.append(getClass().getName()).append(" ");
    }

}
