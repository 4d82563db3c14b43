/*
 * Stripes the image with bands that follow the wave cos(100(s-ptX)) + 100(t-ptY) and alternate
 * between source and destination, in both the Java check and the GLSL.
 */
package app.blender;

public class CurveGridBlend1Shader extends BaseBlender {

    public CurveGridBlend1Shader(){
        blurRadius=0.45f;
        name="BlenderGridCurve1";
    }
    @Override
    public int computeRegion(float ptX, float ptY, float blurV, float s, float t) {
        // The factor 0.5-blurV+0.05 sets stripe width: blurV 0.45 gives 0.1, so r from 0 up to 10
        // is step 0 and returns 0.
        double r=Math.cos((s-ptX)*100.0) + (t-ptY)*100.0 ;
        double step= Math.floor(r*(0.5-blurV+0.05));
        return  step%2==0?0:1 ;
    }

    @Override
    public String getShaderCode() {
        return  " float r = cos((s-ptX)*100.0) + (t-ptY)*100.0 ;\n" +
                "float step= floor(r*(0.5-blurV+0.05));\n" +
                "if(mod(step, 2.0)==0.0){   texel=srcTexel;\n" +
                "}else{   texel=desTexel;\n" +
                "}\n";
    }

}
