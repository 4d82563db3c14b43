/*
 * Uses the same wave split as CurveBlend1Shader with s and t swapped, so the curve runs
 * vertically: s = ptX - cos(10(t-ptY))/10. The Java region test and the GLSL fragment follow the
 * same boundary.
 */
package app.blender;

public class CurveBlend2Shader extends BaseBlender {

    public CurveBlend2Shader(){
        name="BlenderCurve2";
    }
    @Override
    public int computeRegion(float ptX, float ptY, float blurV, float s, float t) {
        // Gives 0 left of the curve, where the shader uses srcTexel, and 1 to the right. A fixed
        // ±0.1 band gives 2, while the shader's band is ±2*blurV.
        double absV= Math.cos((t-ptY)*10.0) + (s-ptX)*10.0 ;
        if(absV< -0.1f){
            return 0;
        }else if(absV< 0.1f){
            return 2;
        }else{
            return 1;
        }
    }

    @Override
    public String getShaderCode() {
        // param = (absV+delta)/(2*delta). With blurV 0.1, delta is 0.2, and absV 0.1 gives 0.75,
        // mostly desTexel.
        return " float absV = cos((t-ptY)*10.0) + (s-ptX)*10.0 ;\n" +
                "float delta=blurV*2.0;\n" +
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
