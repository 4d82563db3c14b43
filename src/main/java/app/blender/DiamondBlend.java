/*
 * Reveals the destination image inside a diamond, measured by L1 distance around (ptX,ptY), and
 * fades across a 0.05-wide rim; computeRegion classifies a point the same way on the CPU.
 */
package app.blender;

public class DiamondBlend extends BaseBlender {

    public DiamondBlend() {
        name = "BlenderRP2";
        blurRadius = 0.1f;
    }

    @Override
    public String getShaderCode() {
        return "float absV= abs(textureCoordinate.s-ptX) + abs(textureCoordinate.t-ptY);\n" +
                "if(absV>0.3+blurV){texel=srcTexel;}\n" +
                "else if(absV<0.25+blurV){      texel=desTexel;     texel= mix(vec3(1.0,1.0,1.0), texel,  alpha);\n }\n" +
                "else{    float param= 1.0 - (absV-0.25-blurV)/0.05;     texel= mix(srcTexel,desTexel,param); }\n";
    }

    @Override
    public int computeRegion(float ptX, float ptY, float blurRadius, float s, float t) {

        // Example with the default blurRadius 0.1 and centre (0.5,0.5): s=0.8, t=0.5 gives d=0.3 <
        // 0.35, so 1; s=0.95 gives 0.45 > 0.4, so 0. 0 is source, 1 is destination and 2 is the
        // blended rim.
        double d = Math.abs(s - ptX) + Math.abs(t - ptY);
        if (d > 0.3 + blurRadius) {
            return 0;
        }
        if (d < 0.25 + blurRadius) {
            return 1;
        }
        return 2;
    }
}
