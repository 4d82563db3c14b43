/*
 * Drives the effect menu of a blurred overlay frame. Option taps are routed by action id: some
 * flip or rotate the frame and request a redraw, others run a menu animation and then open the
 * camera, tilt or effect list. Picking an effect renders it offscreen through the view's GL
 * context and installs the resulting bitmap as the frame's preview, opening the editor screen when
 * no bitmap comes back. applyHistory replays saved history once per active BlurOverlay by making
 * it the selected overlay for the duration. Screens are looked up by class name from string
 * resources and cached in fields after the first lookup.
 */
package editor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import app.blender2.BaseCollageGLView;
import app.blender2.PixelBuffer;
import app.blender2.SharedContextSurfaceView;
import app.item.EffectItem;
import app.menu.ActionItem;
import app.effect2.EffectMenu;
import app.filter.TextureIdFilter;
import app.glfilter.TexturedShaderFilter;
import app.glfilter.ViewportTransformFilter;
import app.collage.BlurOverlay;
import app.util2.BitmapLoader;

import java.util.List;

import tool.video.multipleblender.bgeraser.magiccut.R;

/**
 * Effect menu for a blur frame: picks effects, flips or rotates the frame, and opens the
 * camera, tilt and editor screens.
 */
public class OverlayEditor extends EffectMenu {
    /**
     * Effect choices listed in mode 204; null until init fills it from getDefaultOverlays.
     */
    public List<EffectItem> items;
    /**
     * Activity classes resolved by Class.forName from string resources on first use and kept for
     * later calls.
     */
    private Class<?> cameraClass;
    private Class<?> tiltClass;
    private Class<?> editorClass;

    /**
     * Zeroed by clearAndCheck.
     */
    int pending;

    /**
     * Renders effect index offscreen at the frame's output size and installs the result as the
     * frame's preview. Does nothing without an frame or view.
     */
    private void renderEffect(int index) {
        if (frame == null || view == null) {
            return;
        }

        // The frame gets the effect and the menu its index before rendering starts; the menu is
        // then disabled and laid out again while the offscreen pass runs.
        final EffectItem effectItem = items.get(index);
        ((BlurOverlay) frame).setEffectItem(effectItem);
        setCurrentIndex(index);

        setEnabled(false);
        refreshLayout();

        // The output size is cast to int, which drops fractions: an output width of 1079.6 renders
        // at 1079 pixels.
        view.renderOffline((int) frame.getOutputWidth(), (int) frame.getOutputHeight(), new PixelBuffer.RenderCallback() {
            @Override
            public void draw(int width, int height) {
                GLES20.glViewport(0, 0, width, height);
                // The filter reads the frame's own texture on the frame's texture unit and applies
                // the chosen effect's filters to it at the render size.
                TextureIdFilter grayscaleFilter = new TextureIdFilter(((TexturedShaderFilter) frame).getTextureUnit(), ((BlurOverlay) frame).getTextureId());
                grayscaleFilter.onSizeChanged(width, height);
                grayscaleFilter.setFilters(effectItem);
                grayscaleFilter.draw();
            }
        }, new SharedContextSurfaceView.BitmapCallback() {
            @Override
            public void onResult(final Bitmap previewBitmap) {
                if (previewBitmap != null) {
                    // The bitmap is handed over inside queueEvent, so the frame is changed on
                    // the view's GL thread.
                    view.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            ((BlurOverlay) frame).setPreviewBitmap(previewBitmap);
                            view.requestRender();
                        }
                    });
                } else {
                    // With no bitmap the preview is left unchanged and the editor screen opens
                    // instead; redraw below runs in both cases.
                    openEditor();
                }
                redraw();
            }
        });
    }


    @Override
    public boolean clearAndCheck() {
        // The superclass result is kept and returned unchanged; only pending is reset on top of
        // it.
        final boolean result = super.clearAndCheck();
        pending = 0;
        return result;
    }

    public void restoreState() {
        // Only a BlurOverlay supplies saved state.
        if (frame != null && frame instanceof BlurOverlay) {
            savedStates = ((BlurOverlay) frame).getSavedState();
        }
    }

    @Override
    public void applyHistory() {
        // Requires the view to be a BaseCollageGLView; a null overlay list skips the replay
        // entirely.
        List<ViewportTransformFilter> overlays = ((BaseCollageGLView) view).getOverlays();
        if (overlays != null) {
            // The selection in force before the loop is saved so it can be put back after all
            // replays, even when it was null.
            ViewportTransformFilter currentOverlay = ((BaseCollageGLView) view).getSelectedOverlay();
            for (ViewportTransformFilter overlay : overlays) {
                if (overlay != null && overlay instanceof BlurOverlay) {
                    final BlurOverlay blurOverlay = (BlurOverlay) overlay;
                    // Each active BlurOverlay loads its own saved state and becomes the selected
                    // overlay before replayHistory, so the replay runs against it; inactive
                    // entries and other overlay types are skipped.
                    if (blurOverlay.isActive()) {
                        savedStates = blurOverlay.getSavedState();
                        ((BaseCollageGLView) view).setSelectedOverlay(overlay);
                        super.replayHistory();
                    }
                }
            }
            ((BaseCollageGLView) view).setSelectedOverlay(currentOverlay);
        }
    }

    public void openCamera() {

        try {
            if (cameraClass == null) {
                // Class.forName throws when the resource names no loadable class; the catch below
                // turns that, and any failure to start the activity, into a toast.
                cameraClass = Class.forName(context.getString(R.string.activity_collage_camera));
            }

            if (cameraClass != null) {
                // The camera is reached through the splash context, which receives the camera
                // class as the "SplashScreen" extra. 1001 is the request code for this result.
                final Intent intent = new Intent(context, Class.forName(context.getString(R.string.activity_splash)));
                intent.putExtra("SplashScreen", cameraClass);
                intent.putExtra("INTENT_DONE_TO_FINISH", true);
                context.startActivityForResult(intent, 1001);
            }
        } catch (Exception e) {
            BitmapLoader.showCenteredToast(context, "No permission to open camera.");
            e.printStackTrace();
        }
    }

    public void openTilt() {
        try {
            if (tiltClass == null) {
                tiltClass = Class.forName(context.getString(R.string.activity_photo_tilt));
            }

            if (tiltClass != null) {
                final Intent intent = new Intent(context, tiltClass);
                // configureIntent runs before the fixed extras, so the two flags set next replace
                // any same-named extras the hook adds.
                configureIntent(intent);
                intent.putExtra("INTENT_DONE_TO_FINISH", true);
                intent.putExtra("INTENT_PBO_RENDER", false);
                // 1006 is the request code for this result; unlike openCamera, failures here are
                // only logged.
                context.startActivityForResult(intent, 1006);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openEditor() {
        try {
            if (editorClass == null) {
                // Also reached from renderEffect when no preview bitmap comes back; request code
                // 2001.
                editorClass = Class.forName(context.getString(R.string.activity_collage_editor));
            }

            if (editorClass != null) {
                final Intent intent = new Intent(context, editorClass);
                configureIntent(intent);
                intent.putExtra("INTENT_DONE_TO_FINISH", true);
                intent.putExtra("INTENT_PBO_RENDER", false);
                context.startActivityForResult(intent, 2001);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty hook that subclasses can override to add extras to the tilt and editor intents.
     */
    public void configureIntent(Intent intent) {
    }


    @Override
    public void onItemSelected(int index) {

        // Only mode 204 reacts; any other mode ignores the pick. The index is checked against
        // getOverlays2 before items is read.
        final int mode = getIndex();
        if (index >= getOverlays2().size()) {
            return;
        }

        switch (mode) {
            case 204:
                renderEffect(index);
        }
    }

    @Override
    public void init() {
        super.init();
        // Runs after super.init; renderEffect and the 204 option read items, so they depend on
        // init having run first.
        items = getDefaultOverlays();
    }


    @Override
    public void onOptionSelected(final int index) {
        // Indexes past the list are ignored; each entry is cast to ActionItem, whose id picks the
        // branch.
        if (index >= overlays.size()) return;

        // Camera (205), tilt (210) and the effect list (204) wait for the menu animation to end;
        // flips and rotation (207, 208, 209) apply at once and request a render.
        switch (((ActionItem) overlays.get(index)).getId()) {
            case 205:
                startAnimation(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        openCamera();
                    }
                });
                break;
            case 210:
                startAnimation(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // frame is checked when the animation ends, not at the tap.
                        if (frame != null) {
                            openTilt();
                        }
                    }
                });
                break;
            case 207:
                if (frame != null) {
                    frame.toggleFlipHorizontal();
                    view.requestRender();
                }
                break;
            case 208:
                if (frame != null) {
                    frame.toggleFlipVertical();
                    view.requestRender();
                }
                break;
            case 209:
                if (frame != null) {
                    frame.rotateQuarterTurn();
                    view.requestRender();
                }
                break;
            case 204:
                startAnimation(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (frame != null) {
                            EffectItem selectedEffectItem = ((BlurOverlay) frame).getEffectItem();
                            if (selectedEffectItem == null) {
                                // Without an effect on the frame, the first item is preselected.
                                selectedEffectItem = items.get(0);
                            }
                            // indexOf gives -1 if the frame's effect is not in items.
                            setCurrentIndex(items.indexOf(selectedEffectItem));
                            // Switches the menu to mode 204 listing items, the mode onItemSelected
                            // renders from.
                            setOverlays(204, items);
                        }
                    }
                });
                break;
            default:
                // Any other id goes to EffectMenu's own handling.
                super.onOptionSelected(index);
        }
    }

    /**
     * Passes null for all three superclass arguments.
     */
    protected OverlayEditor() {
        super(null, null, null);
    }
}
