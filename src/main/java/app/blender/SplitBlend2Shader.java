/*
 * Splits along the parabola t = ptY + 0.5 - k(s-ptX)^2, with k = 100(0.5-blurV)+1, so a larger
 * blurV widens it. The shader switches hard between textures, while computeRegion marks a ±0.08
 * band as 2.
 */
package app.blender;

public class SplitBlend2Shader extends BaseBlender {

    public SplitBlend2Shader(){
        blurRadius=0.45f;
        name="BlenderSplit2";
    }
    @Override
    public int computeRegion(float ptX, float ptY, float blurV, float s, float t) {
        // blurV 0.45 gives k 6. Then s-ptX 0.1 and t-ptY 0.3 give 0.06-0.2 = -0.14, which returns
        // 1, the desTexel side.
        double absV= ((s-ptX)*(s-ptX)*(100.0*(0.5-blurV)+1.0) + (t-0.5-ptY) );
        if(absV< -0.08){
            return 1;
        }else if(absV> 0.08){
            return 0;
        }else{
            return 2;
        }
    }

    @Override
    public String getShaderCode() {
        return "float absV= (s-ptX)*(s-ptX)*((0.5-blurV)*100.0+1.0) + (t-0.5-ptY);\n" +
                "if(absV < 0.0){texel=desTexel;}\n" +
                "else{texel=srcTexel; }\n";
    }
}
