/*
 * In PNG mode, shows two circular insets at (0.5,0.25) and (0.5,0.75) and blurs the rest; with PNG
 * mode off it adds no code.
 */
package app.blender;

public class UpDownCircleBlend extends BaseBlender {

    public UpDownCircleBlend() {
        name = "BlenderCTNUDCircle";
    }

    @Override
    public String getShaderCode() {
        if (!usePng) {
            return "";
        }
        // Each circle has radius 0.225; t from 0.025 to 0.475, or from 0.525 to 0.975 with y
        // flipped, and s from 0.275 to 0.725 scale by 2.222 to 0..1 with the axes swapped.
        return "float radius1= length(textureCoordinate - vec2(0.5,0.25));\n" +
                "float radius2= length(textureCoordinate - vec2(0.5,0.75));\n" +
                "if(radius1<=0.225){\n" +
                "         texel = texture2D(inputImageTexture,vec2(getCoordX((textureCoordinate.t-0.025)*2.222), getCoordY((textureCoordinate.s-0.275)*2.222))).rgb; "
                + (useEffect ? "texel=effect(texel);" : "") +
                "}else if(radius2<=0.225){\n" +
                "         texel = texture2D(inputImageTexture,vec2(getCoordX((textureCoordinate.t-0.525)*2.222), getCoordY(1.0-(textureCoordinate.s-0.275)*2.222))).rgb; "
                + (useEffect ? "texel=effect(texel);" : "") + "}else{texel = texture2D(inputImageTexture, vec2(coordX, coordY)).rgb; texel=blurPixel();}";
    }
}
