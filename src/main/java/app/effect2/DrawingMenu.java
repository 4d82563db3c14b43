/*
 * Drives a freehand drawing overlay on the photo editor through a bar of five options (clear,
 * eraser, size, Magic icon brush, color), routed by ids 501 to 505. Pen color and the pen and
 * eraser sizes persist in PreferenceStore. apply() restores them and shows the DrawingView. Every
 * later change goes through applyDrawingSettings(), which folds the shared mode, color, size and
 * icon bitmap into one setBrush call. Option taps reset the mode to pen and defer their work to
 * the end of an animation. Hiding the drawing copies its bitmap into the GL view before the canvas
 * is hidden.
 */
package app.effect2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.view.View;

import com.velsavex.corephoto.surface.drawing.DrawingView;

import java.util.ArrayList;
import java.util.List;

import app.blender2.BaseEditorGLView;
import app.camera.OverlayControllerWrapper;
import app.camera.PhotoEditor;
import app.editor.ui.EditorActivity;
import app.camera.CameraOptionItem;
import app.item.EffectItem;
import app.menu.ActionItem;
import app.menu.MenuItem2;
import app.util2.PreferenceStore;

import tool.video.multipleblender.bgeraser.magiccut.R;

public class DrawingMenu extends OverlayControllerWrapper {
    public List<EffectItem> iconItems;
    /**
     * Brush mode passed to setBrush: 1 for the pen, 3 once the eraser option's animation ends, 2
     * after a Magic icon is picked.
     */
    public int mode;
    public int penColor;
    public int penSize;
    public int eraserSize;
    private DrawingView drawingView;
    /**
     * Icon picked under Magic; it stays set after other options are chosen and is passed on every
     * setBrush call.
     */
    private Bitmap brushBitmap;

    public DrawingMenu(EditorActivity context, PhotoEditor editor, BaseEditorGLView view, DrawingView drawingView) {
        super(context, editor, view);
        this.drawingView = drawingView;
    }

    private void loadSettings() {
        // Runs before applyDrawingSettings() at the end of this method sets the brush.
        drawingView.initPaints();
        // Defaults apply on first use; stored sizes are on the 0 to 60 scale that onOpacityChanged
        // produces.
        this.penColor = PreferenceStore.getInstance().getInt("DRAWING_PEN_COLOR", -4456213);
        this.penSize = PreferenceStore.getInstance().getInt("DRAWING_PEN_SIZE", 20);
        this.eraserSize = PreferenceStore.getInstance().getInt("DRAWING_ERASER_SIZE", 20);
        // Each apply starts in pen mode, even if the eraser or Magic brush was last active.
        this.mode = 1;
        drawingView.setVisibility(View.VISIBLE);
        view.clearDrawing2();
        applyDrawingSettings();
    }

    private void clearOrToggle() {
        // When getIndex() is not -1, clearAndCheck() runs first, which can reset the eraser to the
        // pen and hide the drawing before the canvas is wiped.
        if (getIndex() != -1) {
            clearAndCheck();
        }
        drawingView.clearCanvas();
        view.clearDrawing2();
    }

    private void hideDrawing() {
        drawingView.disableDrawing();
        saveBitmap(false);
        drawingView.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean clearAndCheck() {
        // Leaving the eraser option (id 504) switches back to the pen brush, so the next stroke
        // draws rather than erases.
        if (getIndex() == 504) {
            this.mode = 1;
            applyDrawingSettings();
        }
        boolean result = super.clearAndCheck();
        // A false result from the superclass hides the canvas; hideDrawing() first passes its
        // bitmap to the GL view through loadDrawing2.
        if (!result) {
            hideDrawing();
        }
        return result;
    }

    @Override
    public void ensureOverlays() {
        // Built once; the ids here are the values that getIndex(), onOptionSelected and
        // onOpacityChanged switch on.
        if (overlays == null) {
            overlays = new ArrayList<>();
            overlays.add(new MenuItem2(context.getString(R.string.editor_common_clear), "thumbs/menus/menu_delete.png", "thumbs/menus/menu_delete.png", 502));
            overlays.add(new MenuItem2(context.getString(R.string.editor_common_eraser), "thumbs/menus/menu_eraser.png", "thumbs/menus/menu_eraser_p.png", 504));
            overlays.add(new MenuItem2(context.getString(R.string.editor_action_size), "thumbs/menus/menu_size.png", "thumbs/menus/menu_size_p.png", 503));
            overlays.add(new MenuItem2("Magic", "thumbs/menus/menu_magic.png", "thumbs/menus/menu_magic_p.png", 505));
            overlays.add(new MenuItem2(context.getString(R.string.editor_common_color), "thumbs/menus/menu_color.png", "thumbs/menus/menu_color_p.png", 501));
        }
    }

    public void applyDrawingSettings() {
        // Example: mode 3 with eraserSize 30 sends size 30, while mode 2 (icon brush) matches
        // neither branch and sends size 0.
        int size = 0;
        if (this.mode == 1) {
            size = this.penSize;
        } else if (this.mode == 3) {
            size = this.eraserSize;
        }
        drawingView.setBrush(this.penColor, size, this.brushBitmap, this.mode);
    }

    public void saveBitmap(boolean saveAsDrawing) {
        Bitmap bitmap = this.drawingView.getBitmap();
        // true loads the bitmap through loadBitmapIntoDrawing and false through loadDrawing2;
        // hideDrawing() passes false.
        if (saveAsDrawing) {
            view.loadBitmapIntoDrawing(bitmap);
        } else {
            view.loadDrawing2(bitmap);
        }
    }

    @Override
    public void onItemSelected(int itemIndex) {
        int mode = getIndex();
        // Bounded by the size of getOverlays2(), and only the Magic option (505) acts, taking the
        // icon at the same position in iconItems.
        if (itemIndex < getOverlays2().size()) {
            switch (mode) {
                case 505:
                    this.brushBitmap = this.iconItems.get(itemIndex).getIconBitmap();
                    this.mode = 2;
                    applyDrawingSettings();
                    setCurrentIndex(itemIndex);
                    setEnabled(false);
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onOpacityChanged(float value) {
        int mode = getIndex();
        if (mode == 504) {
            // Scaled by 60 and truncated: a value of 0.5 gives 30, and 0.01 gives 0.
            this.eraserSize = (int) (60.0f * value);
            PreferenceStore.getInstance().putInt("DRAWING_ERASER_SIZE", this.eraserSize);
        } else if (mode == 503) {
            this.penSize = (int) (60.0f * value);
            PreferenceStore.getInstance().putInt("DRAWING_PEN_SIZE", this.penSize);
        }
        // Runs for every open option, so the brush is refreshed even when neither size changed.
        applyDrawingSettings();
    }

    @Override
    public void onColorChanged(int color) {
        // ORing in 0xFF000000 sets the alpha byte, so the stored pen color is always opaque
        // whatever alpha the picker sent.
        this.penColor = -16777216 | color;
        PreferenceStore.getInstance().putInt("DRAWING_PEN_COLOR", this.penColor);
        applyDrawingSettings();
    }

    @Override
    public void init() {
        super.init();
        iconItems = new ArrayList<>();
        try {
            // Each file under the icons asset folder becomes one Magic brush item; an error is
            // printed and leaves the list holding whatever was added before it.
            for (String file : context.getAssets().list("icons")) {
                iconItems.add(new CameraOptionItem("icons/" + file));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOptionSelected(int optionIndex) {
        AnimatorListenerAdapter listenerAdapter;
        if (optionIndex < overlays.size()) {
            final ActionItem item = (ActionItem) overlays.get(optionIndex);
            // Every option starts from the pen brush; the eraser callback below switches to mode 3
            // only when its animation ends.
            this.mode = 1;
            switch (item.getId()) {
                case 501:
                    listenerAdapter = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            applyDrawingSettings();
                            setSize(501, penColor);
                        }
                    };
                    break;
                case 502:
                    // Clear runs at once, without the animation the other options use.
                    clearOrToggle();
                    return;
                case 503:
                    listenerAdapter = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            applyDrawingSettings();
                            // Seeds the slider with the inverse of onOpacityChanged: penSize 20
                            // gives 20 / 60, about 0.33.
                            setSizeAndScale(503, R.string.editor_action_size, (((float) penSize) * 1.0f) / 60.0f);
                        }
                    };
                    break;
                case 504:
                    listenerAdapter = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mode = 3;
                            applyDrawingSettings();
                            setSizeAndScale(504, R.string.editor_common_eraser, (((float) eraserSize) * 1.0f) / 60.0f);
                        }
                    };
                    break;
                case 505:
                    listenerAdapter = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            applyDrawingSettings();
                            setOverlays(505, iconItems);
                        }
                    };
                    break;
                // Unknown ids return before any animation starts.
                default:
                    return;
            }
            startAnimation(listenerAdapter);
        }
    }

    @Override
    public void apply() {
        super.apply();
        // Persisted settings are reloaded, and the second drawing layer is cleared, each time the
        // menu is applied.
        loadSettings();
    }
}
