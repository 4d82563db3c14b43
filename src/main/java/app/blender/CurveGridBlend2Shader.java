/*
 * Mirrors CurveGridBlend1Shader with s and t swapped, so the alternating source/destination
 * stripes follow a wave running vertically instead of horizontally.
 */
package app.blender;

public class CurveGridBlend2Shader extends BaseBlender {

    public CurveGridBlend2Shader(){
        blurRadius=0.45f;
        name="BlenderGridCurve2";
    }
    @Override
    public int computeRegion(float ptX, float ptY, float blurV, float s, float t) {
        // With blurV 0.45 the factor is 0.1: r 15 gives step 1, which is odd and returns 1, the
        // desTexel side.
        double r=Math.cos((t-ptY)*100.0) + (s-ptX)*100.0 ;
        double step= Math.floor(r*(0.5-blurV+0.05));
        return  step%2==0?0:1 ;
    }

    @Override
    public String getShaderCode() {
        return  " float r = cos((t-ptY)*100.0) + (s-ptX)*100.0 ;\n" +
                "float step= floor(r*(0.5-blurV+0.05));\n" +
                "if(mod(step, 2.0)==0.0){   texel=srcTexel;\n" +
                "}else{   texel=desTexel;\n" +
                "}\n";
    }

}
