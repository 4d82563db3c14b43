/*
 * Provides the adjust menu of the photo editor, whose actions drive a RotatedBlurFilter held in
 * frame and redraw the GL view. ensureOverlays builds the option list, whose ids 508, 509 and 511
 * are dispatched by onOptionSelected to flip the frame or, after a menu animation, open a slider.
 * Slider and colour callbacks write into the filter and then redraw the overlay before requesting
 * a render. onItemSelected applies an entry of items, which init fills, only while the menu index
 * is 512, the id used when the item list is shown.
 */
package editor.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.blender2.BaseEditorGLView;
import app.blender2.CascadeBlenderRenderer;
import app.blur.RotatedBlurFilter;
import app.camera.OverlayControllerWrapper;
import app.camera.PhotoEditor;
import app.editor.ui.EditorActivity;
import app.glfilter.ViewportTransformFilter;

import app.item.EffectItem;
import app.menu.ActionItem;
import app.menu.MenuItem2;

import java.util.ArrayList;
import java.util.List;

import tool.video.multipleblender.bgeraser.magiccut.R;

public class AdjustMenu extends OverlayControllerWrapper {
    public List<EffectItem> items;

    public AdjustMenu(EditorActivity activity, PhotoEditor controller, BaseEditorGLView view) {
        super(activity, controller, view);
    }

    /**
     * Applies the chosen item through view.queueEvent, so the filter change and its redraw run
     * from the view's event queue rather than the caller. It does nothing if no frame or view has
     * been attached yet.
     */
    private void refreshItemOnGlThread(final EffectItem item) {
        if (this.frame == null || this.view == null) {
            return;
        }
        this.view.queueEvent(new Runnable() {
            @Override
            public void run() {
                ((RotatedBlurFilter) AdjustMenu.this.frame).setFilters(item);
                AdjustMenu.this.view.requestRender();
            }
        });
    }

    @Override
    public void ensureOverlays() {
        // Built once; later calls keep the same list. The last argument is the action id that
        // onOptionSelected switches on.
        if (this.overlays == null) {
            this.overlays = new ArrayList();
            this.overlays.add(new MenuItem2("Flip_H", "thumbs/menus/flip_h.png", "thumbs/menus/flip_h_p.png", 508));
            this.overlays.add(new MenuItem2("Flip_V", "thumbs/menus/flip_v.png", "thumbs/menus/flip_v_p.png", 509));
            this.overlays.add(new MenuItem2(this.context.getString(R.string.editor_common_opacity), "thumbs/menus/menu_blur.png", "thumbs/menus/s_menu_adjust.png", 511));
        }
    }

    @Override
    public void onItemSelected(int param) {
        int currentMenu = getIndex();
        // Indexes past the overlay list are ignored, and selections count only while the item list
        // opened by option 512 is showing.
        if (param < getOverlays2().size()) {
            if (currentMenu != 512) {
                return;
            }
            // The item is set on the filter here and set again inside the queued task.
            EffectItem item = this.items.get(param);
            ((RotatedBlurFilter) this.frame).setOverlay(item);
            setCurrentIndex(param);
            setEnabled(false);
            refreshItemOnGlThread(item);
        }
    }

    @Override
    public void onOpacityChanged(float opacity) {
        // The slider works on five times the blur distance.
        ((RotatedBlurFilter) this.frame).setBlurDistance(opacity / 5.0f);
        ((CascadeBlenderRenderer) this.view).drawDrawingOverlay();
        // Both slider and colour changes call drawDrawingOverlay before requestRender so the frame
        // that follows shows the new filter state.
        this.view.requestRender();
    }

    @Override
    public void onColorChanged(int color) {
        ((RotatedBlurFilter) this.frame).setBackgroundColor(color);
        ((CascadeBlenderRenderer) this.view).drawDrawingOverlay();
        this.view.requestRender();
    }

    @Override
    public void init() {
        super.init();
        // Must run before option 512 or onItemSelected, both of which read items.
        this.items = getDefaultOverlays();
    }

    @Override
    public void onOptionSelected(int param) {
        // Options are ignored until both a frame and a view are attached.
        if (param < this.overlays.size() && this.frame != null && this.view != null) {
            ActionItem menuItem = (ActionItem) this.overlays.get(param);
            switch (menuItem.getId()) {
                case 508:
                    if (this.frame != null) {
                        this.frame.toggleFlipHorizontal();
                    }
                    this.view.requestRender();
                    return;
                case 509:
                    this.frame.toggleFlipVertical();
                    this.view.requestRender();
                    return;
                case 510:
                    startAnimation(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            AdjustMenu adjustMenu = AdjustMenu.this;
                            adjustMenu.setSize(510, ((RotatedBlurFilter) adjustMenu.frame).getBackgroundColor());
                        }
                    });
                    return;
                case 511:
                    startAnimation(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            AdjustMenu adjustMenu = AdjustMenu.this;
                            // The slider opens at five times the stored distance, so a distance of
                            // 8 shows as 40; onOpacityChanged divides by five again, giving 8
                            // back.
                            adjustMenu.setSizeAndScale(511, R.string.editor_common_opacity, ((RotatedBlurFilter) adjustMenu.frame).getBlurDistance() * 5.0f);
                        }
                    });
                    return;
                case 512:
                    startAnimation(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (AdjustMenu.this.frame != null) {
                                // With no overlay on the filter yet, the first item is
                                // highlighted, so items must not be empty here.
                                EffectItem item = ((RotatedBlurFilter) AdjustMenu.this.frame).getOverlay();
                                if (item == null) {
                                    item = (EffectItem) AdjustMenu.this.items.get(0);
                                }
                                AdjustMenu adjustMenu = AdjustMenu.this;
                                adjustMenu.setCurrentIndex(adjustMenu.items.indexOf(item));
                                AdjustMenu adjustMenu2 = AdjustMenu.this;
                                // Passing 512 here is what lets onItemSelected act on later taps.
                                adjustMenu2.setOverlays(512, adjustMenu2.items);
                            }
                        }
                    });
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void setFrameOnly(ViewportTransformFilter frame) {
        super.setFrameOnly(frame);
        isReady();
        // A new frame resets the menu index to -1, so onItemSelected ignores taps until option 512
        // shows the item list again.
        setIndex(-1);
    }
}
