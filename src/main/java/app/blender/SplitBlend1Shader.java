/*
 * Splits the image by the diagonals |s-ptX| = |t-ptY|. The left and right wedges get the source,
 * the upper and lower wedges get the destination, and they blend within ±blurV/10.
 */
package app.blender;

public class SplitBlend1Shader extends BaseBlender {

    public SplitBlend1Shader(){
        name="BlenderSplit1";
    }
    @Override
    public int computeRegion(float ptX, float ptY, float blurV, float s, float t) {
        // Example: ptX and ptY 0.5, blurV 0.5, and the point (0.8, 0.6) give absV 0.09-0.01 =
        // 0.08. That is above 0.05, so it returns 0.
        double absV= (s-ptX)*(s-ptX) - (t-ptY)*(t-ptY);

        if(absV> blurV/10.0){
            return 0;
        }else if(absV < -blurV/10.0){
            return 1;
        }else{
            return 2;
        }
    }

    @Override
    public String getShaderCode() {
        return "float absV= (s-ptX)*(s-ptX) - (t-ptY)*(t-ptY);\n" +
                "if(absV> blurV/10.0){texel=srcTexel;}\n" +
                "else if(absV< -blurV/10.0){texel=desTexel; }\n" +
                "else{" +
                "    float param= (absV+blurV/10.0)/(blurV/5.0);  " +
                "    texel= mix(srcTexel,desTexel,1.0-param);    //texel=vec3(1.0,1.0,1.0);\n" +
                "}\n";
    }
}
