/*
 * Reveals the destination inside a circle and fades over a ring. Without PNG mode the circle
 * centres on (ptX,ptY); in PNG mode it is fixed at the centre, shows a 1.43x zoom of the image and
 * blurs beyond radius 0.35. computeRegion uses Euclidean distance with the non-PNG thresholds.
 */
package app.blender;

public class RadialCircleBlend extends BaseBlender {

    public RadialCircleBlend() {
        name = "BlenderRC2";
    }


    @Override
    public String getShaderCode() {
        if (!usePng) {
            return " float radius=length(textureCoordinate-vec2(ptX,ptY));\n" +
                    " if(radius>0.3+blurV){texel = srcTexel; }\n" +
                    "else if(radius<0.25+blurV){       texel = desTexel;  }\n" +
                    "else {       float param= 1.0 - (radius-0.25-blurV)/0.05;        texel= mix(srcTexel,desTexel,param);      texel= mix(vec3(1.0,1.0,1.0), texel,  alpha);\n" +
                    "}\n";
        } else {
            // length(textureCoordinate-0.5) subtracts 0.5 from both components; in the ring from
            // 0.25 to 0.35, radius 0.3 gives param 0.5, an even mix of the plain and zoomed
            // samples.
            return " float radius=length(textureCoordinate-0.5);\n" +
                    " if(radius>0.35){texel = texture2D(inputImageTexture, vec2(coordX,coordY)).rgb; texel=blurPixel();}\n" +
                    "else if(radius<0.25){texel = texture2D(inputImageTexture, vec2((coordX-0.5)*1.43+0.5, (coordY-0.5)*1.43+0.5)).rgb; " + (useEffect ? "texel=effect(texel);" : "") + " }\n" +
                    "else {       vec3 srcTexel=texture2D(inputImageTexture, vec2(coordX,coordY)).rgb;        " +
                    "vec3 desTexel=texture2D(inputImageTexture, vec2((coordX-0.5)*1.43+0.5, (coordY-0.5)*1.43+0.5)).rgb;" + (useEffect ? "desTexel=effect(desTexel);" : "") + "       float param= 1.0 - (radius-0.25)/0.1;        texel= mix(srcTexel,desTexel,param); }\n";
        }
    }

    @Override
    public int computeRegion(float ptX, float ptY, float blurRadius, float s, float t) {

        double d = Math.sqrt((s - ptX) * (s - ptX) + (t - ptY) * (t - ptY));
        // With blurRadius 0 and centre (0.5,0.5): s=0.7, t=0.5 gives d=0.2, so 1; s=0.77 gives
        // 0.27, so 2; s=0.9 gives 0.4, so 0.
        if (d > 0.3 + blurRadius) {
            return 0;
        }
        if (d < 0.25 + blurRadius) {
            return 1;
        }
        return 2;
    }
}
