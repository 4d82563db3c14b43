/*
 * Renders one frame off screen and returns it as a Bitmap. drawOffline2 sets up EGL on the calling
 * thread with a pbuffer of the requested size, binds the EGLContext handed in by the caller, lets
 * the RenderCallback draw, reads the pixels back through readBitmap and then tears EGL down again.
 * The context is borrowed: destroy unbinds it but never destroys it, so the caller keeps it.
 * Progress and errors are appended to a shared StringBuilder log.
 */
package app.blender2;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;

import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

import app.egl.EglConfigChooser;

public class PixelBuffer  {

    private final RenderCallback renderer;
    private EGL10 egl;
    private EGLSurface surface;
    private EGLDisplay display;
    private EGLContext context;
    private int width;
    private int height;
    private GL10 gl;

    private StringBuilder log;

    //Render callback
    public static interface RenderCallback{

        void draw(int width, int height);

    }


    PixelBuffer(int width, int height, EGLContext context, StringBuilder logger, RenderCallback renderer) {
        this.width = width;
        this.height = height;
        this.renderer = renderer;
        // With no logger given, a fresh log starting with the class's simple name is used, so
        // later appends never hit null.
        this.log = logger == null ? new StringBuilder(PixelBuffer.class.getSimpleName()) : logger;
        this.context = context;
    }

    /**
     * True only on a thread that drawOffline2 has renamed, so code called during an offline render
     * can tell where it runs.
     */
    public static boolean isRenderThread(){
        return Thread.currentThread().getName().equals("PB-RENDERER");
    }

    private void initEgl(){
        int[] version = new int[2];

        int[] attribs = {
                EGL10.EGL_WIDTH, width,
                EGL10.EGL_HEIGHT, height,
                EGL10.EGL_NONE
        };

        version[0] = 2;

        egl = (EGL10)EGLContext.getEGL();

        display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (display == EGL10.EGL_NO_DISPLAY) {
            throw new RuntimeException("eglGetDisplay failed");
        }

        int[] v = version;
        if(!egl.eglInitialize(display, v)){
            throw new RuntimeException("eglInitialize failed");
        }

        EGLConfig config = new EglConfigChooser(8, 8, 8, 8, 16, 8).chooseConfig(egl, display);

        // The attribs size the pbuffer to exactly width by height, the same area readBitmap later
        // reads back.
        surface = egl.eglCreatePbufferSurface(display, config, attribs);

        // The borrowed context must not be current on any other thread at this point, since EGL
        // lets a context be current on only one thread at a time.
        if(!egl.eglMakeCurrent(display, surface, surface, context)){
            throw new RuntimeException("eglMakeCurrent failed");
        }

        gl = (GL10) context.getGL();

        // Culling on, depth test off and source-over blending (source times its alpha plus
        // destination times one minus that alpha) are set before the callback draws.
        GLES20.glEnable(GL10.GL_CULL_FACE);
        GLES20.glDisable(GL10.GL_DEPTH_TEST);
        GLES20.glEnable(GL10.GL_BLEND);
        GLES20.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }

    private void destroy(){
        log.append("destroy()");
        // Unbinding first releases the borrowed context so another thread can make it current
        // again; the context itself is left alive.
        egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl.eglDestroySurface(display, surface);
        egl.eglTerminate(display);
    }

    private Bitmap readBitmap()  {
        int[] pixelBuffer = new int[width * height];
        int seek;
        int[] pixels = pixelBuffer;

        IntBuffer intBuffer = IntBuffer.wrap(pixelBuffer);
        intBuffer.position(0);
        // Rows come back bottom row first, because GL's origin is the lower left corner; the
        // matrix below flips them.
        gl.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, intBuffer);

        // Each pixel swaps bits 0-7 with bits 16-23 and keeps alpha and green, so 0xFF112233
        // becomes 0xFF332211; each value is masked before its shift, so no sign bits leak into the
        // result.
        for (int i = 0; i < height; i++) {
            seek = i * width;

            for (int x = 0; x < width; x++) {

                final int offset = x + seek;

                final int pixelXY = pixels[offset];

                //invert blue and red channels,
                pixels[offset] = ((pixelXY & 0x000000FF) << 16) //moves the lowest byte up to bits 16-23
                        | (pixelXY & 0xFF00FF00)                 // other chanels remain the same
                        | ((pixelXY & 0x00FF0000) >> 16);        //moves bits 16-23 down to the lowest byte
            }
        }

        Bitmap tmp = Bitmap.createBitmap(pixelBuffer, width, height, Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix();
        matrix.preScale(1, -1); //Vertical

        // Drawing through the vertical scale of -1 puts the top row first; the unflipped copy is
        // recycled at once to free its pixels.
        Bitmap result = Bitmap.createBitmap(tmp, 0, 0, tmp.getWidth(), tmp.getHeight(), matrix, false);

        tmp.recycle();

        return result;
    }

    public Bitmap drawOffline2(){
        // This name is what isRenderThread checks, and it stays on the thread after this call
        // returns.
        Thread.currentThread().setName("PB-RENDERER");

        int error;
        Bitmap bitmap = null;
        try{
            initEgl();
            renderer.draw(width, height);

            // glGetError is read once after the whole draw, and any error makes this call return
            // null instead of a Bitmap.
            error = GLES20.glGetError();

            if(error != GL10.GL_NO_ERROR) {
                String err = " drawOffline() glError " + error;
                log.append(err);
                throw new Exception(err);
            }

            bitmap = readBitmap();

        } catch (Exception e) {
            e.printStackTrace();
            logException(e);
        } finally {
            // destroy runs on success and failure alike; if initEgl failed before the EGL fields
            // were set, destroy's own exception is caught here and only noted in the log.
            try {
                destroy();
            } catch (Exception e) {
                e.printStackTrace();
                log.append(" pb.destroy()");
            }
        }
        // bitmap stays null when anything before readBitmap completes throws, so callers must
        // handle a null result.
        return bitmap;
    }

    private void logException(Exception e) {
        e.printStackTrace();
        log.append(e.getMessage());
    }

}
