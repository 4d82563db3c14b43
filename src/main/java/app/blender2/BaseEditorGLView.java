/*
 * Editor surface that draws in each frame a background, the image overlays, a freehand drawing
 * texture, the text and sticker overlays, and a border frame around the selected text or sticker.
 * Touches go through a TouchDispatcher that calls back here. onTouchDown picks the topmost text or
 * sticker under the finger, falling back to the image overlays, and onOverlayMove hands drags to
 * that overlay with the current blend mode. GL objects are built in onMySurfaceCreated on the
 * render thread, and public methods that need GL queue their work with queueEvent. Effects target
 * effectLayer, which addOverlays points at the first image overlay.
 */
package app.blender2;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.effect.Effect;
import android.opengl.GLES20;
import android.view.MotionEvent;

import app.filter.BitmapTextureFilter;
import app.filter.BorderFrameFilter;
import app.filter.LabeledAlphaFilter;
import app.filter.PlaceholderOverlay;
import app.filter.RotatedAlphaFilter;
import app.gesture.TouchDispatcher;
import app.glfilter.PingPongEffectFilter;
import app.glfilter.TexturedShaderFilter;
import app.glfilter.ViewportTransformFilter;
import app.item.EffectItem;
import app.render.RenderCallback;
import app.util2.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class BaseEditorGLView extends SharedContextSurfaceView implements TouchDispatcher.TouchListener<ViewportTransformFilter> {
    /**
     * Bit field stepped 1, 2, 0 by cycleBlendMode. Bit value 2 chooses between the averaged scale
     * and the separate X/Y scales passed to DragEvent.set. Bit value 1 sets the flag passed with
     * the rotation.
     */
    protected int blendMode = 1;
    /**
     * Drawn in list order after the drawing, so the last entry appears on top; onTouchDown
     * reorders this list to raise a touched item.
     */
    protected List<ViewportTransformFilter> textAndStickerOverlays = new ArrayList<>();
    /**
     * Border frame that copies the selected overlay's transform before drawing; stays null until
     * onMySurfaceCreated.
     */
    protected ViewportTransformFilter previewOverlay;
    /**
     * Null until onMySurfaceCreated, so drawDrawingOverlay, loadBitmapIntoDrawing and
     * clearDrawing2 must run after the surface exists.
     */
    private ViewportTransformFilter drawingOverlay;
    /**
     * Drawn right after the background; touches reach these only when no text or sticker is hit.
     */
    public List<ViewportTransformFilter> overlays = new ArrayList<>();
    public ViewportTransformFilter selectedOverlay;
    private TouchDispatcher<ViewportTransformFilter> gestureDetector = new TouchDispatcher<>(this);
    private boolean overlayRotateEnabled = true;

    public BaseEditorGLView(Context context, RenderCallback cb, StringBuilder log) {
        super(context, cb, log);
        // Keeps onSizeChanged calls, which take the screen size, from receiving zero.
        if (this.screenWidth == 0) {
            this.screenWidth = 512;
        }
        if (this.screenHeight == 0) {
            this.screenHeight = 512;
        }
    }

    private void drawOverlays() {
        GLES20.glViewport(0, 0, (int) this.viewWidth, (int) this.viewHeight);
        for (ViewportTransformFilter overlay : textAndStickerOverlays) {
            if (overlay != null) {
                overlay.draw();
            }
        }
        // The frame is skipped while a capture is pending so it stays out of saved output, and it
        // is drawn only for text or sticker selections.
        if (!this.capturePending && selectedOverlay != null && ((selectedOverlay instanceof LabeledAlphaFilter) || (selectedOverlay instanceof RotatedAlphaFilter))) {
            syncPreviewOverlay();
            listener.onSelectedOverlayDrawn(selectedOverlay);
        }
    }

    // Draws the frame around the selected text or sticker using its current transform
    private void syncPreviewOverlay() {
        if (previewOverlay != null && selectedOverlay != null) {
            previewOverlay.setViewHeight(this.viewHeight);
            previewOverlay.setViewWidth(this.viewWidth);
            previewOverlay.setOffsetX(selectedOverlay.getOffsetX());
            previewOverlay.setOffsetY(selectedOverlay.getOffsetY());
            previewOverlay.setUserScaleX(selectedOverlay.getUserScaleX());
            previewOverlay.setUserScaleY(selectedOverlay.getUserScaleY());
            previewOverlay.setRotation(selectedOverlay.getRotation());
            previewOverlay.setFitScaleX(selectedOverlay.getFitScaleX());
            previewOverlay.setFitScaleY(selectedOverlay.getFitScaleY());
            previewOverlay.setSourceWidth(selectedOverlay.getSourceWidth());
            previewOverlay.setSourceHeight(selectedOverlay.getSourceHeight());
            ((BorderFrameFilter) previewOverlay).setMargins(borderPx);
            previewOverlay.draw();
        }
    }

    private void drawDrawingOverlay() {
        GLES20.glViewport(0, 0, (int) this.viewWidth, (int) this.viewHeight);
        drawingOverlay.draw();
    }

    /**
     * Walks from the end because later entries draw on top. Touch coordinates are shifted so the
     * view centre is the origin: a tap at (600, 400) in a 1000x800 view tests (100, 0). Returns
     * null for a null list or no hit.
     */
    public ViewportTransformFilter findOverlayAt(List<ViewportTransformFilter> list, TouchDispatcher.TouchEvent e) {
        if (list != null) {
            for (int i = list.size() - 1; i >= 0; i--) {
                ViewportTransformFilter overlay = list.get(i);
                if (overlay.containsPoint(e.getX() - (this.viewWidth / 2.0f), e.getY() - (this.viewHeight / 2.0f))) {
                    return overlay;
                }
            }
        }
        return null;
    }

    /**
     * With an effect item, the filters are set on the GL thread and the host is notified
     * afterwards. Without one, only the colour is set, directly on the calling thread, and
     * onLoadStart is not called.
     */
    public void updateBackground2(final EffectItem effectItem, final int bgColor) {
        logBuilder.append(" updateBackground()");
        if (effectItem != null) {
            listener.onLoadStart();
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    backgroundLayer.setFilters(effectItem);
                    requestRender();
                    listener.notifyHost();
                }
            });
            return;
        }
        backgroundLayer.setColor(bgColor);
        requestRender();
    }

    @Override
    public void onOverlayTouched(ViewportTransformFilter overlay, TouchDispatcher.TouchEvent e) {
    }

    @Override
    public void onOverlayTransform(ViewportTransformFilter overlay, TouchDispatcher.DragEvent e) {
        // Refills the drag event from the overlay's current offset, scales and rotation, with the
        // mode flags taken from blendMode.
        e.set(overlay.getOffsetX(), overlay.getOffsetY(), (this.blendMode & 2) == 0, (overlay.getUserScaleX() + overlay.getUserScaleY()) / 2.0f, (this.blendMode & 2) != 0, overlay.getUserScaleX(), overlay.getUserScaleY(), (this.blendMode & 1) != 0, overlay.getRotation());
    }

    /**
     * The overlay joins the list at once on the caller's thread. Its program and sizes are set up
     * on the GL thread, where it then becomes selected. A null text adds nothing.
     */
    public void addTextOverlay(String text, String fontPath) {
        if (text != null) {
            final LabeledAlphaFilter labeledOverlay = new LabeledAlphaFilter(text, fontPath);
            labeledOverlay.setRotateEnabled(overlayRotateEnabled);
            textAndStickerOverlays.add(labeledOverlay);
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    labeledOverlay.rebuildProgram();
                    labeledOverlay.onSizeChanged((int) viewWidth, (int) viewHeight);
                    labeledOverlay.setViewSize((int) viewWidth, (int) viewHeight);
                    requestRender();
                    selectedOverlay = labeledOverlay;
                    listener.onOverlaySelected(labeledOverlay);
                    listener.onSelectedOverlayDrawn(selectedOverlay);
                }
            });
        }
    }

    /**
     * Shifts each later entry one place forward, then writes the overlay last, keeping the others'
     * order: [A, B, C] with A becomes [B, C, A]. One-entry lists, a null or absent overlay, or one
     * already last are left untouched.
     */
    public void moveToTop(List<ViewportTransformFilter> list, ViewportTransformFilter overlay) {
        if (list.size() > 1 && overlay != null) {
            int oIndex = list.indexOf(overlay);
            if (oIndex != -1 && oIndex != list.size() - 1) {
                int i = oIndex;
                while (i < list.size() - 1) {
                    list.set(i, list.get(i + 1));
                    i++;
                }
                list.set(list.size() - 1, overlay);
            }
        }
    }

    public void setBackgroundPath(String fileName) {
        // When effectLayer is one of the image overlays, clearing the loaded flag makes
        // resizeOverlays call onSizeChanged on it again.
        if (effectLayer != null) {
            effectLayer.setName(fileName);
            effectLayer.setBitmapLoaded(false);
        }
    }

    @Override
    public ViewportTransformFilter onTouchDown(TouchDispatcher.TouchEvent e) {
        ViewportTransformFilter overlay = findOverlayAt(textAndStickerOverlays, e);
        if (textAndStickerOverlays.size() > 1 && overlay != null) {
            moveToTop(textAndStickerOverlays, overlay);
        }
        ViewportTransformFilter resolved = resolveOverlay(overlay, e);
        // Selection and the listener callback happen only when the hit changes. A
        // PlaceholderOverlay is re-reported on every touch, even if already selected.
        if (resolved != selectedOverlay || (resolved instanceof PlaceholderOverlay)) {
            selectedOverlay = resolved;
            listener.onOverlaySelected(resolved);
            requestRender();
        }
        return resolved;
    }

    /**
     * Temporarily swaps in the target size so every viewport set in onMyDrawFrame uses it, then
     * restores the view size; this is the draw step of the offscreen capture.
     */
    public void renderWithSize(int w, int h) {
        float tempWidth = this.viewWidth;
        float tempHeight = this.viewHeight;
        this.viewWidth = (float) w;
        this.viewHeight = (float) h;
        onMyDrawFrame();
        this.viewWidth = tempWidth;
        this.viewHeight = tempHeight;
    }

    public void loadDrawing2(final Bitmap bitmap) {
        logBuilder.append(" loadDrawing()");
        // onLoadStart fires on the caller's thread, and notifyHost fires from the GL thread once
        // the bitmap is in the texture.
        listener.onLoadStart();
        queueEvent(new Runnable() {
            @Override
            public void run() {
                loadBitmapIntoDrawing(bitmap);
                listener.notifyHost();
            }
        });
    }

    public void removeTextOverlay(ViewportTransformFilter overlay) {
        // Clears the selection even when the removed overlay was not the selected one.
        textAndStickerOverlays.remove(overlay);
        selectedOverlay = null;
        listener.onOverlaySelected(null);
        requestRender();
    }

    public void loadBitmapIntoDrawing(Bitmap bitmap) {
        ((BitmapTextureFilter) drawingOverlay).setBitmap(bitmap);
        // Gets the screen size for onSizeChanged and the view size for setViewSize, the same split
        // used in resizeOverlays.
        drawingOverlay.onSizeChanged(this.screenWidth, this.screenHeight);
        drawingOverlay.setViewSize((int) this.viewWidth, (int) this.viewHeight);
    }

    public void removeStickerOverlay(ViewportTransformFilter overlay) {
        // Same as removeTextOverlay: the selection is cleared whatever was selected.
        textAndStickerOverlays.remove(overlay);
        selectedOverlay = null;
        listener.onOverlaySelected(null);
        requestRender();
    }

    public void addStickers(final String[] filenames) {
        if (filenames != null) {
            for (int i = 0; i < filenames.length; i++) {
                // Every sticker is listed at once and gets its own queued setup task. Tasks run in
                // queue order, so the last task runs after all earlier stickers are set up.
                final RotatedAlphaFilter sticker = new RotatedAlphaFilter(filenames[i], 0);
                sticker.setRotateEnabled(overlayRotateEnabled);
                textAndStickerOverlays.add(sticker);
                final int index = i;
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        sticker.rebuildProgram();
                        sticker.onSizeChanged((int) viewWidth, (int) viewHeight);
                        sticker.setViewSize((int) viewWidth, (int) viewHeight);
                        // Only the last added sticker is rendered and selected
                        if (index == filenames.length - 1) {
                            requestRender();
                            selectedOverlay = sticker;
                            listener.onOverlaySelected(sticker);
                            listener.onSelectedOverlayDrawn(selectedOverlay);
                        }
                    }
                });
            }
        }
    }

    public void removeOverlay(ViewportTransformFilter overlay) {
        // On an empty list nothing is removed or reported, but a render is still requested.
        // onInputFrame receives the removed overlay.
        if (overlays != null && overlays.size() > 0) {
            overlays.remove(overlay);
            listener.onInputFrame(overlay);
            selectedOverlay = null;
            listener.onOverlaySelected(null);
        }
        requestRender();
    }

    public void resizeOverlays() {
        for (ViewportTransformFilter aFilter : overlays) {
            // Overlays whose bitmap is already loaded keep their source size; all of them get the
            // new view size.
            if (!((TexturedShaderFilter) aFilter).isBitmapLoaded()) {
                aFilter.onSizeChanged(this.screenWidth, this.screenHeight);
            }
            aFilter.setViewSize((int) this.viewWidth, (int) this.viewHeight);
        }
    }

    public void clearSelection() {
        selectedOverlay = null;
    }

    public void clearDrawing2() {
        logBuilder.append(" clearDrawing()");
        ((BitmapTextureFilter) drawingOverlay).releaseBitmap();
        requestRender();
    }

    public void cycleBlendMode() {
        // Cycles 1 to 2 to 0 to 1, so the value 3, with both bits set, is never reached.
        this.blendMode = (this.blendMode + 1) % 3;
        requestRender();
    }

    @Override
    public void onMySurfaceChanged() {
        logBuilder.append(" BaseEditorGLSV.onMySurfaceChanged()");
        // Image overlays are resized first, then text and stickers get only the new view size.
        resizeOverlays();
        logBuilder.append(" textAndStickerOverlays.update()");
        for (ViewportTransformFilter aFilter : textAndStickerOverlays) {
            aFilter.setViewSize((int) this.viewWidth, (int) this.viewHeight);
        }
    }

    @Override
    public void onMySurfaceCreated() {
        super.onMySurfaceCreated();
        logBuilder.append(" BaseEditorGLSV.onMySurfaceCreated()");
        this.previewOverlay = new BorderFrameFilter();
        ((TexturedShaderFilter) this.previewOverlay).rebuildProgram();
        logBuilder.append(" drawingOverlay");
        this.drawingOverlay = new BitmapTextureFilter();
        ((TexturedShaderFilter) this.drawingOverlay).rebuildProgram();
        logBuilder.append(" listener.initialize()");
        // Called after the frame and drawing filters exist but before the overlay programs are
        // rebuilt.
        listener.initialize();
        logBuilder.append(" overlays");
        // With a shared GL context the image overlays are neither rebuilt nor resized here; text
        // and sticker overlays always are.
        if (!hasSharedContext) {
            for (ViewportTransformFilter aFilter : overlays) {
                ((TexturedShaderFilter) aFilter).rebuildProgram();
            }
        }
        logBuilder.append(" textAndStickerOverlays");
        for (ViewportTransformFilter aFilter : textAndStickerOverlays) {
            ((TexturedShaderFilter) aFilter).rebuildProgram();
        }
        logBuilder.append(" overlays.load()");
        if (!hasSharedContext) {
            for (ViewportTransformFilter aFilter : overlays) {
                aFilter.onSizeChanged(this.screenWidth, this.screenHeight);
            }
        }
        logBuilder.append(" textAndStickerOverlays.load()");
        for (ViewportTransformFilter aFilter : textAndStickerOverlays) {
            aFilter.onSizeChanged(this.screenWidth, this.screenHeight);
        }
    }

    /**
     * Counts only RotatedAlphaFilter entries, so text overlays are excluded.
     */
    public int getStickerCount() {
        int count = 0;
        for (ViewportTransformFilter overlay : textAndStickerOverlays) {
            if (overlay instanceof RotatedAlphaFilter) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onMyDrawFrame() {
        try {
            // Order sets the stacking: background and image overlays, then the drawing, then text,
            // stickers and the frame. A failure stops the rest of the frame and goes to onGlError
            // instead of propagating.
            drawBackgroundAndOverlays();
            drawDrawingOverlay();
            drawOverlays();
        } catch (Exception ex) {
            ex.printStackTrace();
            onGlError(ex);
        }
    }

    @Override
    public void onGlError(Exception ex) {
        for (ViewportTransformFilter aFilter : overlays) {
        }
        super.onGlError(ex);
    }

    @Override
    public void requestCapture(boolean usePBORender) {
        PreferenceStore prefs = PreferenceStore.getInstance();
        boolean isPBORender = usePBORender;
        // High output counts as on when the preference is missing.
        boolean isOutputHigh = prefs.getBoolean("PREF_LARGE_OUTPUT", true);
        logBuilder.append(" requestToCapture() isPBORender:").append(isPBORender).append(" isOutputHigh:").append(isOutputHigh);
        if (isPBORender && isOutputHigh) {
            capturePending = true;
            // Clearing the selection together with capturePending keeps the border frame out of
            // the capture.
            selectedOverlay = null;
            // The shorter side is raised to 512 while keeping the aspect ratio. For example,
            // 400x800 becomes 512x1024. The view keeps its own size.
            float width = this.viewWidth;
            float height = this.viewHeight;
            if (width < 512.0f) {
                height = (height * 512.0f) / width;
                width = 512.0f;
            }
            if (height < 512.0f) {
                width = (width * 512.0f) / height;
                height = 512.0f;
            }
            // The offscreen output grows with the aspect ratio of the view
            float ratio = height > width ? height / width : width / height;
            double d = (double) (ratio - 1.0f);
            float scale = (float) (d / 1.5d + 2.0d);
            renderOffline((int) (width * scale), (int) (height * scale), new PixelBuffer.RenderCallback() {
                @Override
                public void draw(int w, int h) {
                    renderWithSize(w, h);
                }
            }, new SharedContextSurfaceView.BitmapCallback() {
                @Override
                public void onResult(Bitmap bitmap) {
                    // A null bitmap from the offscreen pass falls back to the base on-screen
                    // capture at view size.
                    if (bitmap != null) {
                        logBuilder.append(" onImageReady()");
                        BaseEditorGLView.super.deliverBitmap(bitmap);
                        return;
                    }
                    BaseEditorGLView.super.requestCapture(false);
                }
            });
            return;
        }
        // Without both offscreen rendering and high output, the base capture reads the on-screen
        // frame.
        super.requestCapture(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onOverlayMove(ViewportTransformFilter overlay, TouchDispatcher.DragEvent d, TouchDispatcher.TouchEvent touchEvent) {
        // Renders only when the overlay reports that the touch changed it; the result goes back to
        // the dispatcher.
        if (!overlay.applyTouch(d, this.blendMode, touchEvent.getState())) {
            return false;
        }
        requestRender();
        return true;
    }

    /**
     * Appends to any existing overlays, but effectLayer always becomes the first entry. An empty
     * array on an empty list makes get(0) throw.
     */
    public void addOverlays(String... filenames) {
        logBuilder.append(" BaseEditorGLSV.addOverlays()");
        if (filenames != null) {
            for (String name : filenames) {
                overlays.add(new PingPongEffectFilter(name, 0, 0, 1));
            }
            effectLayer = (TexturedShaderFilter) overlays.get(0);
        }
    }

    public void drawBackgroundAndOverlays() {
        GLES20.glViewport(0, 0, (int) this.viewWidth, (int) this.viewHeight);
        GLES20.glClearColor(0.25f, 0.25f, 0.25f, 1.0f);
        // The background is drawn before the image overlays so they blend over it.
        backgroundLayer.draw();
        for (ViewportTransformFilter overlay : overlays) {
            overlay.draw();
        }
    }

    /**
     * Stored so later text and stickers inherit it, and pushed to the existing ones.
     */
    public void setEnableOverlayRotate(boolean enable) {
        overlayRotateEnabled = enable;
        for (ViewportTransformFilter overlay : textAndStickerOverlays) {
            overlay.setRotateEnabled(enable);
        }
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later edits to it show up here; null
     * is ignored.
     */
    public void setOverlays(List<ViewportTransformFilter> list) {
        if (list != null) {
            this.overlays = list;
        }
    }

    /**
     * A text or sticker hit wins over the image overlays.
     */
    public ViewportTransformFilter resolveOverlay(ViewportTransformFilter textOverlay, TouchDispatcher.TouchEvent e) {
        if (textOverlay == null) {
            return findOverlayAt(overlays, e);
        }
        return textOverlay;
    }

    public void refreshOverlay() {
        // Swaps the effect layer's textures and renders; does nothing without an effect layer.
        if (effectLayer != null) {
            ((PingPongEffectFilter) effectLayer).swapTextures();
            requestRender();
        }
    }

    public void applyEffect(Effect shaderEffect) {
        // Runs on the calling thread and swaps at once, without requesting a render.
        if (effectLayer != null) {
            ((PingPongEffectFilter) effectLayer).applyEffect(shaderEffect);
            ((PingPongEffectFilter) effectLayer).swapTextures();
        }
    }

    /**
     * Applied on the GL thread without a swap, unlike applyEffect. Exceptions are printed and
     * swallowed.
     */
    public void applyEffectAsync(final Effect shaderEffect) {
        if (effectLayer != null) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    try {
                        ((PingPongEffectFilter) effectLayer).applyEffect(shaderEffect);
                        requestRender();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void resetOverlay() {
        // Resets the effect layer's flip state and redraws; does nothing without an effect layer.
        if (effectLayer != null) {
            ((PingPongEffectFilter) effectLayer).resetFlip();
            requestRender();
        }
    }
}
