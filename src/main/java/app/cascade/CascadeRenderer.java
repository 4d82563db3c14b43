package app.cascade;

import android.content.Context;
import android.opengl.GLES20;

import app.blender2.CameraGLView;
import app.blur.SampleBlurFilter;
import app.render.RenderCallback;

/**
 * The blend camera's preview: the camera picture through the chosen blend mask (the camera form
 * of SampleBlurFilter), drawn as 1 to 8 copies, each inset in the one before.
 */
public class CascadeRenderer extends CameraGLView {
    private int cascadeCount = 1;
    private int cascadeOffsetX;
    private int cascadeOffsetY;

    public CascadeRenderer(Context context, RenderCallback callback, StringBuilder log) {
        super(context, callback, log);
    }

    @Override
    public void onMySurfaceCreated() {
        if (effectLayer == null) {
            effectLayer = new SampleBlurFilter();
        }
        super.onMySurfaceCreated();
    }

    @Override
    public synchronized void drawCameraFrame() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        effectLayer.setRotation(rotation);
        for (int i = 0; i < cascadeCount; i++) {
            int w = (int) viewWidth - cascadeOffsetX * i * 2;
            int h = (int) viewHeight - cascadeOffsetY * i * 2;
            if (w > 0 && h > 0) {
                GLES20.glViewport(cascadeOffsetX * i, cascadeOffsetY * i, w, h);
                effectLayer.draw();
            }
        }
    }

    public int getCascadeCount() {
        return cascadeCount;
    }

    /** Each copy is inset by a tenth of the view, less from five copies on. */
    public synchronized void setCascadeCount(int count) {
        cascadeCount = count;
        float scale = count > 4 ? (0.4f / count) : 0.1f;
        cascadeOffsetX = (int) (viewWidth * scale);
        cascadeOffsetY = (int) (viewHeight * scale);
        requestRender();
    }
}
