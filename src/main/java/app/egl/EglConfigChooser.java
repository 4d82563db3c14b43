/*
 * Chooses an EGL config for offscreen GLES 2 pbuffer rendering. The constructor builds the
 * attribute list once. chooseConfig first asks eglChooseConfig only for the number of matches,
 * then fetches that many configs and scans them in order for an exact colour match.
 */
package app.egl;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks an EGL config for an offscreen GLES 2 pbuffer with exactly the asked colour sizes and at
 * least the asked depth and stencil sizes.
 */
public class EglConfigChooser {
    /**
     * Value of EGL_RENDERABLE_TYPE for GLES 2, which EGL10 does not define.
     */
    private static final int EGL_OPENGL_ES2_BIT = 4;
    private final int[] spec;
    private final int red, green, blue, alpha, depth, stencil;

    public EglConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
        this.depth = depth;
        this.stencil = stencil;
        spec = new int[]{
                EGL10.EGL_RED_SIZE, red, EGL10.EGL_GREEN_SIZE, green, EGL10.EGL_BLUE_SIZE, blue,
                EGL10.EGL_ALPHA_SIZE, alpha, EGL10.EGL_DEPTH_SIZE, depth, EGL10.EGL_STENCIL_SIZE, stencil,
                EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT, EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE};
    }

    /** The first matching config, or null when the display has none. */
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] count = new int[1];
        // The first call passes a null array only to count matches; if the call fails or finds
        // none, null is returned before anything is allocated.
        if (!egl.eglChooseConfig(display, spec, null, 0, count) || count[0] <= 0) {
            return null;
        }
        EGLConfig[] configs = new EGLConfig[count[0]];
        // eglChooseConfig treats the sizes as minimums and may return larger colour buffers, so
        // the loop below checks them exactly.
        egl.eglChooseConfig(display, spec, configs, count[0], count);
        int[] value = new int[1];
        for (EGLConfig config : configs) {
            // For example, asking for 8,8,8,0 with depth 16 accepts a config with depth 24 but
            // rejects one with alpha 8.
            if (attrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, value) >= depth
                    && attrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, value) >= stencil
                    && attrib(egl, display, config, EGL10.EGL_RED_SIZE, value) == red
                    && attrib(egl, display, config, EGL10.EGL_GREEN_SIZE, value) == green
                    && attrib(egl, display, config, EGL10.EGL_BLUE_SIZE, value) == blue
                    && attrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, value) == alpha) {
                return config;
            }
        }
        return null;
    }

    private static int attrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        // A failed query counts as 0, which passes only where 0 was requested.
        return egl.eglGetConfigAttrib(display, config, attribute, value) ? value[0] : 0;
    }
}
