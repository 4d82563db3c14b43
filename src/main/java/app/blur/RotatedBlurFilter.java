/*
 * Draws a loaded image rotated about its centre, fading its alpha to zero near the edges over a
 * band set by the blur distance, and can first pass the image through an Android media Effect. Two
 * GL textures are kept: textures[0] is the current source and textures[1] receives effect output.
 * onSizeChanged must run first to load the bitmap and create both. applyEffect then renders into
 * textures[1] and sets pending, bindUniforms samples whichever texture is current, and
 * swapTextures makes the effect output the new source.
 */
package app.blur;

import android.graphics.Bitmap;
import android.media.effect.Effect;
import android.opengl.GLES20;

import androidx.palette.graphics.Palette;

import app.blender2.BaseGLView;
import app.gl.GlHelper;
import app.gl.ShaderSources;
import app.glfilter.TexturedShaderFilter;
import app.item.EffectItem;
import app.util2.BitmapLoader;

public class RotatedBlurFilter extends TexturedShaderFilter {
    /**
     * Rotates the sampling point about (0.5, 0.5) after the optional flips: coordX = cos·(xx−0.5)
     * + sin·(yy−0.5) + 0.5, so angle 0 samples (xx, yy) and angle π/2 samples (yy, 1−xx). Alpha is
     * smoothstep(0, blurDis, 0.5 − larger distance from centre), capped by the shared alpha. With
     * blurDis 0.1, a pixel at s 0.95, t 0.5 is 0.05 from the edge and gets alpha 0.5.
     */
    private static String FRAGMENT_SHADER =
            "precision mediump float;\n" +
                    " varying vec2 textureCoordinate;\n" +
                    " uniform sampler2D inputImageTexture;\n" +
                    " uniform float flipH;\n" +
                    " uniform float flipV;\n" +
                    " uniform float angle;\n" +
                    " uniform float blurDis;" +
                    ShaderSources.FRAGMENT_UNIFORMS +
                    ShaderSources.HEAD_PLACEHOLDER +
                    ShaderSources.COORD_FUNCS_TRANSPOSED +
                    "void main() { \n" +
                    " float xx=mix(textureCoordinate.s, 1.0-textureCoordinate.s, flipH);\n" +
                    " float yy=mix(textureCoordinate.t, 1.0-textureCoordinate.t, flipV);\n" +
                    " float coordX= 0.5 - (cos(angle)+sin(angle))/2.0 + cos(angle)*xx + sin(angle)*yy;\n" +
                    " float coordY= 0.5 + (sin(angle)+-cos(angle))/2.0 + cos(angle)*yy - sin(angle)*xx;\n" +
                    " texel = texture2D(inputImageTexture, vec2(coordX, coordY)).rgb;\n" +
                    " float xDis= abs(textureCoordinate.s-0.5);\n" +
                    " float yDis= abs(textureCoordinate.t-0.5);\n" +
                    " float maxDis= max(xDis, yDis);\n" +
                    " float alpha1= smoothstep(0.0, blurDis, 0.5-maxDis);\n" +
                    " alpha1= min (alpha1, alpha);\n" +
                    ShaderSources.BODY_PLACEHOLDER +
                    " gl_FragColor= vec4(texel, alpha1); \n}\n";
    private float blurDistance;
    /**
     * True from applyEffect until swapTextures or deleteExtraTextures; while true, textures[1]
     * holds the image that is drawn.
     */
    private boolean pending;
    private EffectItem overlay;
    /**
     * Index 0 holds the source texture and index 1 the target of applyEffect; swapTextures
     * exchanges the two ids.
     */
    private int[] textures;
    private int backgroundColor;
    public RotatedBlurFilter(String key, int sw, int sh, int flag, boolean reversed) {
        super(key, sw, sh, flag);
        this.textures = new int[2];
        this.blurDistance= 0;
        this.pending= false;
        // White in RGB with a zero alpha byte; replaced by the dominant Palette colour once a
        // bitmap loads.
        this.backgroundColor= 0xFFFFFF;
        // A reversed filter starts with rotation steps of -1, the same as setOrientation(true).
        if(reversed){
            setRotationSteps(-1);
        }
    }
    @Override
    public void bindUniforms() {
        // Chosen before the parent's binding step, so that step uses the effect output while one
        // is pending.
        inputTexture= pending ? textures[1] : textures[0];
        super.bindUniforms();

        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "blurDis"), blurDistance);

    }

    @Override
    public String getFragmentShader() {
        return FRAGMENT_SHADER;
    }
    /**
     * Only clears pending, so textures[0] is drawn again; no GL texture is deleted here.
     */
    public void deleteExtraTextures() {
        this.pending= false;
    }

    @Override
    public void onSizeChanged(int width, int height) {
        String key= getName();
        // Requests twice the larger view side, capped at the GL maximum. A 1080x1920 view asks for
        // 3840, or 2048 when maxTextureSize is 2048.
        int max = height > width ? height : width;
        int newMax= max * 2;
        newMax= newMax > BaseGLView.maxTextureSize ? BaseGLView.maxTextureSize: newMax;
        Bitmap bitmap= BitmapLoader.loadSampledToMax(key, newMax);
        if(null != bitmap){
            // Source and output sizes follow the decoded bitmap rather than the view, because
            // sampling may shrink it.
            setSourceWidth(bitmap.getWidth());
            setSourceHeight(bitmap.getHeight());

            setOutputWidth(bitmap.getWidth());
            setOutputHeight(bitmap.getHeight());

            // The old texture is deleted before the upload, so each size change replaces the
            // source texture instead of adding another.
            GlHelper.deleteTexture(inputTexture);
            inputTexture= GlHelper.loadTexture(bitmap);
            this.bitmapLoaded= true;

            if(!bitmap.isRecycled()){
                // If Palette fails, the previous background colour is kept, and the bitmap is
                // still recycled afterwards.
                try {
                    Palette palette = Palette.from(bitmap).generate();
                    if(null != palette.getDominantSwatch()){
                        this.backgroundColor = palette.getDominantSwatch().getRgb();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                bitmap.recycle();
            }
        }

        // Runs even when loading failed, so textures[0] then keeps the previous input texture.
        textures[0]= inputTexture;

        int[] textureHandle = new int[1];
        GLES20.glGenTextures(1, textureHandle, 0);
        textures[1]= textureHandle[0];

        // The new target texture holds nothing yet, so drawing goes back to the source.
        pending= false;
    }

    public void setBlurDistance(float blurDistance) {
        this.blurDistance = blurDistance;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public void applyEffect(Effect effect) {

        // Effect.apply reads textures[0] and writes textures[1] at the current output size.
        // Blending is enabled afterwards so the edge alpha from the shader takes effect.
        effect.apply(this.textures[0],  (int) getOutputWidth(), (int) getOutputHeight(), this.textures[1]);

        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        pending= true;
    }

    public void setOverlay(EffectItem effectItem) {
        this.overlay= effectItem;
    }

    public void setOrientation(boolean inverse) {
        setRotationSteps(inverse ? -1 : 1);
    }

    /**
     * Acts only when an effect result is pending. It makes that result the source, so a further
     * applyEffect builds on top of it.
     */
    public void swapTextures() {
        if(pending){
            int tmp= textures[0];
            textures[0]= textures[1];
            textures[1]= tmp;
            pending= false;
        }
    }

    public float getBlurDistance() {
        return blurDistance;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public EffectItem getOverlay() {
        return this.overlay;
    }
}
