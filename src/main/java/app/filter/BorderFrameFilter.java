/*
 * Draws a frame of fixed colour along the edges of its quad and discards everything inside it.
 * setMargins takes the frame width in pixels and converts it into the fractions of the quad that
 * the shader uses.
 */
package app.filter;

import android.opengl.GLES20;

import app.glfilter.TexturedShaderFilter;

public class BorderFrameFilter extends TexturedShaderFilter {

    /**
     * A fragment belongs to the frame when its distance from the centre, on either axis, is
     * greater than 0.5 minus that axis's margin.
     */
    protected static String fragmentShader =
            "precision mediump float;\n" +
                " varying vec2 textureCoordinate;\n" +
                " uniform float w;\n" +
                " uniform float h;\n" +
                " void main() { \n" +
                "  float ds=abs(textureCoordinate.s-0.5);\n" +
                "  float dt=abs(textureCoordinate.t-0.5);\n" +
                "  if(ds>(0.5-w) || dt>(0.5-h)){" +
                "gl_FragColor=vec4(0.617, 0.046, 0.0625, 1.0); }" +
                    "else{discard;}" +
                "}\n";

    private float widthMargin;
    private float heightMargin;

    public BorderFrameFilter(){
        super("", -1, -1, -1);
    }

    @Override
    public String getFragmentShader() {
        return fragmentShader;
    }

    @Override
    public void bindUniforms() {
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "w"), widthMargin);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "h"), heightMargin);
    }

    public void setMargins(float margin){
        // Example: a 20 px margin on a 1000 px view with scaleX 1 gives w = 0.02, so fragments
        // with |s - 0.5| > 0.48 are coloured. Call this after the view size and scale are set.
        widthMargin = margin/(getViewWidth()*scaleX);
        heightMargin = margin/(getViewHeight()*scaleY);
    }
}
