/*
 * Divides the image into quadrants about (ptX, ptY) by the sign of (s-ptX)(t-ptY). Where the
 * factors differ in sign it shows the source, and where they match it shows the destination.
 */
package app.blender;

public class SplitBlend3Shader extends BaseBlender {

    public SplitBlend3Shader(){
        name="BlenderSplit3";
    }
    @Override
    public int computeRegion(float ptX, float ptY, float blurV, float s, float t) {
        // computeRegion uses a fixed ±0.002 band, while the shader uses blurV/25. For blurV 0.05
        // both equal 0.002. s-ptX 0.1 and t-ptY 0.1 give 0.01 and return 1.
        double absV= (s-ptX)*(t-ptY);

        if(absV< -0.002f){
            return 0;
        }else if(absV< 0.002f){
            return 2;
        }else{
            return 1;
        }
    }

    @Override
    public String getShaderCode() {
        return " float absV = (s-ptX)*(t-ptY);\n" +
                "float delta=blurV/25.0;\n" +
                "if(absV< -delta){\n" +
                "\t\ttexel=srcTexel;\n" +
                "}else if(absV < delta){\n" +
                " \tfloat param= (absV+delta)/(2.0*delta);\n" +
                " \ttexel= mix(srcTexel, desTexel, param);\n" +
                "}else{\n" +
                "\t\ttexel=desTexel;\n" +
                "}";
    }
}
