/*
 * Reveals the destination inside a square, measured by the larger axis distance, and fades over a
 * rim. Without PNG mode it centres on (ptX,ptY) and whitens the inner square by alpha; in PNG mode
 * it is fixed at the centre, shows a 2x zoom and blurs beyond 0.35. computeRegion uses the non-PNG
 * thresholds.
 */
package app.blender;

public class SquareBlend extends BaseBlender {

    public SquareBlend() {
        name = "BlenderRR2";
    }

    @Override
    public String getShaderCode() {
        if (!usePng) {
            return "float absV= max(abs(textureCoordinate.s-ptX),abs(textureCoordinate.t-ptY));\n" +
                    "if(absV>0.3+blurV){texel=srcTexel;}\n" +
                    "else if(absV<0.25+blurV){       texel=desTexel;     texel= mix(vec3(1.0,1.0,1.0), texel,  alpha);\n }\n" +
                    "else{    float param= 1.0 - (absV-0.25-blurV)/0.05;     texel= mix(srcTexel,desTexel,param); }\n";
        } else {
            // Sampling scales by 2 about 0.5, so coordX 0.3 reads 0.1; in the rim, absV 0.3 gives
            // param 0.5.
            return "float absV= max(abs(textureCoordinate.s-0.5),abs(textureCoordinate.t-0.5));\n" +
                    " if(absV>0.35){texel = texture2D(inputImageTexture, vec2(coordX,coordY)).rgb; texel=blurPixel();}\n" +
                    " else if(absV<0.25){texel = texture2D(inputImageTexture, vec2((coordX-0.5)*2.0+0.5,(coordY-0.5)*2.0+0.5)).rgb; " + (useEffect ? "texel=effect(texel);" : "") + " }\n" +
                    " else{       float param= 1.0 - (absV-0.25)/0.1;        vec3 srcTexel = texture2D(inputImageTexture, vec2(coordX,coordY)).rgb;       "
                    + "vec3 desTexel=  texture2D(inputImageTexture, vec2((coordX-0.5)*2.0+0.5,(coordY-0.5)*2.0+0.5)).rgb;" + (useEffect ? "desTexel=effect(desTexel);" : "")
                    + "       texel= mix(srcTexel,desTexel,param);  }\n";
        }
    }

    @Override
    public int computeRegion(float ptX, float ptY, float blurRadius, float s, float t) {
        // With blurRadius 0 and centre (0.5,0.5), s=0.7, t=0.6 gives d=0.2, so 1, while s=0.9
        // gives 0.4, so 0.
        double d = Math.max(Math.abs(s - ptX), Math.abs(t - ptY));
        if (d > 0.3 + blurRadius) {
            return 0;
        }
        if (d < 0.25 + blurRadius) {
            return 1;
        }
        return 2;
    }
}
