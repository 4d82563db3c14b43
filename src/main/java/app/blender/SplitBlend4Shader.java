/*
 * Splits the plane by the two lines through (ptX, ptY) where x^2 + 4xy - y^2 is zero, with x =
 * s-ptX and y = t-ptY. The sign of that value picks source or destination.
 */
package app.blender;

public class SplitBlend4Shader extends BaseBlender {

    public SplitBlend4Shader(){
        blurRadius=0.01f;
        name="BlenderSplit4";
    }
    @Override
    public int computeRegion(float ptX, float ptY, float blurV, float s, float t) {
        // blurRadius 0.01 gives the shader a delta of 0.001, while computeRegion's band is ±0.005.
        // For example, x 0.1 and y 0 give absV 0.01 and return 1.
        double absV= (s-ptX)*(s-ptX) + 4.0*(s-ptX)*(t-ptY) - (t-ptY)*(t-ptY);

        if(absV< -0.005f){
            return 0;
        }else if(absV< 0.005f){
            return 2;
        }else{
            return 1;
        }
    }

    @Override
    public String getShaderCode() {
        return " float absV = (s-ptX)*(s-ptX) + 4.0*(s-ptX)*(t-ptY) - (t-ptY)*(t-ptY);\n" +
                "float delta=blurV/10.0;\n" +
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
