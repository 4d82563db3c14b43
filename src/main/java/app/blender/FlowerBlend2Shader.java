/*
 * Draws a wavy circle of radius 0.3 + sin(2*num*angle)/24 around (ptX, ptY), with source inside
 * and destination outside. Only the shader has the ±0.03 blended seam.
 */
package app.blender;

public class FlowerBlend2Shader extends BaseBlender {

    public FlowerBlend2Shader(){
        blurRadius=0.25f;
        name="BlenderFlower2";
    }
    @Override
    public int computeRegion(float ptX, float ptY, float blurV, float s, float t) {
        double r=Math.sqrt((s-ptX)*(s-ptX) + (t-ptY)*(t-ptY));
        double angle = Math.atan((t-ptY)/(s-ptX));
        double num=Math.floor(blurV/0.05)+1.0;
        // Returns only 0 or 1, never the band value 2. With blurV below 0.05, num is 1; at angle 0
        // the edge sits at r 0.3, so r 0.31 returns 1. Since num is whole, the half-range
        // Math.atan matches the shader's atan.
        return Math.sin(num*2.0*angle) /24.0 + 0.3 < r ? 1 : 0;
    }

    @Override
    public String getShaderCode() {
        return "float r= sqrt((s-ptX)*(s-ptX) + (t-ptY)*(t-ptY));\n" +
                "float angle = atan((t-ptY), (s-ptX));\n" +
                "float num=floor(blurV/0.05)+1.0;\n"+
                "float absV= r - (sin(num*2.0*angle)/24.0+0.3);\n" +
                "float delta=0.03;\n" +
                "if(absV< -delta){\n" +
                "\t\ttexel=srcTexel;\n" +
                "}else if(absV < delta){\n" +
                " \tfloat param= (absV+delta)/(2.0*delta);\n" +
                " \ttexel= mix(srcTexel, desTexel, param);\n" +
                "     texel= mix(vec3(1.0,1.0,1.0), texel,  alpha);\n" +
                "}else{\n" +
                "\t\ttexel=desTexel;\n" +
                "}";
    }
}
