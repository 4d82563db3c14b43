/*
 * Splits the image along a hyperbola centred on (ptX, ptY). computeRegion classifies a point, and
 * the GLSL blends srcTexel into desTexel across the band, then fades toward white by alpha.
 */
package app.blender;

public class HyperbolaBlend11Shader extends BaseBlender {

    public HyperbolaBlend11Shader(){
        name="Hyperbola11";
    }
    @Override
    public int computeRegion(float ptX, float ptY, float blurV, float s, float t) {
        // The shader's hyperbola opening along t: 0.1 on t, a=(blurV+0.1)/1.5 on s. The band is
        // ±(blurV+1) around absV 0.
        double a= (blurV+0.1)/1.5;
        // Dividing by 0.01 makes the t term dominate. With blurV 0.5 (a 0.4): t-ptY 0.1 at s=ptX
        // gives absV 0 and returns 2; t-ptY 0.3 gives 8 and returns 1; s-ptX 0.8 at t=ptY gives -5
        // and returns 0.
        double absV= (t-ptY)*(t-ptY)/0.01 - (s-ptX)*(s-ptX)/(a*a) -1.0;
        if(absV< -blurV-1.0){
            return 0;
        }else if(absV< blurV+1.0){
            return 2;
        }else{
            return 1;
        }
    }

    @Override
    public String getShaderCode() {
        return " float a= (blurV+0.1)/1.5;\n"+
                " float absV= (t-ptY)*(t-ptY)/0.01 - (s-ptX)*(s-ptX)/(a*a)-1.0;\n" +
                "float delta=blurV+1.0;\n" +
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
