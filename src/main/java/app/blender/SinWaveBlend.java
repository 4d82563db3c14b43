/*
 * Splits source and destination along a sine curve through (ptX,ptY) whose frequency and slope
 * grow with blurV, and blends a 0.06-wide strip; computeRegion evaluates the same curve and
 * returns 0, 2 or 1.
 */
package app.blender;

public class SinWaveBlend extends BaseBlender {

    public SinWaveBlend() {
        // The default 0.25 makes a = 1 + 16*0.25 = 5 in both formulas.
        blurRadius = 0.25f;
        name = "Sin12Op";
    }

    @Override
    public String getShaderCode() {
        return "   float a= 1.0 + 16.0*blurV;\n" +
                " float absV= (t-ptY) - sin(a*(s-ptX))/2.0 - a/10.0*(s-ptX);\n" +
                " float delta=0.03;\n" +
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


    @Override
    public int computeRegion(float ptX, float ptY, float blurRadius, float s, float t) {
        double a = 1.0f + 16.0f * blurRadius;
        // With a=5, s=ptX+0.1 puts the curve near ptY+0.29: sin(0.5)/2 ≈ 0.24, plus 0.05 from the
        // slope term.
        double absV = (t - ptY) - Math.sin(a * (s - ptX)) / 2.0 - a / 10 * (s - ptX);
        if (absV < -0.03) {
            return 0;
        }
        if (absV < 0.03) {
            return 2;
        }
        return 1;
    }
}
