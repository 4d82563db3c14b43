/*
 * Stripes the image in horizontal bands counted from t = ptY that alternate between source and
 * destination. Band density is (0.5-blurV)*90+5.
 */
package app.blender;

public class HorizontalGridBlendShader extends BaseBlender {

    public HorizontalGridBlendShader(){
        blurRadius=0.45f;
        name="BlenderGridH";
    }

    @Override
    public int computeRegion(float ptX, float ptY, float blurV, float s, float t) {
        // blurV 0.45 gives 9.5 bands per unit, so t-ptY 0.15 is step 1 and returns 1, the desTexel
        // side.
        double r=(t-ptY);

        double step= Math.floor(r*((0.5-blurV)*90.0+5.0));
        return  step%2==0?0:1 ;

    }

    @Override
    public String getShaderCode() {
        return "float r= t-ptY;\n" +
                "float step= floor(r*(90.0*(0.5-blurV)+5.0));\n" +
                "if(mod(step, 2.0)==0.0){   texel=srcTexel;\n" +
                "}else{   texel=desTexel;\n" +
                "}\n";
    }

}
