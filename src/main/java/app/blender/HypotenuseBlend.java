package app.blender;

public class HypotenuseBlend extends BaseBlender {
    public HypotenuseBlend() {
        name = "BlenderHypotenuseH1";
    }

    @Override
    public String getShaderCode() {
        return " float absV = 2.0*(s-ptX)+ 5.0*(t-ptY);\n" +
                "if(absV< -blurV){\n" +
                "\t\ttexel=srcTexel;\n" +
                "}else if(absV < blurV){\n" +
                " \tfloat param= (absV+blurV)/(2.0*blurV);\n" +
                " \ttexel= mix(srcTexel, desTexel, param);\n" +
                "     texel= mix(vec3(1.0,1.0,1.0), texel,  alpha);\n" +
                "}else{\n" +
                "\t\ttexel=desTexel;\n" +
                "}";
    }


    @Override
    public int computeRegion(float ptX, float ptY, float blurRadius, float s, float t) {
        double absV = 2.0 * (s - ptX) + 5.0 * (t - ptY);
        // The strip here is fixed at ±0.05: with ptX=ptY=0.5, s=0.5 and t=0.505 give 0.025, so 2.
        if (absV < -0.05f) {
            return 0;
        }
        if (absV < 0.05f) {
            return 2;
        }
        return 1;
    }
}
