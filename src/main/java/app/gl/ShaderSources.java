/*
 * Builds GLSL source strings by concatenation. HEAD, BODY and CAMERA placeholders are brace tokens
 * placed inside the sources. These are not valid GLSL where they stand, so they have to be
 * replaced before the sources compile. The fragment shaders share one uniform block, and they set
 * the global texel that the body code can change before it is written out with alpha.
 */
package app.gl;

/**
 * Shader sources.
 */
public class ShaderSources {
    public static String HEAD_PLACEHOLDER = "{SHADER_HEAD_PLACER}";
    public static String BODY_PLACEHOLDER = "{SHADER_BODY_PLACER}";
    public static String PART_PLACEHOLDER2 = "{SHADER_PART_PLACER2}";
    /**
     * The two literals join to "{SHADER_PART_CAMERA_PLACER}".
     */
    public static String CAMERA_PLACEHOLDER = "{SHADER_PART_" +
            "CAMERA_PLACER}";
    /**
     * Maps clip x,y from -1..1 to texture coordinates 0..1 with y inverted. For example, (-1,1)
     * gives (0,0) and (1,-1) gives (1,1).
     */
    public static String VERTEX_SHADER = "" +
            "uniform mat4 uMVPMatrix; \n" +
            "attribute vec4 vPosition; \n" +
            "varying vec2 textureCoordinate; \n" +
            "void main() { \n" +
            " textureCoordinate=vec2((1.0+vPosition.x)/2.0, (1.0-vPosition.y)/2.0);\n" +
            "\tgl_Position = uMVPMatrix * vPosition; \n" +
            "}"
            ;
    /**
     * texel is a global that main assigns and code at BODY_PLACEHOLDER can modify before
     * gl_FragColor uses it.
     */
    public static String FRAGMENT_UNIFORMS = "" +
            " uniform sampler2D inputImageTexture1; //frame \n" +
            " uniform sampler2D inputImageTexture2; \n" +
            " uniform sampler2D inputImageTexture3; \n" +
            " uniform sampler2D inputImageTexture4; \n" +
            " uniform sampler2D inputImageTexture5; \n" +
            " uniform sampler2D inputImageTexture6; \n" +
            " uniform sampler2D inputImageTexture7; \n" +
            " uniform float fW;  //sample proportionally \n" +
            " uniform float fH; \n" +
            " uniform float sX; // start of x and y. \n" +
            " uniform float sY; \n" +
            " vec3 texel; \n" +
            " uniform float iGlobalTime; //for video \n" +
            " uniform float alpha; \n" +
            ""
            ;

    /**
     * These are three variants of getCoordX and getCoordY. FRAGMENT_SHADER_OES calls both but
     * includes none, so one variant has to fill CAMERA_PLACEHOLDER. For example, with sX=0 and
     * fW=1, getCoordY(0.25) is 0.75 here.
     */
    public static String COORD_FUNCS_FBO = "" +
            " float getCoordY(float s){return 1.0 - sX - s*fW;}\n" +
            " float getCoordX(float t){return sY + t*fH; }\n"
            ;
    /**
     * Also mirrors X: with sY=0 and fH=1, getCoordX(0.25) is 0.75, not 0.25.
     */
    public static String COORD_FUNCS_FLIP = "" +
            " float getCoordY(float s){return 1.0 - sX - s*fW;}\n" +
            " float getCoordX(float t){return 1.0 - sY - t*fH;}\n"
            ;
    public static String COORD_FUNCS_TRANSPOSED = "" +
            " float getCoordY(float t){return sY + t*fH;}\n" +
            " float getCoordX(float s){return sX + s*fW;}\n"
            ;
    /**
     * flipH and flipV work as 0 or 1 mix weights that mirror s or t. The pair is then rotated by
     * angle about the center (0.5,0.5). With angle 0, coordX = 0.5 - 0.5 + xx = xx and coordY =
     * 0.5 - 0.5 + yy = yy, so the image is unchanged.
     */
    public static String FRAGMENT_SHADER_IMAGE = "" +
            "precision mediump float;\n" +
            " varying vec2 textureCoordinate;\n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform float flipH;\n" +
            " uniform float flipV;\n" +
            " uniform float angle;\n" + // in radians
            FRAGMENT_UNIFORMS +
            COORD_FUNCS_TRANSPOSED +
            "" + HEAD_PLACEHOLDER + "void main() { \n" +
            " float xx=mix(textureCoordinate.s, 1.0-textureCoordinate.s, flipH);\n" +
            " float yy=mix(textureCoordinate.t, 1.0-textureCoordinate.t, flipV);\n" +
            " float coordX= 0.5 - (cos(angle)+sin(angle))/2.0 + cos(angle)*xx + sin(angle)*yy;\n" +
            " float coordY= 0.5 + (sin(angle)+-cos(angle))/2.0 + cos(angle)*yy - sin(angle)*xx;\n" +
            " texel = texture2D(inputImageTexture, vec2(coordX, coordY)).rgb;\n" +""+BODY_PLACEHOLDER+
            " gl_FragColor= vec4(texel, alpha); \n" +
            "}\n"
            ;
    /**
     * Samples an external OES texture, passing s into getCoordY and t into getCoordX, so axes are
     * swapped according to the variant inserted.
     */
    public static final String FRAGMENT_SHADER_OES =
            "#extension GL_OES_EGL_image_external : require\n" +
            " precision mediump float;\n" +
            " varying vec2 textureCoordinate;\n" +
            " uniform samplerExternalOES inputImageTexture;\n" +
            FRAGMENT_UNIFORMS +
            CAMERA_PLACEHOLDER +
            "" + HEAD_PLACEHOLDER + "void main() { \n" +
            " float coordY=getCoordY(textureCoordinate.s);\n" +
            " float coordX=getCoordX(textureCoordinate.t);\n" +
            " texel = texture2D(inputImageTexture, vec2(coordX, coordY)).rgb;\n" +""+BODY_PLACEHOLDER+
            "  gl_FragColor= vec4(texel, alpha); \n" +
            "}\n";

}
