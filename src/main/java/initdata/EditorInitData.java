package initdata;

import java.util.List;

import javax.microedition.khronos.egl.EGLContext;

import app.glfilter.ViewportTransformFilter;

/**
 * What an editor can start from: layers of another view, whether they may be edited, and the GL
 * context they live in.
 */
public class EditorInitData {
    public List<ViewportTransformFilter> overlays;
    public boolean editable;
    public EGLContext eglContext;
}
