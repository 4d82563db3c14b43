package harness;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/** Keeps the shader sources the app hands to OpenGL, which does not run here. */
@Implements(GLES20.class)
public class ShaderRecorder extends ShadowGLES20 {
    public static final List<String> SOURCES = new ArrayList<>();

    @Implementation
    protected static void glShaderSource(int shader, String source) {
        SOURCES.add(source);
    }

    /** The last fragment shader given, which is what a layer's program was built from. */
    public static String lastFragmentShader() {
        for (int i = SOURCES.size() - 1; i >= 0; i--) {
            if (SOURCES.get(i).contains("gl_FragColor")) {
                return SOURCES.get(i);
            }
        }
        return null;
    }
}
