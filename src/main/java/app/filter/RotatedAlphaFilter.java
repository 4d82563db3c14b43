/*
 * Draws an image as a quad a quarter of the view wide, flipped, rotated about its centre and faded
 * by the shared alpha value. updateLayout sets the drawn size before the base layout runs.
 * bindUniforms binds the input texture and passes the flip flags, angle and alpha to a shader
 * identical to LabeledAlphaFilter's.
 */
package app.filter;

import android.opengl.GLES20;

import app.glfilter.TexturedShaderFilter;

public class RotatedAlphaFilter extends TexturedShaderFilter {

    /**
     * Flip flags of 0 or 1 select s or 1 - s through mix, and the point is then rotated about
     * (0.5, 0.5), staying unchanged at angle 0. Texels with alpha exactly 1 take the alpha
     * uniform, while translucent texels keep their own alpha.
     */
    private static String fragmentShader="precision mediump float;\n" +
            " varying vec2 textureCoordinate;\n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform float flipH;\n" +
            " uniform float flipV;\n" +
            " uniform float angle;\n" +
            " uniform float alpha; \n" +
            "void main() { \n" +
            " float xx=mix(textureCoordinate.s, 1.0-textureCoordinate.s, flipH);\n" +
            " float yy=mix(textureCoordinate.t, 1.0-textureCoordinate.t, flipV);\n" +
            " float coordX= 0.5 - (cos(angle)+sin(angle))/2.0 + cos(angle)*xx + sin(angle)*yy;\n" +
            " float coordY= 0.5 + (sin(angle)+-cos(angle))/2.0 + cos(angle)*yy - sin(angle)*xx;\n" +
            " vec4 texel=texture2D(inputImageTexture, vec2(coordX, coordY));\n" +
            " float fAlpha=texel.a==1.0?alpha:texel.a;\n" +
            " gl_FragColor=vec4(texel.rgb, fAlpha); \n" +
            "}\n";

    public RotatedAlphaFilter(String img, int index){
        super(img, 1, index, 2);
    }

    @Override
    public void updateLayout(){
        // A quarter of the view wide, keeping the bitmap's aspect: 250 by 125 for a 1000-px view
        // and a 400 by 200 bitmap. The quad is drawn at that size (fit mode 2).
        setSourceWidth(getViewWidth()/4f);
        setSourceHeight(getSourceWidth()*getOutputHeight()/getOutputWidth());
        // Runs after the size is set so that the base layout uses it.
        super.updateLayout();
    }

    @Override
    public void bindUniforms(){
        // Activating the unit before binding keeps the sampler uniform and the bound texture on
        // the same unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0+textureUnit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(programId, "inputImageTexture"), textureUnit);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "flipH"), flipHorizontal);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "flipV"), flipVertical);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "angle"), rotationRadians);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "alpha"), alphaChannel);
    }

    @Override
    public String getFragmentShader(){
        return fragmentShader;
    }
}
