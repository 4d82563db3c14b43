package app.render;

import android.graphics.Bitmap;

import app.glfilter.ViewportTransformFilter;

/**
 * What a GL view tells its presenter. Surface, frame and capture calls come on the GL thread.
 */
public interface RenderCallback {
    /** The surface and the view's layers were created. */
    void initialize();

    /** The first frame after the surface was created. */
    void onRefresh();

    /** The surface took a new size. */
    void updateLayout();

    /** A captured picture, or null when the capture failed. */
    void onBitmapReady(Bitmap bitmap);

    /** Layers start loading. */
    void onLoadStart();

    /** Layers finished loading. */
    void notifyHost();

    /** An overlay was touched and selected; null when the selection was cleared. */
    void onOverlaySelected(ViewportTransformFilter overlay);

    /** The selected overlay was drawn at its current place. */
    void onSelectedOverlayDrawn(ViewportTransformFilter overlay);

    /** An overlay was removed from the view. */
    void onInputFrame(ViewportTransformFilter overlay);
}
