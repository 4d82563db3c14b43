/*
 * Uses the hyperbolic split of HyperbolaBlend11Shader with the signs of the s and t terms
 * reversed. Points far out along s go to the destination side, and points far out along t go to
 * the source side.
 */
package app.blender;

public class HyperbolaBlend12Shader extends BaseBlender {

    public HyperbolaBlend12Shader(){
        name="Hyperbola12";
    }
    @Override
    public int computeRegion(float ptX, float ptY, float blurV, float s, float t) {
        // The shader's hyperbola opening along s. For example, blurV 0.5 gives a 0.4 and delta 1.5.
        double a= (blurV+0.1)/1.5;
        // Continuing the example: s-ptX 0.8 at t=ptY gives 0.64/0.16-1 = 3, beyond 1.5, so it
        // returns 1. t-ptY 0.3 at s=ptX gives -10 and returns 0.
        double absV=  (s-ptX)*(s-ptX)/(a*a)- (t-ptY)*(t-ptY)/0.01 -1.0;
        double delta= blurV+1.0;
        if(absV< -delta){
            return 0;
        }else if(absV< delta){
            return 2;
        }else{
            return 1;
        }
    }

    @Override
    public String getShaderCode() {
        // param = (absV+delta)/(2*delta), so absV 0 with delta 1.5 gives 0.5, an even mix of
        // srcTexel and desTexel before the alpha fade.
        return " float a= (blurV+0.1)/1.5;\n"+
                " float absV= -(t-ptY)*(t-ptY)/0.01 + (s-ptX)*(s-ptX)/(a*a)-1.0;\n" +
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
