/*
 * Shader filter with two modes, chosen by constructor. The no-argument form renders a camera
 * external-OES texture, picks orientation code per camera id and passes deltaH and deltaV. The
 * four-argument form samples two 2D textures bound to units 0 and 7, each through its own
 * offset-and-scale rectangle. It also passes a blur centre and radius, which can be pulled from a
 * Blender given through setFilters. bindUniforms branches on the same mode flag, so the sample
 * arrays are only touched in the two-texture mode.
 */
package app.blur;

import android.opengl.GLES20;

import app.blender.Blender;
import app.gl.ShaderSources;
import app.glfilter.TexturedShaderFilter;
import app.item.EffectItem;
import app.util2.PreferenceStore;

public class SampleBlurFilter extends TexturedShaderFilter {
    /**
     * Blur radius sent as blurV; it defaults to 0.05 and is overwritten from the Blender on reset.
     */
    private float blurV;
    /**
     * Blur centre in texture coordinates, sent as ptX and ptY; it starts at the image centre, 0.5.
     */
    private float pixelX;
    private float pixelY;
    private float deltaH;
    private Blender blender;
    private float deltaV;
    /**
     * Selects the camera shader and uniforms; fixed by whichever constructor ran.
     */
    private boolean externalOes;

    private int sampleCount;
    /**
     * Maps each drawn slot i to the rectangle and unit value it uses; the identity mapping keeps
     * slot i on its own rectangle.
     */
    private int[] sampleIndices;
    /**
     * Offsets from GL_TEXTURE0 rather than enum values: unit 7 is stored as 7, and GL_TEXTURE0 +
     * offset rebuilds the enum when binding.
     */
    private int[] textureUnits;
    private int[] textureIds;
    private String[] textureNames;
    /**
     * sampleX and sampleY are the rectangle origin and sampleZ and sampleW its width and height,
     * in texture coordinates. They are sent together as one sampleCoordN vec4.
     */
    private float[] sampleX;
    private float[] sampleY;
    private float[] sampleZ;
    private float[] sampleW;

    /**
     * Maps the fragment coordinate into each texture as origin plus coordinate times size: with
     * sampleCoord1 (0.5, 0, 0.5, 1), s 0.5 reads s1 0.75. distance() is the point-to-line distance
     * |ax+by+c|/√(a²+b²), so the line x = 0.5 (a 1, b 0, c −0.5) is 0.3 from x 0.8. srcTexel and
     * desTexel are left for the body code spliced in at BODY_PLACEHOLDER.
     */
    private static String FRAGMENT_SHADER =
            "precision mediump float;\n" +
                    " varying vec2 textureCoordinate;\n" +
                    " uniform sampler2D inputImageTexture;\n" +
                    " uniform float ptX;\n" +
                    " uniform float ptY;\n" +
                    " uniform float blurV;\n" +
                    " uniform vec4 sampleCoord1;\n" +
                    " uniform vec4 sampleCoord2;\n" +
                    " uniform vec4 sampleCoord3;\n" +
                    " uniform float splitV;\n" +
                    ShaderSources.FRAGMENT_UNIFORMS +
                    ShaderSources.HEAD_PLACEHOLDER +
                    "float distance(float x, float y, float a, float b, float c){\n" +
                    " float d1= abs(a*x+b*y+c);\n" +
                    " float d2= sqrt(a*a+b*b);\n" +
                    " return d1/d2;}\n" +
                    " vec3 blurPixel(){" +
                    "return texel;}\n" +
                    "void main() { \n" +
                    "float s=textureCoordinate.x;\n" +
                    "float t=textureCoordinate.y;\n" +
                    "float s1=sampleCoord1.x + s*sampleCoord1.z;\n" +
                    "float t1=sampleCoord1.y + t*sampleCoord1.w;\n" +
                    "float s2=sampleCoord2.x + s*sampleCoord2.z;\n" +
                    "float t2=sampleCoord2.y + t*sampleCoord2.w;\n" +
                    "float s3=sampleCoord3.x + s*sampleCoord3.z;\n" +
                    "float t3=sampleCoord3.y + t*sampleCoord3.w;\n" +
                    "vec3 srcTexel=texture2D(inputImageTexture, vec2(s1,t1)).rgb; \n" +
                    "vec3 desTexel=texture2D(inputImageTexture7, vec2(s2,t2)).rgb; \n" +
                    ShaderSources.BODY_PLACEHOLDER +
                    " gl_FragColor= vec4(texel, 1.0); \n}\n";
    /**
     * Needs the OES extension to sample a camera samplerExternalOES texture. coordY is derived
     * from s and coordX from t, so the image axes are exchanged when sampling.
     */
    private static String EXTERNAL_SHADER = "#extension GL_OES_EGL_image_external : require\n" +
            " precision mediump float;\n" +
            " varying vec2 textureCoordinate;\n" +
            " uniform samplerExternalOES inputImageTexture;\n" +
            " const float C=0.00390625; //1/256 \n" +
            " uniform  float deltaV;\n" +
            " uniform  float deltaH;\n" +
            " float kernel[5];\n" +
            " float channelR;\n" +
            ShaderSources.FRAGMENT_UNIFORMS +
            ShaderSources.CAMERA_PLACEHOLDER +
            ShaderSources.HEAD_PLACEHOLDER +
            "vec3 blurPixel(){\n return texel;\n}\nvoid main() { \n" +
            " float coordY=getCoordY(textureCoordinate.s);\n" +
            " float coordX=getCoordX(textureCoordinate.t);\n" +
            " texel = texture2D(inputImageTexture, vec2(coordX, coordY)).rgb;\n" +
            ShaderSources.BODY_PLACEHOLDER +
            " gl_FragColor= vec4(texel, alpha); \n}\n";

    /**
     * Camera mode: only rotation is enabled and the sample arrays stay null, so setTextureIds and
     * the two-texture uniform path cannot be used on this instance.
     */
    public SampleBlurFilter() {
        super();
        this.externalOes = true;
        this.translateEnabled = false;
        this.rotateEnabled = true;
        this.scaleEnabled = false;
    }

    public SampleBlurFilter(String name, int width, int height, int flag) {
        super(name, width, height, flag);
        this.externalOes = false;
        this.translateEnabled = false;
        this.rotateEnabled = false;
        this.scaleEnabled = false;
        // Two slots, drawn in order with the identity index mapping.
        this.sampleCount= 2;
        this.sampleIndices= new int[sampleCount];
        for(int i= 0; i< sampleCount; ++i){
            sampleIndices[i]= i;
        }

        this.textureUnits= new int[5];
        // Stored as offsets 0, 7 and 1. Only the first sampleCount entries of units and names are
        // bound.
        this.textureUnits[0]= GLES20.GL_TEXTURE0 -GLES20.GL_TEXTURE0;
        this.textureUnits[1]= GLES20.GL_TEXTURE7 -GLES20.GL_TEXTURE0;
        this.textureUnits[2]= GLES20.GL_TEXTURE1 -GLES20.GL_TEXTURE0;
        this.textureIds= new int[textureUnits.length];
        this.textureNames= new String[5];
        this.textureNames[0]= "inputImageTexture";
        this.textureNames[1]= "inputImageTexture7";
        this.textureNames[2]= "inputImageTexture1";

        this.sampleX= new float[sampleCount];
        this.sampleY= new float[sampleCount];
        this.sampleZ= new float[sampleCount];
        this.sampleW= new float[sampleCount];
        // Origin 0 and size 1 sample each whole texture unchanged until the rectangles are
        // altered.
        for(int i= 0; i< sampleCount; ++i){
            sampleX[i]= sampleY[i]= 0;
            sampleZ[i]= sampleW[i]= 1;
        }

        this.pixelX= 0.5f;
        this.pixelY= 0.5f;
        this.blurV= 0.05f;
    }

    @Override
    public void requestReset() {
        super.requestReset();
        // Without a Blender, the current centre and radius are kept.
        if(null != blender){
            this.pixelX= blender.getCenterX();
            this.pixelY= blender.getCenterY();
            this.blurV= blender.getBlurRadius();
        }
    }
    @Override
    public void bindUniforms() {
        super.bindUniforms();
        if(externalOes){
            // Uniform locations are looked up on every bind. A name absent from the compiled
            // shader gives -1, which glUniform ignores.
            GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "deltaV"), deltaV);
            GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "deltaH"), deltaH);
        }else {
            GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "ptX"), pixelX);
            GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "ptY"), pixelY);
            GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "blurV"), blurV);
            for(int i= 0; i< sampleCount; ++i){
                // Slot i's texture goes on unit textureUnits[i], while its sampler value and
                // rectangle come from sampleIndices[i]. With the identity mapping,
                // inputImageTexture reads unit 0 through sampleCoord1 and inputImageTexture7 reads
                // unit 7 through sampleCoord2.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0+ textureUnits[i]);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[i]);
                GLES20.glUniform1i(GLES20.glGetUniformLocation(programId, textureNames[i]), textureUnits[sampleIndices[i]]);

                int src= sampleIndices[i];
                GLES20.glUniform4f(GLES20.glGetUniformLocation(programId, "sampleCoord"+ (1+i)), sampleX[src], sampleY[src],
                        sampleZ[src], sampleW[src]);
            }
        }
    }

    @Override
    public void setFilters(EffectItem... filters) {
        // A Blender in the first position that differs from the current one is adopted, and its
        // centre and radius are copied in before the parent receives the list. Passing the same
        // Blender again skips the reset.
        if(null != filters && filters.length > 0 && filters[0] instanceof Blender && blender != filters[0]){
            this.blender= (Blender)filters[0];
            this.requestReset();
        }

        super.setFilters(filters);
    }

    @Override
    public String getFragmentShader() {
        if(!externalOes){
            return FRAGMENT_SHADER;
        }else {
            String shader= EXTERNAL_SHADER;
            // Camera id 1 gets the flip helpers and a formula mirrored on both axes; any other id
            // keeps coordX unmirrored. With sX, sY, diffH and diffV 0 and fW, fH 1, s 0.25 gives
            // coordY 0.75 in both branches. t 0.25 gives coordX 0.75 for id 1 and 0.25 otherwise.
            if(1== PreferenceStore.getInstance().getCameraId()){
                // The camera fragment is inserted before PART_PLACEHOLDER2 is replaced, so a
                // placeholder carried in by that fragment is replaced too.
                shader= shader.replace(ShaderSources.CAMERA_PLACEHOLDER, ShaderSources.COORD_FUNCS_FLIP);
                shader= shader.replace(ShaderSources.PART_PLACEHOLDER2, "float coordY= 1.0 - sX - (textureCoordinate.s+diffH)*fW;\n" +
                        "float   coordX= 1.0 - sY - (textureCoordinate.t+diffV)*fH;\n");
            }else {
                shader= shader.replace(ShaderSources.CAMERA_PLACEHOLDER, ShaderSources.COORD_FUNCS_FBO);
                shader= shader.replace(ShaderSources.PART_PLACEHOLDER2, "float coordY= 1.0 - sX - (textureCoordinate.s+diffH)*fW;\n" +
                "float coordX= sY+ (textureCoordinate.t+diffV)*fH;\n");
            }
            return shader;
        }
    }

    public float getPixelX() {
        return pixelX;
    }

    public void setDeltaH(float deltaH) {
        this.deltaH = deltaH;
    }

    public int computeBlur(float x, float y){
        if(null != blender) {
           // Delegates to the Blender with the current centre and radius; returns -1 when no
           // Blender has been set.
           return blender.computeRegion(pixelX, pixelY, blurV, x,y);
        }
        return -1;
    }

    public void setDeltaV(float deltaV) {
        this.deltaV = deltaV;
    }

    /**
     * Resets units 0 and 7 for the two slots and stores the texture ids that the next bindUniforms
     * binds to them.
     */
    public void setTextureIds(int source1, int source2) {
        this.textureUnits[0]= GLES20.GL_TEXTURE0 -GLES20.GL_TEXTURE0;
        this.textureUnits[1]= GLES20.GL_TEXTURE7 -GLES20.GL_TEXTURE0;

        this.textureIds[0] = source1;
        this.textureIds[1] = source2;
    }

    public void setPixelX(float pixelX) {
        this.pixelX = pixelX;
    }

    public void setPixelY(float pixelY) {
        this.pixelY = pixelY;
    }

    public float getPixelY() {
        return pixelY;
    }

    public void setBlurV(float blurV) {
        this.blurV = blurV;
    }

    public float getBlurV() {
        return blurV;
    }

}
