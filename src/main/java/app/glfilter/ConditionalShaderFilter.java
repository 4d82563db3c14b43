package app.glfilter;

import app.gl.ShaderSources;
import app.util2.PreferenceStore;

public class ConditionalShaderFilter extends TexturedShaderFilter {

    public ConditionalShaderFilter() {
        super();
        // Covers the view with a crop. It cannot be dragged or scaled, but can still be rotated.
        fillMode = true;
        translateEnabled = false;
        rotateEnabled = true;
        scaleEnabled = false;
    }

    @Override
    public String getFragmentShader() {
        // Read on every program build: camera id 1 selects the front camera code, any other value
        // the back.
        int cameraId = PreferenceStore.getInstance().getCameraId();
        return (cameraId == 1 ? ShaderSources.CAMERA_FRAGMENT_SHADER.replace(ShaderSources.CAMERA_CODE_TOKEN, ShaderSources.FRONT_CAMERA_CODE)
                : ShaderSources.CAMERA_FRAGMENT_SHADER.replace(ShaderSources.CAMERA_CODE_TOKEN, ShaderSources.BACK_CAMERA_CODE));
    }
}
