/*
 * Draws a petal curve r = sin(2*num*angle)/2 around (ptX, ptY), with a petal count that grows with
 * blurV. Points inside the petals show the source and points outside show the destination, joined
 * by a seam faded toward white by alpha.
 */
package app.blender;

public class FlowerBlend1Shader extends BaseBlender {

    public FlowerBlend1Shader(){
        blurRadius=0.25f;
        name="BlenderFlower1";
    }
    @Override
    public int computeRegion(float ptX, float ptY, float blurV, float s, float t) {
        // num = floor(blurV/0.05)+1, so blurV 0.25 gives 6, i.e. 12 positive lobes. As in the
        // shader, the seam is ±0.03 around the petal edge.
        double r=Math.sqrt((s-ptX)*(s-ptX) + (t-ptY)*(t-ptY));
        // Because num is a whole number, shifting angle by pi leaves sin(2*num*angle) unchanged,
        // so the one-argument Math.atan gives the same petals as the shader's two-argument atan.
        // At the centre the quotient is 0/0, every comparison with NaN fails, and the result is 1.
        double angle = Math.atan((t-ptY)/(s-ptX));
        double num=Math.floor(blurV/0.05)+1.0;
        double absV = r - Math.sin(num*2.0*angle) / 2.0;
        return absV < -0.03 ? 0 : absV < 0.03 ? 2 : 1;
    }

    @Override
    public String getShaderCode() {
        return "float r= sqrt((s-ptX)*(s-ptX) + (t-ptY)*(t-ptY));\n" +
                "float angle = atan((t-ptY), (s-ptX));\n" +
                "float num=floor(blurV/0.05)+1.0;\n"+
                "float absV= r - sin(num*2.0*angle)/2.0;\n" +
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
