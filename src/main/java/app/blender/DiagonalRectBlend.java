/*
 * Generates a GLSL snippet that, in PNG mode, overlays two square insets of the image at
 * (0.75,0.25) and (0.25,0.75) on the unblurred frame; with PNG mode off it adds no code.
 */
package app.blender;

public class DiagonalRectBlend extends BaseBlender {
    public DiagonalRectBlend() {
        name = "BlenderCTNLdRuRect";
    }

    @Override
    public String getShaderCode() {
        if (!usePng) {
            return "";
        }
        // The plain sample is taken first, so pixels outside both squares keep it. Each square has
        // half-size 0.2: t from 0.05 to 0.45 becomes x 0..1 via *2.5, and s from 0.55 to 0.95
        // becomes y, which the second square flips.
        return "float absS1= abs(textureCoordinate.s-0.75);\n" +
                "float absT1= abs(textureCoordinate.t-0.25);\n" +
                "float absS2= abs(textureCoordinate.s-0.25);\n" +
                "float absT2= abs(textureCoordinate.t-0.75);\n" +
                "texel = texture2D(inputImageTexture, vec2(coordX, coordY)).rgb;\n" +
                "if(absS1<=0.2 && absT1<=0.2){\n" +
                "         texel = texture2D(inputImageTexture,vec2(getCoordX((textureCoordinate.t-0.05)*2.5), getCoordY((textureCoordinate.s-0.55)*2.5))).rgb; "
                + (useEffect ? "texel=effect(texel);" : "") +
                "}else if(absS2<=0.2 && absT2<=0.2){\n" +
                "         texel = texture2D(inputImageTexture,vec2(getCoordX((textureCoordinate.t-0.55)*2.5), getCoordY(1.0-(textureCoordinate.s-0.05)*2.5))).rgb; "
                + (useEffect ? "texel=effect(texel);" : "") + "}\n";
    }

}
