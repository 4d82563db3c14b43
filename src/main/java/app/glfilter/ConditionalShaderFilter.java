/*
 * A textured filter that fills the view, allows rotation but not translation or scaling, and picks
 * its external-texture fragment shader by camera id: id 1 gets the flip coordinate functions, any
 * other id gets the FBO ones.
 */
package app.glfilter;

import app.gl.ShaderSources;
import app.util2.PreferenceStore;

public class ConditionalShaderFilter extends TexturedShaderFilter {

    public ConditionalShaderFilter() {
        super();
        fillMode = true;
        translateEnabled = false;
        rotateEnabled = true;
        scaleEnabled = false;
    }

    @Override
    public String getFragmentShader() {
        int cameraId = PreferenceStore.getInstance().getCameraId();
        return (cameraId == 1 ? ShaderSources.FRAGMENT_SHADER_OES.replace(ShaderSources.CAMERA_PLACEHOLDER, ShaderSources.COORD_FUNCS_FLIP)
                : ShaderSources.FRAGMENT_SHADER_OES.replace(ShaderSources.CAMERA_PLACEHOLDER, ShaderSources.COORD_FUNCS_FBO));
    }
}
