package app.blender;

public class HyperbolaBlend12Shader extends BaseBlender {

    public HyperbolaBlend12Shader(){
        name="Hyperbola12";
    }
    @Override
    public int computeRegion(float ptX, float ptY, float blurV, float s, float t) {
        // A hyperbola opening along s. For example, blurV 0.5 gives a 0.7, b 0.5 and delta 0.35.
        double a= 1.2*blurV+0.1;
        double b= 0.8*blurV+0.1;
        double absV=  (s-ptX)*(s-ptX)/(a*a)- (t-ptY)*(t-ptY)/(b*b) -1.0;
        double delta= blurV*0.5+0.1;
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
        // The shader uses its own constants: a=(blurV+0.1)/1.5, 0.1 on t, and delta blurV+1.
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
