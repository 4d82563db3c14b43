package app.blender;

public class HypotenuseBlenderV1 extends BaseBlender {

    public HypotenuseBlenderV1(){
        name="BlenderHypotenuseV1";
    }


    @Override
    public String getShaderCode() {
        String source=" float absV = 5.0*(s-ptX) - 2.0*(t-ptY);\n"
                +"if(absV< -blurV){\n"
                +"\t\ttexel=srcTexel;\n"
                +"}else if(absV < blurV){\n"
                + " \tfloat param= (absV+blurV)/(2.0*blurV);\n"
                + " \ttexel= mix(srcTexel, desTexel, param);\n"
                + "     texel= mix(vec3(1.0,1.0,1.0), texel,  alpha);\n"

                +"}else{\n"
                +"\t\ttexel=desTexel;\n"

                +"}";
        return source;
    }



    @Override
    public int computeRegion(float ptX, float ptY, float blurRadius, float coordX, float coordY) {
        // The band is a fixed ±0.05 whatever blurRadius is passed. Example: dx = 0 and dy = 0.01
        // give −0.02, region 2. dx = 0.1 and dy = 0 give 0.5, region 1.
        double absV= 5.0*(coordX-ptX) - 2.0*(coordY-ptY);

        if(absV < -0.05f){
            return 0;
        }else if(absV< 0.05f){
            return 2;
        }else{
            return 1;
        }

    }

}
