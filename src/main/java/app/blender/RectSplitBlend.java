/*
 * In PNG mode, stretches the image with its axes swapped into the central 0.6×0.6 square and blurs
 * the border outside it; with PNG mode off it adds no code.
 */
package app.blender;

public class RectSplitBlend extends BaseBlender {

    public RectSplitBlend() {
        name = "BlenderRS";
    }

    @Override
    public String getShaderCode() {
        if (!usePng) {
            return "";
        }
        // The scale 1.666 maps 0.2..0.8 to roughly 0..1, since 0.6*1.666 = 0.9996.
        return "float absT= abs(textureCoordinate.t-0.5);\n" +
                "float absS= abs(textureCoordinate.s-0.5);\n" +
                "if(absT > 0.3 || absS>0.3){texel = texture2D(inputImageTexture,vec2(coordX,coordY)).rgb; texel=blurPixel();}\n" +
                "else{ " +
                "texel = texture2D(inputImageTexture,vec2(getCoordX((textureCoordinate.t-0.2)*1.666), getCoordY((textureCoordinate.s-0.2)*1.666))).rgb; "
                + (useEffect ? "texel=effect(texel);" : "") + " }\n";
    }

}
