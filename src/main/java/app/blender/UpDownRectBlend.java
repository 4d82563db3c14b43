/*
 * In PNG mode, shows two square insets stacked at t=0.25 and t=0.75 inside the column |s-0.5|<=0.2
 * and blurs outside the column; with PNG mode off it adds no code.
 */
package app.blender;

public class UpDownRectBlend extends BaseBlender {

    public UpDownRectBlend() {
        name = "BlenderCTNUDRect";
    }


    @Override
    public String getShaderCode() {
        if (!usePng) {
            return "";
        }
        // t from 0.05 to 0.45 becomes x, or t from 0.55 to 0.95 with x flipped, and s from 0.3 to
        // 0.7 becomes y, each via *2.5.
        return "float absT1= abs(textureCoordinate.t-0.25);\n" +
                "float absT2= abs(textureCoordinate.t-0.75);\n" +
                "float absS= abs(textureCoordinate.s-0.5);\n" +
                "if(absS <= 0.2){\n" +
                "     if(absT1<=0.2){\n" +
                "         texel = texture2D(inputImageTexture,vec2(getCoordX((textureCoordinate.t-0.05)*2.5), getCoordY((textureCoordinate.s-0.3)*2.5))).rgb; \n"
                + (useEffect ? "texel=effect(texel);" : "") +
                "     }else if(absT2<=0.2){\n" +
                "         texel = texture2D(inputImageTexture,vec2(getCoordX(1.0-(textureCoordinate.t-0.55)*2.5), getCoordY((textureCoordinate.s-0.3)*2.5))).rgb; \n"
                + (useEffect ? "texel=effect(texel);" : "") + "     }}else{texel = texture2D(inputImageTexture, vec2(coordX, coordY)).rgb; texel=blurPixel();}\n";
    }
}
