/*
 * Alternates source and destination in vertical stripes whose order flips across the row at ptY.
 * computeRegion evaluates the shader's cos product with blurRadius in place of blurV.
 */
package app.blender;

public class BlenderGridLeftRight extends BaseBlender {

    public BlenderGridLeftRight(){
        blurRadius=(float)0.45;
        name="BlenderGridLR";
    }


    @Override
    public String getShaderCode() {
        String source=" float v1 =  cos((s-ptX)*150.0*(0.55 - blurV)) ;\n"
                +"float v2=  t- ptY;\n"

                +" if(v1*v2 > 0.0){texel=srcTexel;}\n"
                +" else{texel = desTexel;}\n";
        return source;
    }


    @Override
    public int computeRegion(float ptX, float ptY, float blurRadius, float coordX, float coordY) {
        double absV;


        // With blurRadius 0.45 the frequency is 15. At coordX = ptX, coordY − ptY = 0.1 gives
        // region 0, and 0.03 falls in the ±0.05 band, region 2.
        absV=Math.cos((coordX-ptX)*150.0*(0.55-blurRadius))*(coordY-ptY);

        if(absV > 0.05){
            return 0;
        }else if(absV < -0.05){
            return 1;
        }else{
            return 2;
        }


    }

}
