/*
 * Without PNG mode, shows the destination in a vertical band centred on ptX, with 0.06-wide fades
 * at both edges. With PNG mode it keeps the middle 0.6 of the width, applying effect when enabled,
 * and blurs the left and right. computeRegion classifies the band on the CPU: 0 outside, 1 inside,
 * 2 in a fade.
 */
package app.blender;

public class VerticalRectBlend extends BaseBlender {

    public VerticalRectBlend() {
        name = "BlenderRectV";
    }

    @Override
    public String getShaderCode() {
        if (!usePng) {
            // With ptX=0.5 and blurV=0.1 the edges are v1=0.32, v2=0.38, v3=0.62 and v4=0.68, so
            // s=0.35 gives param 0.5, an even mix; past v3 the mix runs back toward the source.
            return "float v1= ptX-0.1-blurV/2.0-0.03;\n" +
                    "float v2=ptX-0.1-blurV/2.0+0.03;\n" +
                    "float v3=ptX+0.1+blurV/2.0-0.03;\n" +
                    "float v4=ptX+0.1+blurV/2.0+0.03;\n" +
                    "if(s<v1){texel=srcTexel;}\n" +
                    "else if(s<v2){   float param= (s-v1)/0.06;\n" +
                    "   texel=mix(srcTexel, desTexel, param);\n" +
                    "}\n" +
                    "else if(s<v3){texel=desTexel; }\n" +
                    "else if(s<v4){   float param= (s-v3)/0.06;\n" +
                    "   texel=mix(srcTexel, desTexel, 1.0-param);\n" +
                    "}\n" +
                    "else{texel=srcTexel;}\n";
        } else {
            return "float absV= abs(textureCoordinate.s-0.5);\n" +
                    "texel = texture2D(inputImageTexture,vec2(coordX,coordY)).rgb;\n" +
                    "if(absV > 0.3){texel=blurPixel();}\n" +
                    "else{" + (useEffect ? "texel=effect(texel);" : "") + " }\n";
        }
    }


    @Override
    public int computeRegion(float ptX, float ptY, float blurRadius, float s, float t) {
        // band half-width is fixed here; the blurRadius argument is not used
        double v1 = ptX - 0.1 - 0.025f - 0.03;
        double v2 = ptX - 0.1 - 0.025f + 0.03;
        double v3 = ptX + 0.1 + 0.025f - 0.03;
        double v4 = ptX + 0.025f + 0.1 + 0.03;
        // With ptX=0.5 the thresholds are 0.345, 0.405, 0.595 and 0.655, so s=0.5 returns 1 and
        // s=0.62 returns 2.
        if (s < v1) {
            return 0;
        }
        if (s < v2) {
            return 2;
        }
        if (s < v3) {
            return 1;
        }
        if (s < v4) {
            return 2;
        }
        return 0;
    }
}
