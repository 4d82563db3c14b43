/*
 * Without PNG mode, shows the destination in a horizontal band centred on ptY, with 0.06-wide
 * fades at both edges. With PNG mode it keeps the middle 0.6 of the height, applying effect when
 * enabled, and blurs the top and bottom. computeRegion classifies the band on the CPU: 0 outside,
 * 1 inside, 2 in a fade.
 */
package app.blender;

public class HorizontalRectBlend extends BaseBlender {

    public HorizontalRectBlend() {
        name = "BlenderRectH";
    }

    @Override
    public String getShaderCode() {
        if (!usePng) {
            // With ptY=0.5 and blurV=0.1 the edges are v1=0.32, v2=0.38, v3=0.62 and v4=0.68, so
            // t=0.35 gives param 0.5, an even mix; past v3 the mix runs back toward the source.
            return "float v1= ptY-0.1-blurV/2.0-0.03;\n" +
                    "float v2=ptY-0.1-blurV/2.0+0.03;\n" +
                    "float v3=ptY+0.1+blurV/2.0-0.03;\n" +
                    "float v4=ptY+0.1+blurV/2.0+0.03;\n" +
                    "if(t<v1){texel=srcTexel;}\n" +
                    "else if(t<v2){   float param= (t-v1)/0.06;\n" +
                    "   texel=mix(srcTexel, desTexel, param);\n" +
                    "}\n" +
                    "else if(t<v3){texel=desTexel; }\n" +
                    "else if(t<v4){   float param= (t-v3)/0.06;\n" +
                    "   texel=mix(srcTexel, desTexel, 1.0-param);\n" +
                    "}\n" +
                    "else{texel=srcTexel;}\n";
        } else {
            return "float absV= abs(textureCoordinate.t-0.5);\n" +
                    "texel = texture2D(inputImageTexture,vec2(coordX,coordY)).rgb;\n" +
                    "if(absV > 0.3){texel=blurPixel();}\n" +
                    "else{" + (useEffect ? "texel=effect(texel);" : "") + " }\n";
        }
    }


    @Override
    public int computeRegion(float ptX, float ptY, float blurRadius, float s, float t) {
        // band half-width is fixed here; the blurRadius argument is not used
        double v1 = ptY - 0.1 - 0.025f - 0.03;
        double v2 = ptY - 0.1 - 0.025f + 0.03;
        double v3 = ptY + 0.1 + 0.025f - 0.03;
        double v4 = ptY + 0.025f + 0.1 + 0.03;
        // With ptY=0.5 the thresholds are 0.345, 0.405, 0.595 and 0.655, so t=0.5 returns 1 and
        // t=0.62 returns 2.
        if (t < v1) {
            return 0;
        }
        if (t < v2) {
            return 2;
        }
        if (t < v3) {
            return 1;
        }
        if (t < v4) {
            return 2;
        }
        return 0;
    }
}
