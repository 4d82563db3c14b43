/*
 * GLSurfaceView that is its own GLES 2.0 renderer, with 8-bit colour channels, a 16-bit depth
 * buffer and an 8-bit stencil buffer. onSurfaceCreated records the renderer name and maximum
 * texture size, then calls onMySurfaceCreated. onSurfaceChanged records the size and calls
 * onMySurfaceChanged only once the surface matches whRatio. onDrawFrame spends its first call on a
 * listener refresh, then draws through onMyDrawFrame and delivers any pending capture. A capture
 * reads the framebuffer into a Bitmap for the listener, after which drawing stops until the next
 * surface change.
 */
package app.blender2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.opengl.GLException;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import app.filter.BlendColorFilter;
import app.glfilter.TexturedShaderFilter;
import app.item.EffectItem;
import app.render.RenderCallback;

import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class BaseGLView extends GLSurfaceView implements GLSurfaceView.Renderer {
    public float viewWidth;
    public float viewHeight;
    public TexturedShaderFilter effectLayer;
    protected int screenWidth;
    protected int screenHeight;
    protected StringBuilder logBuilder;
    protected boolean initialized;
    protected float splitV;
    protected float whRatio;
    protected boolean surfaceReady;
    protected boolean capturePending;
    public int borderPx;
    public RenderCallback listener;
    public BlendColorFilter backgroundLayer;
    private boolean captured;
    private boolean ratioMatched;
    protected String glRendererName;
    /**
     * Static, so shared by all instances; falls back to the screen width when GL reports no
     * positive size.
     */
    public static int maxTextureSize;

    public BaseGLView(Context context, RenderCallback renderListener, StringBuilder logInfo) {
        super(context);
        this.logBuilder = logInfo;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a window manager the screen size defaults to 512x512.
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            this.screenWidth = metrics.widthPixels;
            this.screenHeight = metrics.heightPixels;
        } else {
            this.screenWidth = 512;
            this.screenHeight = 512;
        }
        configureGl();
        this.listener = renderListener;
        // 3 dp in pixels, e.g. 9 px at display density 3.
        this.borderPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0f, context.getResources().getDisplayMetrics());
        // Until setWhRatio is called, only a roughly square surface lets onSurfaceChanged proceed.
        this.whRatio = 1.0f;
    }

    // Once the surface has matched the requested width/height ratio, it stays accepted
    private boolean checkRatio(float ratio, float w, float h) {
        if (!ratioMatched) {
            float actualRatio = w / h;
            // With ratio 0.75, a 720x1000 surface (0.72) is accepted, but a 720x1280 one (0.5625)
            // is not.
            ratioMatched = Math.abs(ratio - actualRatio) < 0.1;
        }
        return ratioMatched;
    }

    public void onMySurfaceChanged() {
    }

    public void onMySurfaceCreated() {
        GLES20.glEnable(2884);
        GLES20.glDisable(2929);
        GLES20.glEnable(3042);
        GLES20.glBlendFunc(770, 771);
        // A subclass may set its own background before calling this; either way the program is
        // rebuilt for the new context.
        if (backgroundLayer == null) {
            backgroundLayer = new BlendColorFilter();
        }
        backgroundLayer.rebuildProgram();
    }

    public String getGlRenderer() {
        return glRendererName;
    }

    public StringBuilder getLogInfo() {
        return logBuilder;
    }

    public float getSplitV() {
        return splitV;
    }

    public void onMyDrawFrame() {
    }

    public Bitmap captureBitmap(int x, int y, int width, int height) {
        Bitmap bitmap = null;
        // One int per pixel, filled row by row from the bottom of the framebuffer.
        int[] pixelBuffer = new int[width * height];
        IntBuffer pixelDataBuffer = IntBuffer.wrap(pixelBuffer);
        pixelDataBuffer.position(0);
        try {
            GLES20.glReadPixels(x, y, width, height, 6408, 5121, pixelDataBuffer);
            for (int h = 0; h < height; h++) {
                for (int w = 0; w < width; w++) {
                    int pix = pixelBuffer[(h * width) + w];
                    // Swap the red and blue channels of the read RGBA pixel
                    pixelBuffer[(h * width) + w] = ((pix >> 16) & 255) | ((-16711936) & pix) | ((pix << 16) & 16711680);
                }
            }
            Bitmap bitmapTemp = Bitmap.createBitmap(pixelBuffer, width, height, Bitmap.Config.ARGB_8888);
            Matrix matrix = new Matrix();
            // GL rows start at the bottom, so flip vertically
            matrix.preScale(1.0f, -1.0f);
            bitmap = Bitmap.createBitmap(bitmapTemp, 0, 0, bitmapTemp.getWidth(), bitmapTemp.getHeight(), matrix, false);
            // Only the flipped copy is returned; the unflipped temporary is recycled.
            bitmapTemp.recycle();
        } catch (GLException e) {
        }
        // Null when glReadPixels throws a GLException.
        return bitmap;
    }

    public void deliverBitmap(Bitmap bitmap) {
        // Setting captured stops onDrawFrame from drawing until onSurfaceChanged clears it.
        capturePending = false;
        captured = true;
        listener.onBitmapReady(bitmap);
    }

    public void onGlError(Exception ex) {
    }

    public void requestCapture(boolean usePBORender) {
        // usePBORender is ignored here; the next drawn frame is read back by captureIfPending.
        capturePending = true;
        requestRender();
    }

    public void captureIfPending() {
        if (capturePending) {
            // Reads the whole view from the bottom-left corner.
            deliverBitmap(captureBitmap(0, 0, (int) viewWidth, (int) viewHeight));
        }
    }

    public void configureGl() {
        setEGLContextClientVersion(2);
        // Chooses 8 bits each for red, green, blue and alpha, 16 depth bits and 8 stencil bits.
        setEGLConfigChooser(8, 8, 8, 8, 16, 8);
        setRenderer(this);
        setRenderMode(0);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // The first frame after surface creation draws nothing; it only asks the listener to
        // refresh.
        if (!this.initialized) {
            logBuilder.append(" onDrawFrame() !isInit");
            this.listener.onRefresh();
            this.initialized = true;
        } else if (surfaceReady && !captured) {
            onMyDrawFrame();
            int glErrorCode = GLES20.glGetError();
            if (glErrorCode != 0) {
                String msg = "Screen onDrawFrame glError " + glErrorCode;
                logBuilder.append(" [Screen onDrawFrame glError]:").append(glErrorCode);
                onGlError(new RuntimeException(msg));
            }
            // Runs after drawing so the read-back gets the frame just rendered.
            captureIfPending();
        }
    }

    @Override
    public void onPause() {
        logBuilder.append(" onPause()");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        logBuilder.append(" onResume()");
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int w, int h) {
        String wh = "CmGLSV.onSurfaceChanged width:" + w + " height:" + h + " whRatio:" + whRatio;
        logBuilder.append(" CmGLSV.onSurfaceChanged() width/height/whRatio:").append(wh);
        // Reset even when the ratio check fails, so a later matching change can draw again.
        captured = false;
        // A size that doesn't match whRatio is ignored. The view size, surfaceReady and
        // updateLayout wait for a matching change.
        if (!checkRatio(whRatio, w, h)) {
            return;
        }
        logBuilder.append(" onSurfaceChanged() width/height:").append(w).append("/").append(h);
        this.viewWidth = w;
        this.viewHeight = h;
        try {
            onMySurfaceChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
            logBuilder.append(" ").append(ex.getMessage());
        }
        // Set even when onMySurfaceChanged throws, because the exception is only logged.
        surfaceReady = true;
        GLES20.glViewport(0, 0, (int) this.viewWidth, (int) this.viewHeight);
        requestRender();
        listener.updateLayout();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        listener.onLoadStart();
        glRendererName = gl.glGetString(7937);
        int[] maxTex = new int[1];
        gl.glGetIntegerv(3379, maxTex, 0);
        // Texture size limit for other code, queried once per surface creation.
        maxTextureSize = maxTex[0] > 0 ? maxTex[0] : screenWidth;
        logBuilder.append(" CmGLSV.onSurfaceCreated() glRenderer:").append(glRendererName);
        logBuilder.append(" CmGLSV.onSurfaceCreated() maxTextureSize:").append(maxTextureSize);
        String threadName = Thread.currentThread().getName();
        logBuilder.append(" threadName:").append(threadName);
        // Reset so a new surface goes through the refresh frame again and draws nothing before the
        // next accepted size change.
        initialized = false;
        surfaceReady = false;
        try {
            onMySurfaceCreated();
        } catch (Exception ex) {
            ex.printStackTrace();
            logBuilder.append(" ").append(ex.getMessage());
        }
    }

    public void setOperation(final EffectItem... operations) {
        logBuilder.append(" setOperation() ");
        listener.onLoadStart();
        queueEvent(new Runnable() {

            @Override
            public void run() {
                // effectLayer is read when the task runs on the GL thread. Without a layer or
                // items nothing is set and the host isn't notified, though onLoadStart has already
                // fired.
                TexturedShaderFilter layer = BaseGLView.this.effectLayer;
                if (layer != null) {
                    EffectItem[] items = operations;
                    if (items != null) {
                        layer.setFilters(items);
                        BaseGLView.this.requestRender();
                        BaseGLView.this.listener.notifyHost();
                    }
                }
            }
        });
    }

    public void setSplitV(float splitV) {
        this.splitV = splitV;
    }

    public void setWhRatio(float whRatio) {
        this.whRatio = whRatio;
    }
}
