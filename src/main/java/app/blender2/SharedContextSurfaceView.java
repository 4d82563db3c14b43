/*
 * A GLSurfaceView that supplies its own EGL context and window surface and can render a frame off
 * screen with that same context. configureGl installs it as both factories, so the GL thread calls
 * createContext and createWindowSurface and the handles land in the public fields. When
 * setSharedEglContext has supplied a context, createContext hands that one out instead of making
 * one, and destroyContext only unbinds it. renderOffline goes from the GL thread to a worker
 * thread and back: the GL thread releases the context, the worker binds it to a PixelBuffer and
 * draws, then the GL thread rebinds it to the window and passes on the Bitmap.
 */
package app.blender2;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import app.render.RenderCallback;

public class SharedContextSurfaceView extends BaseGLView implements GLSurfaceView.EGLContextFactory, GLSurfaceView.EGLWindowSurfaceFactory {

    public EGL10 egl;
    /**
     * Set only by setSharedEglContext; it decides whether this view creates and destroys the
     * context or just borrows one.
     */
    protected boolean hasSharedContext;
    public EGLDisplay eglDisplay;
    public EGLContext eglContext;
    public EGLSurface eglSurface;

    public SharedContextSurfaceView(Context context, RenderCallback rendererCallback, StringBuilder log) {
        super(context,rendererCallback, log);
    }

    @Override
    public EGLContext createContext(EGL10 egl, EGLDisplay eglDisplay, EGLConfig eglConfig) {
        this.egl = egl;
        this.eglDisplay = eglDisplay;
        // A new context asks for client version 2 and shares objects with no other context; with a
        // shared context the stored one is returned unchanged.
        if (!hasSharedContext) {
            int[] attributeArray = new int[]{
                    EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE
            };
            eglContext = egl.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, attributeArray);
        }
        return eglContext;
    }

    @Override
    public EGLSurface createWindowSurface(EGL10 egl10, EGLDisplay eglDisplay, EGLConfig eglConfig, Object window) {
        // If window creation throws IllegalArgumentException, the field keeps its earlier value,
        // which is null after destroySurface.
        try {
            eglSurface = egl10.eglCreateWindowSurface(eglDisplay, eglConfig, window, null);
        } catch (IllegalArgumentException ex) {
        }
        return eglSurface;
    }

    @Override
    public void destroyContext(EGL10 egl, EGLDisplay eglDisplay, EGLContext eglContext) {
        // A borrowed context is only made non-current on this thread, never destroyed.
        if (hasSharedContext) {
            egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        } else {
            if (this.eglContext != null && !egl.eglDestroyContext(eglDisplay, eglContext)) {
                String error = "display:" + eglDisplay + " context: " + eglContext;
            }
        }

        this.egl = null;
        this.eglDisplay = null;
        // A shared context is kept, so the next createContext hands it out again.
        if (!hasSharedContext) {
            this.eglContext = null;
        }
    }

    @Override
    public void destroySurface(EGL10 egl10, EGLDisplay eglDisplay, EGLSurface eglSurface) {
        egl10.eglDestroySurface(eglDisplay, eglSurface);
        this.eglSurface = null;
    }

    @Override
    public void configureGl() {
        // The context is kept across pause, and the factories go in before the base configuration
        // because GLSurfaceView refuses these setters once a renderer has been set.
        setPreserveEGLContextOnPause(true);
        setEGLWindowSurfaceFactory(this);
        setEGLContextFactory(this);
        super.configureGl();
    }

    //Callback interface for render offline
    public interface BitmapCallback{
        void onResult(Bitmap bitmap);
    }

    //Detaches the context from the GL thread and renders offline on a new thread
    class RenderTask implements Runnable{

        final  SharedContextSurfaceView owner;
        final int width;
        final int height;
        final PixelBuffer.RenderCallback renderCallback;
        final BitmapCallback bitmapCallback;


        RenderTask(SharedContextSurfaceView owner, int width, int height, PixelBuffer.RenderCallback renderCallback,  BitmapCallback bitmapCallback ){
            this.owner = owner;
            this.width = width;
            this.height = height;
            this.renderCallback = renderCallback;
            this.bitmapCallback = bitmapCallback;
        }

        @Override
        public void run() {

            owner.logBuilder.append(" render() ");
            owner.logBuilder.append(" width:").append(width);
            owner.logBuilder.append(" height:").append(height);

            // The context has to be released here first, since the worker is about to make it
            // current and EGL allows only one thread per context; the window has no current
            // context until DeliverTask runs.
            owner.egl.eglMakeCurrent(owner.eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            // Drawing and reading back run on a new thread, so the GL thread is not held up
            // meanwhile.
            new Thread(new PixelBufferTask(this)).start();

        }

        //Call back new Bitmap from PixelBuffer
        class PixelBufferTask implements Runnable{

            final RenderTask renderTask;
            PixelBufferTask(RenderTask renderTask){
                this.renderTask = renderTask;
            }

            @Override
            public void run() {

                //Draw on Offscreen surface

                Bitmap b = new PixelBuffer(
                        renderTask.width,
                        renderTask.height,
                        renderTask.owner.eglContext,
                        renderTask.owner.logBuilder,
                        renderTask.renderCallback
                ).drawOffline2();

                // The Bitmap, null if the offline render failed, is queued back onto the GL
                // thread, because the context has to be rebound there.
                renderTask.owner.queueEvent(new DeliverTask(this, b));

            }

            //Deliver to current thread on screen surface
            class DeliverTask implements Runnable{

                final PixelBufferTask pixelBufferTask;
                final Bitmap bitmap;

                DeliverTask(PixelBufferTask pixelBufferTask, Bitmap bitmap){
                    this.pixelBufferTask = pixelBufferTask;
                    this.bitmap = bitmap;
                }

                @Override
                public void run() {

                    try{
                        // Binding the window surface again restores the drawing state that
                        // RenderTask released on this thread.
                        pixelBufferTask.renderTask.owner.egl.eglMakeCurrent(
                                pixelBufferTask.renderTask.owner.eglDisplay,
                                pixelBufferTask.renderTask.owner.eglSurface,
                                pixelBufferTask.renderTask.owner.eglSurface,
                                pixelBufferTask.renderTask.owner.eglContext
                        );
                    }catch (Exception e){
                        e.printStackTrace();
                        pixelBufferTask.renderTask.owner.logBuilder.append(e.getMessage());
                    }
                    // The callback runs even when rebinding threw, and it runs on the GL thread,
                    // not on the thread that called renderOffline.
                    pixelBufferTask.renderTask.bitmapCallback.onResult(bitmap);
                }
            }

        }

    }

    /**
     * Queued because only the GL thread holds the context and may release it.
     */
    public void renderOffline(int width, int height, PixelBuffer.RenderCallback renderCallback,BitmapCallback callback){
        queueEvent(new RenderTask(this,width, height, renderCallback, callback));
    }


    /**
     * Takes effect only if called before the GL thread creates its context; passing null switches
     * back to a context this view creates and destroys itself.
     */
    public void setSharedEglContext(EGLContext context) {
        eglContext = context;
        hasSharedContext = (eglContext != null);
    }

}
