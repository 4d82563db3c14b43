/*
 * Shows the destination in a cross-shaped region along the axes through (ptX, ptY) and the source
 * beyond the hyperbolas. The two are blended across ±0.1 of absV and faded toward white by alpha.
 */
package app.blender;

public class HyperbolaBlend22Shader extends BaseBlender {

    public HyperbolaBlend22Shader(){
        blurRadius=0.2f;
        name="Hyperbola22";
    }
    @Override
    public int computeRegion(float ptX, float ptY, float blurV, float s, float t) {
        // The shader's hyperbolas |(s-ptX)(t-ptY)| = c^2: near the axes gives 1 and beyond them 0.
        // For example, 0.2 gives c 0.22.
        double c= 0.6*blurV+0.1;
        // absV is ((s-ptX)(t-ptY)/c^2)^2 - 1. With c 0.22, offsets of 0.22 on both axes give absV
        // 0 and return 2. Offsets of 0.1 give about -0.96 and return 1, and any point on either
        // axis gives -1.
        double absV=  (t-ptY)*(t-ptY)*(s-ptX)*(s-ptX)/(c*c*c*c) - 1.0;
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
        // Inside the band the blend runs from desTexel at absV -0.1 to srcTexel at +0.1, then
        // fades toward white as alpha drops.
        return " float c= 0.1 + 0.6*blurV;\n"+
                " float absV= (t-ptY)*(t-ptY)*(s-ptX)*(s-ptX)/(c*c*c*c) - 1.0;\n" +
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
