package app.filter;

import android.opengl.GLES20;

import app.glfilter.TexturedShaderFilter;

public class RotatedAlphaFilter extends TexturedShaderFilter {

    /**
     * Flips, then rotates around (0.5, 0.5); at angle 0, coordX = xx and coordY = yy. alpha
     * replaces only fully opaque texels' alpha.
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
        super(img, 1, index, 1);
    }

    @Override
    public void updateLayout(){
        // Divides the current width by four on each call; height is the view width times the
        // source aspect, 500 for a 1000-px view and a 400 by 200 source.
        setWidth(getWidth()/4f);
        setHeight(getViewWidth()*getSourceHeight()/getSourceWidth());

        // Ratios of view size to filter size, taken after the new size is set.
        widthRatio=getViewWidth()/getWidth();
        heightRatio=getViewHeight()/getHeight();
    }

    @Override
    public void bindUniforms(){
        // Binds inputTexture to this filter's own unit before pointing the sampler at it.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0+textureUnit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture"), textureUnit);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "flipH"), flipH);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "flipV"), flipV);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "angle"), angle);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "alpha"), alpha);
    }

    @Override
    public String getFragmentShader(){
        return fragmentShader;
    }
}
