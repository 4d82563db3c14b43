/*
 * Shows the destination inside an ellipse about (ptX, ptY) and the source outside it. The
 * semi-axes are a = 1.2*blurV+0.1 along s and b = 0.8*blurV+0.1 along t, with a blend across ±0.1
 * of absV.
 */
package app.blender;

public class HyperbolaBlend21Shader extends BaseBlender {

    public HyperbolaBlend21Shader(){
        blurRadius=0.25f;
        name="Hyperbola21";
    }
    @Override
    public int computeRegion(float ptX, float ptY, float blurV, float s, float t) {
        double a= 1.2*blurV+0.1;
        double b= 0.8*blurV+0.1;
        // blurV 0.25 gives a 0.4 and b 0.3. The point at s-ptX 0.4 on t=ptY has absV 0 and returns
        // 2; the centre has absV -1 and returns 1.
        double absV=  (t-ptY)*(t-ptY)/(b*b) + (s-ptX)*(s-ptX)/(a*a) - 1.0;
        if(absV< -0.1){
            return 1;
        }else if(absV< 0.1){
            return 2;
        }else{
            return 0;
        }
    }

    @Override
    public String getShaderCode() {
        // srcTexel and desTexel are swapped in this fragment, so param 0 at the inner edge of the
        // band is pure desTexel, and param 1 at the outer edge is srcTexel.
        return " float a= 0.1 + 1.2*blurV;\n"+
                " float b=0.1 + 0.8*blurV;\n" +
                " float absV= (t-ptY)*(t-ptY)/(b*b) + (s-ptX)*(s-ptX)/(a*a) - 1.0;\n" +
                "float delta=0.1;\n" +
                "if(absV<-delta){\n" +
                "\t\ttexel=desTexel;\n" +
                "}else if(absV < delta){\n" +
                " \tfloat param= (absV+delta)/(2.0*delta);\n" +
                " \ttexel= mix(desTexel, srcTexel, param);\n" +
                "     texel= mix(vec3(1.0,1.0,1.0), texel,  alpha);\n" +
                "}else{\n" +
                "\t\ttexel=srcTexel;\n" +
                "}";
    }

}
