/*
 * Fills its output with a solid colour, a stretched texture or a texture tiled four times, chosen
 * by the float mode that the shader receives as param. setColor selects the colour case.
 * setFilters, through updateModeFromInputs, switches to a texture case when items are given.
 * bindUniforms hands mode, colour and any extra textures to the shader on each draw.
 */
package app.filter;

import android.graphics.Color;
import android.opengl.GLES20;

import app.item.EffectItem;
import app.glfilter.TexturedShaderFilter;
import app.pattern.PatternItem;

public class BlendColorFilter extends TexturedShaderFilter {

    /**
     * Shader selector: 0 is solid colour, 0.5 is the texture stretched over the output, and 1 is
     * the texture tiled. The shader compares these values exactly.
     */
    protected float mode = 0;
    private float red;
    private float green;
    private float blue;

    public BlendColorFilter(){
        super("", -1, 0, 1);
        translateEnabled=false;
        setColor(Color.GRAY);
    }

    @Override
    public void bindUniforms(){
        // Extra textures are bound only for the texture modes. Each one is bound to its own unit
        // and inputImageTexture is pointed at that unit, so with several textures the last one is
        // sampled.
        if(extraTextures.size()>0 && mode!=0){
            for(int i=0;i<extraTextures.size();i++){
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + extraTextures.keyAt(i));
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, extraTextures.valueAt(i));
                GLES20.glUniform1i(GLES20.glGetUniformLocation(programId, "inputImageTexture"), extraTextures.keyAt(i));
            }
        }
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "param"), mode);
        GLES20.glUniform3f(GLES20.glGetUniformLocation(programId, "color"), red, green, blue);
    }

    @Override
    public void setFilters(EffectItem... item) {
        super.setFilters(item);

        updateModeFromInputs(item);
    }

    @Override
    public String getFragmentShader() {
        // Tiling: fract(coord * 4.0) repeats the texture four times in each direction; for example
        // s = 0.3 samples at fract(1.2) = 0.2.
        return "precision mediump float;\n" +
                " varying vec2 textureCoordinate;\n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform float param;\n" +
                " uniform vec3 color;\n" +
                " void main() { \n" +
                "     if(param==0.0){ gl_FragColor = vec4(color, 1.0); }\n" +
                "     else if(param==0.5){ gl_FragColor = texture2D(inputImageTexture,textureCoordinate); }\n" +
                "     else if(param==1.0){ gl_FragColor = texture2D(inputImageTexture, fract(textureCoordinate*4.0)); }\n" +
                "}\n";
    }

    public void setColor(int color){
        // Takes the RGB bytes of an ARGB int and drops alpha; Color.GRAY (0xFF888888) gives
        // 136/255, about 0.53, per channel.
        blue=color&0xff;
        green=(color>>8)&0xff;
        red=(color>>16)&0xff;

        // Channels become fractions of 255, so 255 is full intensity.
        red=red/255f;
        green=green/255f;
        blue=blue/255f;

        // Choosing a colour always returns the filter to solid-colour mode, even after a texture
        // mode was set.
        mode=0f;
    }

    public void updateModeFromInputs(EffectItem... item){
        if(item!=null && item.length>0){
            // Pattern items tile and any other item is stretched; a null or empty call keeps the
            // current mode.
            mode= item[0] instanceof PatternItem ? 1f : 0.5f;
        }
    }
}
