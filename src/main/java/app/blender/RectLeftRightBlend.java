/*
 * In PNG mode, shows two square insets side by side at s=0.25 and s=0.75 within the band
 * |t-0.5|<=0.2 and blurs outside that band; with PNG mode off it adds no code.
 */
package app.blender;

public class RectLeftRightBlend extends BaseBlender {
    public RectLeftRightBlend() {
        name = "BlenderCTNLRRect";
    }

    @Override
    public String getShaderCode() {
        if (!usePng) {
            return "";
        }
        // Within a square, t from 0.3 to 0.7 becomes x 0..1, and s from 0.05 to 0.45 becomes y, or
        // s from 0.55 to 0.95 with y flipped, each via *2.5.
        return "float absS1= abs(textureCoordinate.s-0.25);\n" +
                "float absS2= abs(textureCoordinate.s-0.75);\n" +
                "float absT= abs(textureCoordinate.t-0.5);\n" +
                "if(absT <= 0.2){\n" +
                "     if(absS1<=0.2){\n" +
                "         texel = texture2D(inputImageTexture,vec2(getCoordX((textureCoordinate.t-0.3)*2.5), getCoordY((textureCoordinate.s-0.05)*2.5))).rgb; \n"
                + (useEffect ? "texel=effect(texel);" : "") +
                "     } else if(absS2<=0.2){\n" +
                "         texel = texture2D(inputImageTexture,vec2(getCoordX((textureCoordinate.t-0.3)*2.5), getCoordY(1.0-(textureCoordinate.s-0.55)*2.5))).rgb; \n"
                + (useEffect ? "texel=effect(texel);" : "") + "     } }else{texel = texture2D(inputImageTexture, vec2(coordX, coordY)).rgb; texel=blurPixel();}\n";
    }
}
