/*
 * Alternates source and destination in horizontal stripes whose order flips across the column at
 * ptX. computeRegion evaluates the shader's cos product with blurRadius in place of blurV.
 */
package app.blender;

public class BlenderGridUpDown extends BaseBlender {

    public BlenderGridUpDown(){
        blurRadius=(float)0.45;
        name="BlenderGridUD";
    }
    @Override
    public String getShaderCode() {
        String source=" float v1 = cos((t-ptY)*150.0*(0.55 - blurV)) ;\n"
                +"float v2=  s- ptX;\n"

                +" if(v1*v2 > 0.0){texel=srcTexel;}\n"
                +" else{texel = desTexel;}\n";
        return source;
    }

    @Override
    public int computeRegion(float ptX, float ptY, float blurRadius, float s, float t) {

        double absV;
        // With blurRadius 0.45 the frequency is 15. At t = ptY, s − ptX = −0.1 gives −0.1, region
        // 1, and values within ±0.05 of zero are region 2.
        absV= Math.cos((t-ptY)*150.0*(0.55-blurRadius))*(s-ptX);

        if(absV  > 0.05){
            return 0;
        }else if(absV < -0.05){
            return 1;
        }else{
            return 2;
        }
    }








}
