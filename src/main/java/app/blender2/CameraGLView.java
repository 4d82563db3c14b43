/*
 * Camera preview surface. The camera streams into a SurfaceTexture backed by an external texture,
 * and each frame is drawn through effectLayer, a ConditionalShaderFilter unless a layer is already
 * set. onFrameAvailable can arrive off the GL thread, so it only sets a flag under the view's lock
 * and requests a render. onMyDrawFrame takes the same lock to latch the new image before drawing.
 * Surface creation opens the camera and picks the rotation, surface change restarts the preview at
 * a size fitted to the view, and onPause releases the camera and then the SurfaceTexture.
 */
package app.blender2;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;

import app.gl.GlHelper;
import app.glfilter.ConditionalShaderFilter;
import app.item.EffectItem;
import app.render.RenderCallback;
import app.util2.CameraUtils;
import app.util2.OverlayListFactory;
import app.util2.PreferenceStore;

import java.util.List;

public class CameraGLView extends BaseGLView implements SurfaceTexture.OnFrameAvailableListener {
    protected Camera camera;
    protected float rotation = 0.0f;
    protected SurfaceTexture surfaceTexture;
    protected int textureId;
    protected float previewHeight;
    protected float previewWidth;
    /**
     * Loaded during construction; field initialisers run after the super constructor has supplied
     * the context.
     */
    public List<EffectItem> operations = OverlayListFactory.loadPatternItems(getContext());
    private boolean frameAvailable;

    public CameraGLView(Context context, RenderCallback renderListener, StringBuilder logInfo) {
        super(context, renderListener, logInfo);
    }

    @Override
    public void onMySurfaceChanged() {
        restartPreview();
        // Preview width and height are passed crossed over, matching the swapped view dimensions
        // given to findBestSize.
        effectLayer.setSourceWidth(previewHeight);
        effectLayer.setSourceHeight(previewWidth);
        effectLayer.setViewSize((int) viewWidth, (int) viewHeight);
    }

    @Override
    public void onMySurfaceCreated() {
        super.onMySurfaceCreated();
        textureId = GlHelper.createOesTexture(logBuilder);
        GLES20.glBindTexture(36197, textureId);
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(this);
        Camera openedCamera = CameraUtils.openCamera(PreferenceStore.getInstance().getCameraId());
        camera = openedCamera;
        // If no camera opens, the preview is left unset but the effect layer is still prepared and
        // the listener initialised.
        if (openedCamera != null) {
            try {
                openedCamera.setPreviewTexture(surfaceTexture);
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(PreferenceStore.getInstance().getCameraId(), info);
                // Turn the preview by half a circle for sensors mounted the other way round
                if (info.facing == 1 ? info.orientation == 90 : info.orientation == 270) {
                    rotation = 3.1415927f;
                } else {
                    rotation = 0.0f;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (effectLayer == null) {
            effectLayer = new ConditionalShaderFilter();
        }
        effectLayer.rebuildProgram();
        effectLayer.setRotation(rotation);
        listener.initialize();
    }

    public Camera getCamera() {
        return camera;
    }

    @Override
    public void onMyDrawFrame() {
        // Shares the monitor of the synchronized onFrameAvailable, so a frame arriving during the
        // update sets the flag again and is latched next time.
        synchronized (this) {
            if (frameAvailable && surfaceTexture != null) {
                surfaceTexture.updateTexImage();
                frameAvailable = false;
            }
        }
        GLES20.glViewport(0, 0, (int) viewWidth, (int) viewHeight);
        drawCameraFrame();
    }

    public void drawCameraFrame() {
        GLES20.glClear(16384);
        // Rotation is reapplied on every frame before drawing.
        effectLayer.setRotation(rotation);
        effectLayer.draw();
    }

    @Override
    public synchronized void onFrameAvailable(SurfaceTexture st) {
        frameAvailable = true;
        requestRender();
    }

    @Override
    public void onPause() {
        // The camera is released on the calling thread; the SurfaceTexture is released on the GL
        // thread, where it was created.
        releaseCamera();
        queueEvent(new Runnable() {
            @Override
            public void run() {
                SurfaceTexture texture = CameraGLView.this.surfaceTexture;
                if (texture != null) {
                    texture.release();
                    CameraGLView.this.surfaceTexture = null;
                }
            }
        });
        super.onPause();
    }

    public void configurePreviewSize(Camera.Parameters params) {
        // The view's height and width are passed swapped; previewWidth and previewHeight keep the
        // size as the camera reports it.
        Camera.Size bestSize = CameraUtils.findBestSize(params.getSupportedPreviewSizes(), (int) viewHeight, (int) viewWidth);
        previewHeight = bestSize.height;
        previewWidth = bestSize.width;
        params.setPreviewSize(bestSize.width, bestSize.height);
    }

    public void restartPreview() {
        if (camera != null) {
            try {
                // The preview stops before the parameters change and restarts after; any failure
                // is printed and leaves the camera as it is.
                camera.stopPreview();
                Camera.Parameters params = camera.getParameters();
                configurePreviewSize(params);
                camera.setParameters(params);
                camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void releaseCamera() {
        if (camera != null) {
            CameraUtils.releaseCamera(camera);
            // Nulling the field makes repeated releases do nothing.
            camera = null;
        }
    }
}
